/*
 * Checks the system notice screen against notices the backend store holds: oldest-first listing,
 * paging older notices in, and clearing the unread count when the screen is left. Rows are read
 * from the pull-to-refresh list's inner ListView and counted without header and footer views. The
 * unread count is fetched the way the messages tab gets it, through getChatListTogether.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.ChatExtraStore;

import chat.Chats;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.ChatListP;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class SysnotifyActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void listsTheNoticesTheServerHolds() {
        Session.signIn();
        ChatExtraStore.addNotice(Session.MOBILE_1, "Your photo was approved.");
        // Opened on its own, without the main screen.
        SysnotifyActivity notices = Chats.open(SysnotifyActivity.class, null).get();
        ListView list = list(notices);

        // The welcome notice every user starts with, then the one added, oldest first.
        List<String> shown = Waits.until(() -> {
            List<String> texts = texts(list);
            // Null until both notices are laid out, so the wait continues.
            return texts.size() == 2 ? texts : null;
        });
        assertEquals("Your photo was approved.", shown.get(1));
    }

    @Test
    public void olderNoticesPageInAndLeavingMarksAllRead() {
        Session.signIn();
        // 21 added plus the welcome notice make 22, two more than a page of 20.
        for (int i = 1; i <= 21; i++) {
            ChatExtraStore.addNotice(Session.MOBILE_1, "notice " + i);
        }
        ActivityController<SysnotifyActivity> screen = Chats.open(SysnotifyActivity.class, null);
        SysnotifyActivity notices = screen.get();
        ListView list = list(notices);
        // The latest 20 of 22, read by being shown; the two oldest stay unread until paged in.
        Waits.until(() -> rows(list) == 20);
        // Exactly two unread: the shown page of 20 is already read, and the two oldest are not
        // yet.
        assertEquals(2, unreadNotices());

        notices.loadMoreData();
        // Paging in the two oldest brings the rows to 22.
        Waits.until(() -> rows(list) == 22);
        // At the last page nothing more is asked for (a request would wrap round to page 1).
        notices.loadMoreData();

        // Added after loading, so it is the only unread notice and never reaches the list.
        ChatExtraStore.addNotice(Session.MOBILE_1, "notice 22");
        assertEquals(1, unreadNotices());
        // Taken through its whole lifecycle; leaving the screen marks every notice read, the new
        // one included.
        screen.pause().stop().destroy();
        Waits.until(() -> unreadNotices() == 0);
        // The list kept its 22 rows, since the later notice was never loaded.
        assertEquals(22, rows(list));
    }

    private static ListView list(SysnotifyActivity notices) {
        return ((PullToRefreshListView) notices.findViewById(R.id.prl_notify_list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // The adapter count includes the header and footer views the list carries, so they are
        // subtracted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The unread count of the notices, as the messages tab reads it. */
    private static int unreadNotices() {
        AtomicReference<ChatListP> answer = new AtomicReference<>();
        // The system user entry of the reply carries the notices' unread count.
        UserControllerImpl.getInstance().getChatListTogether(null, new RequestDataCallback<ChatListP>() {
            @Override
            public void dataCallback(ChatListP p) {
                answer.set(p);
            }
        });
        return Waits.until(answer::get).getSystem_user().getUnread_num();
    }

    private static List<String> texts(ListView list) {
        Chats.layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_chat_lastmsg);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
