/*
 * Seeds two gifts to the same recipient through the gift call, then goes from the launched home
 * screen to the rank screen and reads the wealth tab's daily list. The lookup walks two levels of
 * fragments: the tab fragment, chosen by its "field" argument, and then its child, chosen by
 * "list_type". The assertions check the viewer's own rank line and the top two entries.
 */
package other.meeting.rank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.Chats;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.LiveRooms;
import com.app.model.protocol.GivingGiftP;
import com.app.yueai.Screens;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import other.meeting.rank.activity.RedFlowerListActivity;

@RunWith(AppTestRunner.class)
public class RedFlowerListFragmentTest {

    /** Home -> 红花榜, wealth tab: 阿杰 (1002) gave a ring (520), the viewer 小雨 (1001) a heart (10). */
    @Test
    public void theWealthListRanksTheGiversByTheValueTheyGave() {
        // The larger gift is given first by the other user, so the viewer's 10 ranks second behind
        // 520.
        give("13800000002", 3, 520);
        give(Session.MOBILE_1, 2, 10);
        // Each gift signs in as its giver through actAs, so the home screen is launched only after
        // both gifts are in.
        ViewGroup home = (ViewGroup) Screens.launch().findViewById(R.id.rv_home_tab);
        Waits.until(() -> row(home, "红花榜")).performClick();
        RedFlowerListActivity rank = Screens.next(RedFlowerListActivity.class);
        ((ViewPager) rank.findViewById(R.id.viewPager)).setCurrentItem(1);

        // Polls with a fresh layout each time, because the pager creates its fragments and their
        // views only when laid out; it returns the daily list once its rank text is filled in.
        View list = Waits.until(() -> {
            Chats.layOut(rank.getWindow().getDecorView());
            for (Fragment tab : rank.getSupportFragmentManager().getFragments()) {
                if (tab.getArguments() != null && "wealth".equals(tab.getArguments().getString("field")) && tab.isAdded()) {
                    for (Fragment day : tab.getChildFragmentManager().getFragments()) {
                        if (day.getArguments() != null && "day".equals(day.getArguments().getString("list_type")) && day.getView() != null
                                && text(day.getView(), R.id.tv_list_num).length() > 0) {
                            return day.getView();
                        }
                    }
                }
            }
            return null;
        });
        // Rank 2 because 10 is below 520.
        assertEquals(rank.getString(R.string.current_rank) + "2", text(list, R.id.tv_list_num));
        // The gap to the one above is 520 - 10 = 510.
        assertEquals(rank.getString(R.string.poor_from_previous_one) + "510", text(list, R.id.tv_pre_num));
        assertEquals("10", text(list, R.id.tv_num));
        assertEquals("阿杰 520 小雨 10", text(list, R.id.tv_one_name) + " " + text(list, R.id.tv_one_num) + " "
                + text(list, R.id.tv_two_name) + " " + text(list, R.id.tv_two_num));
    }

    /** The seed user gives 晓琳 (1003) one gift, paying its value in ormosia. */
    private static void give(String mobile, int giftId, int value) {
        LiveRooms.actAs(mobile);
        // The balance is set to exactly the gift's value, so the call needs the whole balance to
        // succeed.
        Backend.setOrmosia(mobile, value);
        // call blocks on the callback's answer; an error answer fails the test here rather than
        // later on the rank screen.
        assertTrue(LiveRooms.<GivingGiftP>call(cb -> UserControllerImpl.getInstance()
                .giveGift(new GivingGiftP(giftId, 1, 0, "1003", 0), cb)).isErrorNone());
    }

    /** The home tab of the name, once the tabs are laid out. */
    private static View row(ViewGroup tabs, String name) {
        // The home tabs are a list whose rows exist only after layout.
        Chats.layOut(tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(text(tabs.getChildAt(i), R.id.tv_name))) {
                // The clickable part of a row is its ll_item, not the row view itself.
                return tabs.getChildAt(i).findViewById(R.id.ll_item);
            }
        }
        return null;
    }

    /**
     * Null when the parent has no view with that id, so comparisons with equals on a literal stay
     * null-tolerant.
     */
    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
