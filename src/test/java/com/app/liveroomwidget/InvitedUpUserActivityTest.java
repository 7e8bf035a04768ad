/*
 * Checks the screen a host uses to pick a member of the room for a seat. In both tests the host
 * creates a room of live type 2 over HTTP, the guest enters it through the live controller, and
 * the host's app opens the room and taps the host info to start the screen. The first test invites
 * the guest's row, checks the result carries the guest's id, and then has the guest take a seat.
 * The second searches for a name nobody has and checks that the empty view shows and the guest's
 * row is gone.
 */
package com.app.liveroomwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.userController.LiveController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class InvitedUpUserActivityTest {

    @Test
    public void theHostInvitesAUserOfTheRoomToASeat() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        // The guest's phone enters the room.
        LiveRooms.actAs(LiveRooms.GUEST);
        String guestName = UserControllerImpl.getInstance().getCurrentLocalUser().getNickname();
        int guestId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        // The guest must be in the room for the host's list to include them.
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());

        LiveRooms.startApp(LiveRooms.HOST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        room.findViewById(R.id.rl_host_info).performClick();
        Intent open = LiveRooms.nextStarted();
        // Tapping the host info must start this screen and no other.
        assertEquals(InvitedUpUserActivity.class.getName(), open.getComponent().getClassName());
        InvitedUpUserActivity page = Robolectric.buildActivity(InvitedUpUserActivity.class, open).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_list);
        // Rows exist only after a layout pass and the list fills asynchronously, so each poll lays
        // it out and returns the guest's row, or null to try again.
        View row = Waits.until(() -> {
            LiveRooms.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                // Children without a name view are skipped.
                if (name != null && guestName.equals(name.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        row.findViewById(R.id.tv_invited_up).performClick();
        // Inviting finishes the screen; its result is read once it is finishing.
        Waits.until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(guestId, shadowOf(page).getResultIntent().getIntExtra("user_id", 0));

        // The invitation stands on the server: the guest's phone may take the seat now.
        LiveRooms.actAs(LiveRooms.GUEST);
        LiveSeatInfo seated = LiveRooms.call(cb -> LiveController.getInstance2().upSeatV2(0, 0, 0, cb));
        assertTrue(seated.isErrorNone());
    }

    @Test
    public void aSearchThatFindsNobodyEmptiesTheList() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.actAs(LiveRooms.GUEST);
        String guestName = UserControllerImpl.getInstance().getCurrentLocalUser().getNickname();
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());

        LiveRooms.startApp(LiveRooms.HOST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        room.findViewById(R.id.rl_host_info).performClick();
        InvitedUpUserActivity page = Robolectric.buildActivity(InvitedUpUserActivity.class, LiveRooms.nextStarted())
                .setup().get();
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The guest's row must show first, so that the empty view later comes from the search and
        // not from a list that had not loaded.
        Waits.until(() -> {
            LiveRooms.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                if (name != null && guestName.equals(name.getText().toString())) {
                    return true;
                }
            }
            return false;
        });

        // Nobody in the room has this name.
        ((EditText) page.findViewById(R.id.et_search)).setText("zzzz");
        page.findViewById(R.id.img_search).performClick();
        Waits.until(() -> page.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // Laid out again so the children reflect the search result before they are checked.
        LiveRooms.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            assertTrue(name == null || !guestName.equals(name.getText().toString()));
        }
    }
}
