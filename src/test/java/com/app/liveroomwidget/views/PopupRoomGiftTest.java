/*
 * Drives the gift popup of a seven-people room under Robolectric. Each test has the host create a
 * room over HTTP through LiveRooms. The first test also seats a guest through LiveController. Each
 * test then starts the app as a third account, enters the room and taps the gift icon. The popup
 * is found by polling the application shadow's latest PopupWindow until one is showing. After that
 * the tests read the receiver list's seat labels, or send from the backpack tab with nothing
 * picked there.
 */
package com.app.liveroomwidget.views;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.roomType.SevenPeopleRoomActivity;
import com.app.liveroomwidget.userController.LiveController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PopupRoomGiftTest {

    /** In a seven-people room the gift panel's receivers are the host ("房") and each guest by seat number. */
    @Test
    public void theReceiversAreLabelledByTheirSeatNumbers() {
        LiveRooms.actAs(LiveRooms.HOST);
        // The returned room info is kept for its id and for its seat list, which is read when the
        // guest is seated.
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(5);
        LiveRooms.actAs(LiveRooms.GUEST);
        // The guest enters the room before the host seats them, and the id is read after
        // actAs(GUEST), so it is the guest's own id.
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());
        int guestId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        // The host seats the guest on the third seat.
        LiveRooms.actAs(LiveRooms.HOST);
        // Index 2 is the third entry of the room's seat list, which is why the expected label for
        // the guest is "3".
        int third = hosted.getRoom_seats().get(2).getId();
        assertTrue(LiveRooms.<LiveSeatInfo>call(cb -> LiveController.getInstance2().upSeatV2(third, guestId, 0, cb))
                .isErrorNone());

        // The viewing app runs as an account that is neither host nor guest, so the panel is seen
        // as an ordinary audience member sees it.
        LiveRooms.startApp(LiveRooms.OTHER);
        SevenPeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        room.findViewById(R.id.img_gift).performClick();
        // A null answer keeps Waits polling, so the test only goes on once a popup exists and is
        // showing.
        PopupWindow panel = Waits.until(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        });
        RecyclerView receivers = panel.getContentView().findViewById(R.id.rv_to_users);
        // The list is laid out first so that its child rows exist before they are counted and
        // read.
        LiveRooms.layOut(receivers);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < receivers.getChildCount(); i++) {
            labels.add(((TextView) receivers.getChildAt(i).findViewById(R.id.tv_seat_num)).getText().toString());
        }
        // With one guest on index 2, the empty seats add no rows, and the list is exactly the
        // host's row followed by "3".
        assertEquals(asList("房", "3"), labels);
    }

    /** A gift picked on the gift tab is not sent from the backpack tab, where nothing is picked. */
    @Test
    public void switchingToTheBackpackTabDropsTheGiftPickedOnTheGiftTab() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(5);
        LiveRooms.startApp(LiveRooms.OTHER);
        SevenPeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        room.findViewById(R.id.img_gift).performClick();
        PopupWindow panel = Waits.until(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        });
        ViewPager pages = panel.getContentView().findViewById(R.id.view_pager);
        // The gift page is the pager's first child RecyclerView. Both the pager and the page are
        // laid out on every poll, and null is returned until the first gift cell exists and is
        // visible, so the click lands on a real gift.
        View gift = Waits.until(() -> {
            LiveRooms.layOut(pages);
            RecyclerView page = pages.getChildCount() > 0 ? (RecyclerView) pages.getChildAt(0) : null;
            if (page == null) {
                return null;
            }
            LiveRooms.layOut(page);
            return page.getChildCount() > 0 && page.getChildAt(0).getVisibility() == View.VISIBLE ? page.getChildAt(0) : null;
        });
        gift.performClick();

        // The tab is switched after the gift is picked and before sending. The test then takes the
        // panel still showing after the send button as the sign that nothing was sent.
        panel.getContentView().findViewById(R.id.rb_pack).performClick();
        panel.getContentView().findViewById(R.id.btn_send).performClick();
        assertTrue(panel.isShowing());
    }
}
