/*
 * Tests room entry through the function router and LiveController. The cases are a single entry
 * with its double-enter guard, a locked room that asks for its password followed by a switch to
 * another room that asks for confirmation, and the mapping from live type to room screen class.
 * Every entry is completed by taking the router's next started intent and opening it. Dialogs are
 * found by polling for the latest showing dialog that has a right button.
 */
package com.app.liveroomwidget.userController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.ControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.roomType.SevenPeopleRoomActivity;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.roomType.VipRoomActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.GeneralResultP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class LiveControllerTest {

    @Test
    public void aGuestEntersThroughTheRouterOnce() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.GUEST);
        LiveRoomForm form = new LiveRoomForm();
        form.id = hosted.getId();

        ControllerFactory.getFunctionRouter().gotoLiveRoom(form);
        NormalRoomActivity room = LiveRooms.openRoom(LiveRooms.nextStarted());
        assertFalse(room.roomPresenter.isHost());
        assertEquals(hosted.getId(), BaseRuntimeData.getInstance().getCurrent_room_id());
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        // The grid shows one item per seat of the room as it was created.
        assertEquals(hosted.getRoom_seats().size(), seats.getAdapter().getItemCount());

        // Double-enter guard: the router sends nothing, and the controller's answer opens nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        ControllerFactory.getFunctionRouter().gotoLiveRoom(form);
        // The router must open no dialog the second time. The direct enterRoom call below does
        // show a progress dialog, and once that closes no activity has been started and the open
        // room is not finishing.
        assertSame(before, ShadowDialog.getLatestDialog());
        LiveController.getInstance2().enterRoom(form);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(before, progress);
        Waits.until(() -> !progress.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(room.isFinishing());
    }

    @Test
    public void aLockedRoomAsksForItsPasswordAndAnotherRoomForConfirmation() {
        LiveRooms.actAs(LiveRooms.OTHER);
        LiveRoomInfoP other = LiveRooms.createRoomOverHttp(2);
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP locked = LiveRooms.createRoomOverHttp(2);
        // Locked as the host with "1234", the same text the guest types into the password dialog
        // below.
        GeneralResultP lock = LiveRooms.call(cb -> LiveController.getInstance2().setRoomLocked(false, locked.getId(), "1234", cb));
        assertTrue(lock.isErrorNone());
        LiveRooms.startApp(LiveRooms.GUEST);

        LiveRoomForm form = new LiveRoomForm();
        form.id = locked.getId();
        ControllerFactory.getFunctionRouter().gotoLiveRoom(form);
        Dialog ask = shownRoomDialog();
        ((EditText) ask.findViewById(R.id.edit_input)).setText("1234");
        ask.findViewById(R.id.btn_right).performClick();
        NormalRoomActivity first = LiveRooms.openRoom(LiveRooms.nextStarted());
        assertEquals(locked.getId(), first.roomPresenter.getRoomId());

        form = new LiveRoomForm();
        form.id = other.getId();
        ControllerFactory.getFunctionRouter().gotoLiveRoom(form);
        // Entering a second room while in the first raises a confirmation dialog. Its right button
        // switches rooms: the first screen finishes and the current room id moves to the second
        // room.
        shownRoomDialog().findViewById(R.id.btn_right).performClick();
        NormalRoomActivity second = LiveRooms.openRoom(LiveRooms.nextStarted());
        assertEquals(other.getId(), second.roomPresenter.getRoomId());
        assertTrue(first.isFinishing());
        assertEquals(other.getId(), BaseRuntimeData.getInstance().getCurrent_room_id());
    }

    @Test
    public void eachLiveTypeOpensItsRoomScreen() {
        LiveRooms.startApp(LiveRooms.GUEST);
        // Indexed by live type. Index 0 is unused and holds null, and types 1 and 2 both map to
        // NormalRoomActivity; type 2 is skipped in the loop.
        Class<?>[] screens = {null, NormalRoomActivity.class, NormalRoomActivity.class,
                ThreePeopleRoomActivity.class, VipRoomActivity.class, SevenPeopleRoomActivity.class};
        for (int type : new int[] {1, 3, 4, 5}) {
            LiveRooms.actAs(LiveRooms.HOST);
            LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(type);
            LiveRooms.actAs(LiveRooms.GUEST);
            BaseRoomActivity room = LiveRooms.enter(hosted.getId());
            assertEquals(screens[type], room.getClass());
            assertEquals(type, room.liveType);
            // Each room is left and finished before the next type is created, so the guest is
            // never in two rooms at once.
            room.roomPresenter.exitRoom();
            Waits.until(room::isFinishing);
        }
    }

    /**
     * Returns the newest dialog once it is showing and has a right button. Returning null from the
     * lambda keeps the wait polling, so a dialog that is not yet showing, or has no right button,
     * is never returned.
     */
    private static Dialog shownRoomDialog() {
        return Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_right) != null ? d : null;
        });
    }
}
