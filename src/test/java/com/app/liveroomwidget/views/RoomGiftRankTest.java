/*
 * Checks that a gift sent in a three-people room shows the receiving seat's rank row while the
 * room stays open. The setup runs under three identities. The host creates the room, the guest
 * enters it, the host seats the guest with upSeatV2, and the backend sets OTHER's ormosia to 10.
 * OTHER then opens the room and finds the row hidden on the first seat. It waits for the gift
 * info, sends a gift to the guest, and polls until the row is shown.
 */
package com.app.liveroomwidget.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.AppTestRunner;
import app.Waits;
import backend.Backend;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.userController.LiveController;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RoomGiftRankTest {

    /** 晓琳 (1003) gives the seated 阿杰 (1002) a heart in the room: his seat's rank row shows at once. */
    @Test
    public void aGiftInTheRoomShowsTheReceiversRankRowAtOnce() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        LiveRooms.actAs(LiveRooms.GUEST);
        // Switching actAs before each call makes that call run as that identity, so the guest's id
        // must be read while still acting as the guest.
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());
        int guestId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        LiveRooms.actAs(LiveRooms.HOST);
        assertTrue(LiveRooms.<LiveSeatInfo>call(cb -> LiveController.getInstance2().upSeatV2(0, guestId, 0, cb))
                .isErrorNone());
        Backend.setOrmosia(LiveRooms.OTHER, 10);

        LiveRooms.startApp(LiveRooms.OTHER);
        ThreePeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        View seat = Waits.until(() -> {
            // Lays out the list on every poll, so view holders exist for the adapter's current
            // items before one is looked up.
            LiveRooms.layOut(seats);
            RecyclerView.ViewHolder holder = seats.findViewHolderForAdapterPosition(0);
            return holder == null ? null : holder.itemView;
        });
        assertFalse(seat.findViewById(R.id.rl_fans).isShown());
        // sendGift works from the presenter's loaded gift info, so the test waits until that info
        // is present.
        Waits.until(room.roomPresenter::getNormalGiftInfo);
        // Once its gifts have loaded, as the room's gift panel sends a gift to the seated user.
        room.roomPresenter.sendGift(2, 1, String.valueOf(guestId));
        Waits.until(() -> {
            // Lays out again on every poll, because the gift's update rebinds the seat row and the
            // old view holder could be stale.
            LiveRooms.layOut(seats);
            return seats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_fans).isShown();
        });
    }
}
