/*
 * Checks the message page as a live room opens it, started for a result with request code 10086.
 * It lists the conversation with 1002, and when closed by its top-left button it returns RESULT_OK
 * with the unread total in the data extra.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.yueai.activity.MainActivity;

import demo.tuboshu.com.chatlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class MessageActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void theMessagePageOfARoomHandsBackTheUnreadCount() {
        Session.signIn("13800000002", "pass1002");
        Chats.send("1001", "在吗");
        MainActivity main = Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1).get();

        // A live room opens the messages as a page of its own and reads the count it returns.
        BaseControllerFactory.getAppController().roomToMessagePage();
        // Read from the main screen's shadow, because that is where the page was started for a
        // result.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10086, open.requestCode);
        MessageActivity messages = Chats.open(MessageActivity.class, open.intent).get();
        ViewGroup list = messages.findViewById(R.id.rv_message_list);
        // Waits for the conversation row, so the returned count covers it.
        Waits.until(() -> hasRow(list, "阿杰"));

        Chats.tap(messages.findViewById(R.id.iv_top_left));
        // The back tap finishes the page at once, without further looper idling.
        assertTrue(messages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
        // One message and the welcome notice.
        assertEquals(2, shadowOf(messages).getResultIntent().getIntExtra("data", 0));
    }

    /**
     * Lays the list out and reports whether any row's tv_name matches the nickname.
     */
    private static boolean hasRow(ViewGroup list, String name) {
        Chats.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return true;
            }
        }
        return false;
    }
}
