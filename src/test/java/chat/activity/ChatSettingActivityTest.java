/*
 * Checks that switching the black list on from chat settings makes the open chat's next send fail.
 * Settings is launched from the chat's top-right button, and the test drives both lifecycles by
 * hand, as going back to the chat would.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.suke.widget.SwitchButton;

import demo.tuboshu.com.chatlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ChatSettingActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void blockingFromTheChatSettingsStopsTheChat() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        ActivityController<ChatActivity> chat = Chats.openChat("1002", "阿杰");
        Waits.until(() -> ((android.support.v7.widget.RecyclerView) chat.get().findViewById(R.id.rc_messages))
                .getAdapter().getItemCount() >= 2);

        Chats.tap(chat.get().findViewById(R.id.view_top_right));
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ChatSettingActivity.class.getName(), open.getComponent().getClassName());
        // Paused before settings opens, as the screen underneath would be.
        chat.pause();
        ActivityController<ChatSettingActivity> settings = Chats.open(ChatSettingActivity.class, open);

        // The user flips the black-list switch on and goes back to the chat.
        ((SwitchButton) settings.get().findViewById(R.id.sb_lahei)).toggle(false);
        // Flipping the switch shows a dialog while the server is asked; its closing means the
        // block was saved.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        settings.get().finish();
        settings.pause();
        // Follows going back: settings finishes and pauses, the chat restarts and resumes, then
        // settings stops and is destroyed.
        chat.restart().resume();
        settings.stop().destroy();

        ((EditText) chat.get().findViewById(R.id.et_input)).setText("hi");
        Chats.tap(chat.get().findViewById(R.id.tv_send));
        Waits.until(() -> "user is on a black list".equals(Chats.toast()));
    }
}
