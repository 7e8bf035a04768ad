/*
 * Launches the main screen, finds the home tab fragment among its fragments, and checks what the
 * tab shows on its own. That covers the top tabs, the titles of the middle menu, the first list
 * with banners and the floating prompt, the free group room count, and the voice list after a
 * title click. Views are found by walking the tree recursively. texts gathers the text of matching
 * text views in layout order, and title finds a text view by its text. Each list is a child
 * fragment of the home tab, told apart by its h_type argument.
 */
package other.my.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import chat.Chats;

import com.app.floatView.RecommendFloatControl;
import com.app.liveroomwidget.LiveRooms;
import com.app.yueai.Screens;
import com.app.yueai.activity.MainActivity;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import other.meeting.search.activity.SearchActivity;

/** The home tab of the main screen: its title bar, middle tabs, banners and lists. */
@RunWith(AppTestRunner.class)
public class MeetingFragmentTest {

    @Test
    public void theHomeTabShowsItsTabsBannersAndListsThatLoadByThemselves() {
        // User 1002 hosts a voice room.
        LiveRooms.actAs(LiveRooms.GUEST);
        // The guest creates the room before the signed-in user launches the app, so the voice list
        // has a room to load.
        LiveRooms.createRoomOverHttp(1);
        Session.signIn();
        // The home fragment's view is the root for every lookup in this test.
        View home = home((MainActivity) Screens.launch()).getView();

        assertEquals(asList("附近的人", "随机匹配", "红花榜", "会员", "情感"),
                Waits.until(() -> nonEmpty(texts(home.findViewById(R.id.rv_home_tab), R.id.tv_name))));
        ViewGroup menus = home.findViewById(R.id.magic_indicator7);
        // Id 0 collects every text view in the indicator. The titles are built with no load, so
        // they are read without waiting.
        assertEquals(asList("推荐", "语音", "视频", "相亲", "七人", "专属"), texts(menus, 0));
        // The first list (the users) loads with no pull, with the banners and the meet-fate float.
        assertEquals(asList("阿杰", "晓琳", "明轩"), Waits.until(() -> nonEmpty(texts(list(home, 0), R.id.tv_name))));
        View banner = home.findViewById(R.id.v_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's second child is its pager, and its adapter count of 2 is the number of
        // seeded banners.
        assertEquals(2, ((ViewPager) ((ViewGroup) banner).getChildAt(1)).getAdapter().getCount());
        assertTrue(RecommendFloatControl.getInstance().isShowing());
        // The open-live prompt counts the free group rooms (the seed gives 2; 小雨 opened none).
        assertEquals("You have 2 free group rooms to open", ((TextView) home.findViewById(R.id.tv_msg)).getText().toString());

        // The voice rooms' title shows its list, which loads by itself too.
        title(menus, "语音").performClick();
        // The voice list, at h_type 1, loads without a pull once its title is clicked.
        assertEquals(asList("阿杰"), Waits.until(() -> nonEmpty(texts(list(home, 1), R.id.tv_user_name))));
    }

    @Test
    public void theTitleBarsSearchOpensTheSearchScreen() {
        Session.signIn();
        View home = home((MainActivity) Screens.launch()).getView();
        ImageView search = home.findViewById(R.id.iv_top_left);
        ImageView openLive = home.findViewById(R.id.iv_top_right);
        // Both title bar icons must be shown with an image before the search is pressed.
        assertEquals(View.VISIBLE, search.getVisibility());
        assertNotNull(search.getDrawable());
        assertEquals(View.VISIBLE, openLive.getVisibility());
        assertNotNull(openLive.getDrawable());

        search.performClick();
        // Fails unless the search screen is the next one the app started.
        Screens.next(SearchActivity.class);
    }

    private static MeetingFragment home(MainActivity main) {
        // Returns the first MeetingFragment in the main screen's fragment manager, or fails the
        // test when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetingFragment) {
                return (MeetingFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The list of the home page of an h_type. */
    private static ViewGroup list(View home, int hType) {
        // Each child fragment of the home tab must carry arguments; the one with the matching
        // h_type supplies its root view as the list.
        for (Fragment f : home((MainActivity) home.getContext()).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("h_type") == hType) {
                return (ViewGroup) f.getView();
            }
        }
        throw new AssertionError("no list of h_type " + hType);
    }

    /** The texts of the views of an id (0: of every text view) in a laid out view group. */
    private static List<String> texts(ViewGroup group, int id) {
        // The group is laid out first so that recycler rows are bound before their texts are read.
        Chats.layOut(group);
        List<String> texts = new ArrayList<>();
        collect(group, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // A matching text view is added and not searched inside. Other groups are searched
        // depth-first, so the texts come out in layout order.
        if (view instanceof TextView && (id == 0 || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static View title(ViewGroup menus, String text) {
        List<View> found = new ArrayList<>();
        find(menus, text, found);
        // Returns the first text view showing the title; get throws when no view has that text.
        return found.get(0);
    }

    private static void find(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Returns null for an empty list, so a wait around it only ends once items are bound.
     */
    private static <T> List<T> nonEmpty(List<T> list) {
        return list.isEmpty() ? null : list;
    }
}
