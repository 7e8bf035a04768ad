/*
 * Makes users 1001 and 1002 friends from both accounts, then signs in as 1001. It checks that the
 * friends page, nested two fragments deep in the messages tab, lists the other user, and that
 * tapping the row starts ChatActivity.
 */
package chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;
import chat.activity.ChatActivity;

import com.app.yueai.activity.MainActivity;
import com.jieyuanhunlian.main.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FriendFragmentTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void theContactsTabListsFriendsAndOpensTheirChat() {
        // The friendship is set up from both sides, switching the session between the two befriend
        // calls before the app starts.
        Session.signIn("13800000002", "pass1002");
        Chats.befriend(1001);
        Session.signIn();
        Chats.befriend(1002);
        MainActivity main = Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1).get();

        // The tap shows the messages tab; its pager's page 1 holds the contacts page.
        Chats.tap(main.findViewById(R.id.view_shopping_cart));
        MsgAndUserFragment tab = (MsgAndUserFragment) find(main.getSupportFragmentManager().getFragments(),
                MsgAndUserFragment.class);
        ((ViewPager) tab.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // The nested fragments and their views appear after the page switch, so the list is polled
        // for.
        ViewGroup list = Waits.until(() -> friendList(tab));
        View row = Waits.until(() -> row(list, "阿杰"));

        Chats.tap(row);
        Intent open = Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
    }

    /** The list of the friends page inside the contacts page of the messages tab. */
    private static ViewGroup friendList(MsgAndUserFragment tab) {
        // Each level can still be missing, and any gap yields null so Waits.until keeps polling.
        Fragment contacts = find(tab.getChildFragmentManager().getFragments(), ContactUserFragment.class);
        Fragment friends = contacts == null ? null
                : find(contacts.getChildFragmentManager().getFragments(), FriendFragment.class);
        // A fragment without a view is treated as not ready.
        return friends == null || friends.getView() == null ? null
                : (ViewGroup) friends.getView().findViewById(R.id.rv_list);
    }

    /**
     * Returns the first fragment of the given type, or null.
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
     * The list is laid out first so its rows are bound; returns the matching row or null.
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
}
