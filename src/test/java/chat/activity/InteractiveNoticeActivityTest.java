/*
 * Checks the friend-request notices: user 1002 asks 1001 to be friends, then 1001 opens the notice
 * list and taps agree on 1002's row. The chat then starts, the list empties, and 1002 appears
 * among 1001's friends.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import demo.tuboshu.com.chatlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class InteractiveNoticeActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void agreeingToAFriendRequestOpensTheChat() {
        Session.signIn("13800000002", "pass1002");
        Chats.befriend(1001);
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        InteractiveNoticeActivity notices = Chats.open(InteractiveNoticeActivity.class, null).get();
        ViewGroup list = notices.findViewById(R.id.rv_list);
        // Polls until the row appears, since the list loads asynchronously and rows exist only
        // after layout.
        View row = Waits.until(() -> row(list, "阿杰"));
        TextView status = row.findViewById(R.id.tv_status);
        assertEquals(notices.getString(R.string.agree), status.getText().toString());

        // The status text itself acts as the agree button.
        Chats.tap(status);
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The request is answered, so the list is empty again.
        Waits.until(() -> notices.findViewById(R.id.v_no_prompt).getVisibility() == View.VISIBLE);
        assertTrue(Chats.friendIds().contains(1002));
    }

    /**
     * Returns the first laid-out row whose nickname matches, or null so that Waits.until keeps
     * polling.
     */
    private static View row(ViewGroup list, String name) {
        Chats.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nickname = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (nickname != null && name.contentEquals(nickname.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
