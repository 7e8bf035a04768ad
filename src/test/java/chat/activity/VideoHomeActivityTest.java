/*
 * Checks that the video home's call button depends on the caller's ormosia balance. With no
 * balance, tapping confirm gives a toast and a recharge dialog. After the backend credits 20, the
 * call goes out, but no RTM client is logged in as user 1002, so the screen reports the callee
 * offline and one entry is added to their conversation.
 */
package chat.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.Chats;

import com.app.controller.BaseControllerFactory;

import demo.tuboshu.com.chatlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class VideoHomeActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void aVideoCallIsPaidForAndNeedsTheCalleeOnline() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // As the meeting lists open a user's video page.
        BaseControllerFactory.getAppController().goVideoHome(1002);
        // goVideoHome only requests the start, so the recorded intent is polled for and then
        // opened.
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        VideoHomeActivity home = Chats.open(VideoHomeActivity.class, open).get();
        TextView nickname = home.findViewById(R.id.tv_videohome_nickname);
        // The nickname loading shows that the profile request has finished before confirm is
        // tapped.
        Waits.until(() -> "阿杰".contentEquals(nickname.getText()));

        // Without red beans the call is refused and the recharge prompt shows.
        Chats.tap(home.findViewById(R.id.tv_videohome_confirm));
        Waits.until(() -> "not enough ormosia for a video call".equals(Chats.toast()));
        // The newest dialog is the recharge prompt opened by the refused tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Paid for, the call goes out; the callee is not online, so it ends at once and the
        // ended call is noted in the conversation.
        int before = Chats.conversationSize("1002");
        // The balance is credited after the conversation size is read, so the later check counts
        // only the entry from this call.
        Backend.setOrmosia(Session.MOBILE_1, 20);
        Chats.tap(home.findViewById(R.id.tv_videohome_confirm));
        Waits.until(() -> home.getString(R.string.txt_video_other_offline).equals(Chats.toast()));
        // before + 1 holds however many messages the conversation already had.
        Waits.until(() -> Chats.conversationSize("1002") == before + 1);
    }
}
