/*
 * Checks that a guest already seated on the server can leave the seat from the mic list of a type
 * 3 room. The guest enters and the host seats them through controller calls before the app starts,
 * so the screen opens with the guest on a seat. Pressing the list's button must then empty every
 * seat on the server.
 */
package com.app.liveroomwidget.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.UserBasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ApplyUpUserDialogTest {

    @Test
    public void aSeatedGuestFindsThemselfInTheMicListAndLeavesTheSeatFromIt() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        LiveRooms.actAs(LiveRooms.GUEST);
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());
        int guestId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        LiveRooms.actAs(LiveRooms.HOST);
        // Seating is done as the host, since upSeatV2 is called on the guest's behalf with seat 0.
        assertTrue(LiveRooms.<LiveSeatInfo>call(cb -> LiveController.getInstance2().upSeatV2(0, guestId, 0, cb))
                .isErrorNone());

        LiveRooms.startApp(LiveRooms.GUEST);
        ThreePeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        room.findViewById(R.id.img_lianmai).performClick();
        Dialog list = Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_lianmai) != null ? d : null;
        });
        Button leave = list.findViewById(R.id.btn_lianmai);
        // The button shows the cancel text because the guest already holds a seat.
        assertEquals(room.getString(R.string.cancel_connect), leave.getText().toString());

        leave.performClick();
        // Each poll reads the server again until no seat has a user.
        Waits.until(() -> seatHolder(hosted) == 0);
    }

    /** Who sits on the room's seats, as the server has it (0: nobody). */
    private static int seatHolder(LiveRoomInfoP hosted) {
        // Reads the type 3 room's seats from the server on every call, so it reflects the latest
        // state.
        CheckSeatInfoP seats = LiveRooms.call(cb -> LiveController.getInstance2().checkRoomSeatUsers(hosted.getId(), 3, cb));
        int holder = 0;
        for (UserBasicInfo seat : seats.getRoom_seats()) {
            // Taking the maximum gives a non-zero value while anyone sits, since an empty seat has
            // user id 0; for example, seats of 0, 42 and 0 give 42.
            holder = Math.max(holder, seat.getUser_id());
        }
        return holder;
    }
}
