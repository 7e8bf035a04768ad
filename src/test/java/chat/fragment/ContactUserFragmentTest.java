/*
 * Signs in as matchmaker 1003, opens the contacts page of the messages tab and works with the
 * singles group. One user is pinned through the row's more menu, the group is refreshed until that
 * user is first, and that user's heart list is opened and checked. The helpers find fragments by
 * type and rows or names by their tv_name view after layout. They return null when nothing
 * matches, so Waits.until keeps polling.
 */
package chat.fragment;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import chat.Chats;

import com.app.liveroomwidget.fragment.ActiveUserFragment;
import com.app.yueai.Screens;
import com.app.yueai.activity.MainActivity;
import com.jieyuanhunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import other.meeting.heartUserList.HeartUserListActivity;

@RunWith(AppTestRunner.class)
public class ContactUserFragmentTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    /** The matchmaker (晓琳) has the singles group; a single's 心动 entry lists whom that user follows. */
    @Test
    public void aMatchmakersSinglesGroupOpensASinglesHeartUsers() {
        MainActivity main = Chats.startApp("13800000003", "pass1003").get();
        Chats.tap(main.findViewById(R.id.view_shopping_cart));
        // The tap shows the MsgAndUserFragment; page 1 of its pager is the contacts page.
        Fragment tab = find(main.getSupportFragmentManager().getFragments(), MsgAndUserFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // The contacts fragment appears only after the pager switches pages, so it is polled for.
        Fragment contacts = Waits.until(() -> find(tab.getChildFragmentManager().getFragments(), ContactUserFragment.class));
        assertEquals(View.VISIBLE, contacts.getView().findViewById(R.id.v_singles).getVisibility());

        Chats.tap(contacts.getView().findViewById(R.id.tv_singles));
        // A fragment can be listed before its view exists, so both must be present before the list
        // is used.
        ActiveUserFragment group = (ActiveUserFragment) Waits.until(() -> {
            Fragment f = find(contacts.getChildFragmentManager().getFragments(), ActiveUserFragment.class);
            return f == null || f.getView() == null ? null : f;
        });
        ViewGroup singles = group.getView().findViewById(R.id.rv_list);
        // Pinning 阿杰 puts him first once the group is loaded again.
        more(Waits.until(() -> row(singles, "阿杰"))).findViewById(R.id.tv_top).performClick();
        // Each poll forces a reload and sleeps 200 ms of real time for the reply. It then drains
        // the main looper so the list rebinds. The null check guards the empty-list case, since
        // names returns null rather than an empty list.
        Waits.until(() -> {
            group.onRefresh();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> names = names(singles);
            return names != null && "阿杰".equals(names.get(0));
        });

        // The row is looked up again because the refresh rebound the list, and the view found
        // earlier may no longer be the pinned user's row.
        more(Waits.until(() -> row(singles, "阿杰"))).findViewById(R.id.tv_beckoning).performClick();

        // The heart entry starts HeartUserListActivity, and its list is read from that screen.
        ViewGroup hearts = Screens.next(HeartUserListActivity.class).findViewById(R.id.rv_list);
        // 阿杰 (1002) follows 小雨 (1001).
        assertEquals(singletonList("小雨"), Waits.until(() -> names(hearts)));
    }

    /** Opens the row's more menu; its content. */
    private static View more(View row) {
        Chats.tap(row.findViewById(R.id.tv_more));
        // The more menu is a PopupWindow, and the latest one recorded is the menu this tap just
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Returns the first fragment of the given type, or null when there is none.
     */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the first laid-out row whose tv_name matches exactly, or null.
     */
    private static View row(ViewGroup list, String name) {
        Chats.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> names(ViewGroup list) {
        Chats.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // An empty list becomes null, so polling waits for the list to load; callers that index
        // the first name rely on never getting an empty list.
        return names.isEmpty() ? null : names;
    }
}
