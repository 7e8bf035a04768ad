/*
 * Walks one guest through the seat lifecycle of a type 2 room using LiveRoomPresenter. The guest
 * applies and the host sees the application. An accept without an invitation is refused. An
 * invitation is then accepted through its dialog. Mic switching is allowed to the host but refused
 * to another user, and finally the guest leaves the seat. The acting user is switched between
 * calls, so the same presenter's requests go out as guest, host or other. Seat entries on screen
 * are reached by index through the presenter's lookups by user id or seat id.
 */
package com.app.liveroomwidget.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.AppTestRunner;
import app.Waits;

import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class LiveRoomPresenterTest {

    @Test
    public void aGuestIsSeatedOnlyOnInvitationAndOnlyTheHostOrHolderSwitchesTheMic() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.GUEST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        LiveRoomPresenter presenter = room.roomPresenter;
        int guestId = presenter.getCurrentUser().getId();
        assertFalse(presenter.isSeatUser());
        // Before anything else, the guest neither holds a seat nor sits on seat 0.
        assertFalse(presenter.isUserOnSeat(0));

        presenter.applyForSeat(0);
        // The application is confirmed by a connect_microphone_msg line appearing in the room's
        // messages.
        Waits.until(() -> {
            for (TopicMessage m : LiveRooms.topics(room)) {
                if ("connect_microphone_msg".equals(m.getMsg_type())) {
                    return true;
                }
            }
            return false;
        });
        LiveRooms.actAs(LiveRooms.HOST);
        ApplyUpUserP applicants = LiveRooms.call(presenter::requestApplyUpUsers);
        assertEquals(guestId, applicants.getUsers().get(0).getId());

        // Without an invitation the guest cannot take a seat.
        LiveRooms.actAs(LiveRooms.GUEST);
        int seatId = hosted.getRoom_seats().get(0).getId();
        // The seat id is the first seat of the room as created. The refusal shows as a non-empty
        // toast, and the guest stays unseated.
        assertFalse(LiveRooms.toastAfter(() -> presenter.acceptInvite(seatId, true, guestId, 0)).isEmpty());
        assertFalse(presenter.isSeatUser());

        // The host invites; the guest accepts in the dialog the invitation opens.
        LiveRooms.actAs(LiveRooms.HOST);
        presenter.inviteUpForSeat(guestId, 0);
        // Polls for the newest showing dialog with a right button, which is the invitation;
        // returning null keeps the wait going.
        Dialog invite = Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_right) != null ? d : null;
        });
        LiveRooms.actAs(LiveRooms.GUEST);
        invite.findViewById(R.id.btn_right).performClick();
        Waits.until(presenter::isSeatUser);
        // The seat id from findSeatIdByUserId(0) and the one found by the guest's id must name the
        // same seat.
        int heldSeat = presenter.findSeatIdByUserId(0);
        assertEquals(heldSeat, presenter.getSeatIdOfUser(guestId));
        UserBasicInfo seat = room.getRoomSeatData().get(presenter.getSeatIndexByUserId(guestId)).getUserInfo();
        // A newly taken seat starts with its mic on.
        assertTrue(seat.isMicrophone());

        // Another user may not close the guest's mic; the host may.
        LiveRooms.actAs(LiveRooms.OTHER);
        // The other user's attempt is refused with a toast and leaves the mic flag on; the same
        // call made as host then turns it off.
        assertFalse(LiveRooms.toastAfter(() -> presenter.setMicrophone(false, heldSeat, hosted.getId(), null))
                .isEmpty());
        assertTrue(seat.isMicrophone());
        LiveRooms.actAs(LiveRooms.HOST);
        presenter.setMicrophone(false, heldSeat, hosted.getId(), null);
        Waits.until(() -> !seat.isMicrophone());

        // Leaving empties the seat in place, its mic back on, for the next user.
        LiveRooms.actAs(LiveRooms.GUEST);
        int seats = room.getRoomSeatData().size();
        presenter.seatDown(heldSeat, true, guestId, 0);
        Waits.until(() -> !presenter.isSeatUser());
        // The seat list keeps its size: the seat is emptied in place rather than removed, so it is
        // found again by its seat id.
        assertEquals(seats, room.getRoomSeatData().size());
        UserBasicInfo freed = room.getRoomSeatData().get(presenter.getSeatIndexBySeatId(heldSeat)).getUserInfo();
        assertEquals(0, freed.getUser_id());
        assertTrue(freed.isMicrophone());
    }
}
