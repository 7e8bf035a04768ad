/*
 * Opens the video call list from the last of the home screen's five middle tabs and checks who it
 * lists and how it pages. Tabs and rows exist only after layout, so both are laid out inside each
 * poll. The second test counts adapter change notices to know when the refresh answer has landed,
 * then compares the item count with the first page's.
 */
package other.meeting.videoCallList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.Chats;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.Screens;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoCallListActivityTest {

    @Test
    public void theListShowsTheOtherUsers() {
        Session.signIn();
        // The home screen's emotion tab, the last of its middle tabs, opens it.
        Activity main = Screens.launch();
        ViewGroup tabs = main.findViewById(R.id.rv_home_tab);
        // The tab list is laid out again on each poll until all five tabs are present, so index 4
        // is the last of them.
        Waits.until(() -> {
            Chats.layOut(tabs);
            return tabs.getChildCount() == 5;
        });
        tabs.getChildAt(4).findViewById(R.id.ll_item).performClick();
        VideoCallListActivity screen = Screens.next(VideoCallListActivity.class);
        ViewGroup list = screen.findViewById(R.id.rv_list);
        // names returns null while empty, so the wait stops at the first non-empty list.
        List<String> names = Waits.until(() -> names(list));
        // The seed users but the caller (小雨).
        assertTrue(names.containsAll(Arrays.asList("阿杰", "晓琳", "明轩")));
        // The caller's own nickname must not appear among the rows.
        assertFalse(names.contains("小雨"));
    }

    /** Pulling to refresh after the first of two pages shows page one again, not page two appended. */
    @Test
    public void aRefreshStartsAgainAtTheFirstPage() {
        // 18 more users make 21 others: two pages of 20.
        for (int i = 0; i < 18; i++) {
            // The %02d format gives 18 distinct mobiles ending 00 to 17.
            register(String.format("139000001%02d", i));
        }
        Session.signIn();
        Activity main = Screens.launch();
        ViewGroup tabs = main.findViewById(R.id.rv_home_tab);
        Waits.until(() -> {
            Chats.layOut(tabs);
            return tabs.getChildCount() == 5;
        });
        tabs.getChildAt(4).findViewById(R.id.ll_item).performClick();
        XRecyclerView list = Screens.next(VideoCallListActivity.class).findViewById(R.id.rv_list);
        // The first page's rows (with the list's refresh header).
        int firstPage = Waits.until(() -> list.getAdapter().getItemCount() > 1 ? list.getAdapter().getItemCount() : null);

        // Registered only after the first page is in, so its notices count only what follows the
        // refresh.
        AtomicInteger answers = new AtomicInteger();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers.incrementAndGet();
            }
        });
        // Had the refresh appended page two, the count would exceed firstPage.
        list.refresh();
        Waits.until(() -> answers.get() > 0);
        assertEquals(firstPage, list.getAdapter().getItemCount());
    }

    /** The names of the rows, once there are any. */
    private static List<String> names(ViewGroup list) {
        // The 6000 px height lets every row of the page be laid out together.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // Null rather than empty, so the wait above keeps polling until rows appear.
        return names.isEmpty() ? null : names;
    }

    /**
     * Registers a user through the verify-code call and then the register call, asserting the
     * register answer carries no error.
     */
    private static void register(String mobile) {
        AtomicReference<MobileVerifyCodeP> code = new AtomicReference<>();
        UserControllerImpl.getInstance().sendVerifyCode(mobile, "register", callback(code));
        String token = Waits.until(code::get).getSms_token();
        AtomicReference<UserSimpleP> user = new AtomicReference<>();
        UserControllerImpl.getInstance().register(mobile, "secret1", Backend.smsCode(mobile), token, callback(user));
        assertTrue(Waits.until(user::get).isErrorNone());
    }

    /**
     * Stores the answer for the caller to poll through the reference.
     */
    private static <T> RequestDataCallback<T> callback(AtomicReference<T> into) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                into.set(obj);
            }
        };
    }
}
