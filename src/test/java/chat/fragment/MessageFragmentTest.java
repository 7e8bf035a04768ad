/*
 * Checks the conversation list of the messages tab. Rows and the tab badge show unread counts,
 * message text is masked for non-members, the system notices row sits in the list, and opening a
 * conversation clears its count. Sending and deleting messages change the list. messagesTab shows
 * the tab and returns its RecyclerView, and row finds a bound row by its tv_name, returning null
 * so polling continues.
 */
package chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;
import chat.activity.ChatActivity;
import chat.activity.SysnotifyActivity;

import com.app.yueai.activity.MainActivity;
import com.jieyuanhunlian.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MessageFragmentTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void listsConversationsWithTheirUnreadCounts() {
        Session.signIn("13800000002", "pass1002");
        // Both messages go from user 1002 to user 1001 before 1001 signs in, so both are unread
        // when the app starts.
        Chats.send("1001", "在吗");
        Chats.send("1001", "周末一起爬山吗");
        ActivityController<MainActivity> app = Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        MainActivity main = app.get();
        TextView tabBadge = main.findViewById(R.id.tv_message_tip);
        // The badge reaching 2 also shows that the unread counts have loaded before the list is
        // read.
        Waits.until(() -> "2".contentEquals(tabBadge.getText()));
        ViewGroup list = messagesTab(main);

        View row = Waits.until(() -> row(list, "阿杰"));
        TextView count = row.findViewById(R.id.tv_count);
        assertEquals("2", count.getText().toString());
        // A user who is not a member sees who wrote, not what.
        assertFalse(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("爬山"));
        // The system notices head the list with their own count (the welcome notice).
        View notices = row(list, main.getString(R.string.txt_app_notice));
        assertEquals("1", ((TextView) notices.findViewById(R.id.tv_count)).getText().toString());

        // Opening the chat reads it: the row's count goes, and the tab's once the main screen is back.
        Chats.tap(row);
        ActivityController<ChatActivity> chat = Chats.open(ChatActivity.class,
                Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // The list is laid out again so the row shows the read state set when the chat opened.
        Chats.layOut(list);
        assertEquals(View.GONE, row(list, "阿杰").findViewById(R.id.tv_count).getVisibility());
        // The main screen is paused while the chat finishes and is torn down, then resumed, in the
        // order of going back to it.
        app.pause();
        chat.get().finish();
        chat.pause().stop().destroy();
        app.resume();
        Waits.until(() -> tabBadge.getVisibility() == View.GONE);

        Chats.tap(notices);
        // The notices row starts its screen from the main activity, so that activity's shadow
        // records the start.
        assertEquals(SysnotifyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, notices.findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void keepsTheListUpToDate() {
        MainActivity main = Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1).get();
        ViewGroup list = messagesTab(main);
        // Waiting for the notices row shows that the list has loaded, so a missing conversation
        // row means it is really absent.
        Waits.until(() -> row(list, main.getString(R.string.txt_app_notice)));
        assertNull(row(list, "阿杰"));

        // A message sent from a chat puts that conversation in the list.
        ChatActivity chat = Chats.openChat("1002", "阿杰").get();
        ((EditText) chat.findViewById(R.id.et_input)).setText("你好");
        Chats.tap(chat.findViewById(R.id.tv_send));
        View row = Waits.until(() -> row(list, "阿杰"));

        // A long press offers to delete it; once the server has deleted it, the row goes.
        row.performLongClick();
        // The long press opens a popup, and the latest recorded popup holds the delete action.
        View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.v_del);
        assertNotNull(delete);
        Chats.tap(delete);
        // The success toast is shown only after the server has confirmed the delete, so the row
        // can be checked for absence right after it.
        Waits.until(() -> main.getString(R.string.txt_del_success).equals(Chats.toast()));
        assertNull(row(list, "阿杰"));
    }

    /** Shows the messages tab of the main screen; its conversation list. */
    private static ViewGroup messagesTab(MainActivity main) {
        Chats.tap(main.findViewById(R.id.view_shopping_cart));
        MsgAndUserFragment tab = Waits.until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a visible MsgAndUserFragment is taken, so a hidden instance is never
                // returned.
                if (f instanceof MsgAndUserFragment && !f.isHidden()) {
                    return (MsgAndUserFragment) f;
                }
            }
            return null;
        });
        // messageFragment is filled in after the tab is created, so it is polled for.
        MessageFragment messages = Waits.until(() -> tab.messageFragment);
        // The conversation list exists only once the fragment has a view.
        return Waits.until(() -> messages.getView() == null ? null
                : (ViewGroup) messages.getView().findViewById(R.id.rv_message_list));
    }

    /** The row of the list whose name is the one given, or null. */
    private static View row(ViewGroup list, String name) {
        // The list is laid out first so rows are bound; only attached children are scanned.
        Chats.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
