/*
 * Checks the seat grid adapter in two ways. The first test uses a real guest room: the first
 * seat's invite area is shown, and a tap on it sends a mic request that the host then finds in the
 * applicant list. The other checks build the adapter directly for other room types, and for seats
 * that carry video views. They call createHolder and bindHolder by hand to control which position
 * each holder gets. The second test makes sure a holder rebound to another seat shows only that
 * seat's video.
 */
package com.app.liveroomwidget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ThreeRoomAreaGridAdapterTest {

    @Test
    public void anEmptySeatShowsAndATapOnItAppliesForTheMic() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.GUEST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        int guestId = room.roomPresenter.getCurrentUser().getId();
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        // Laying out the RecyclerView is what lets findViewHolderForAdapterPosition return a
        // holder for position 0 instead of null.
        LiveRooms.layOut(seats);
        View apply = seats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_invite);
        assertTrue(apply.isShown());
        // The invite area must show the expected label as well as being visible.
        assertEquals("申请相亲", ((TextView) apply.findViewById(R.id.tv_invite_user)).getText().toString());
        apply.performClick();
        // The tap only sends a request, so the wait polls the room's message list for a line of
        // type connect_microphone_msg as proof the request was posted.
        Waits.until(() -> {
            for (TopicMessage m : LiveRooms.topics(room)) {
                if ("connect_microphone_msg".equals(m.getMsg_type())) {
                    return true;
                }
            }
            return false;
        });
        LiveRooms.actAs(LiveRooms.HOST);
        // Reading the applicants as the host shows the server recorded the request; get(0) relies
        // on the guest being the only applicant.
        ApplyUpUserP applicants = LiveRooms.call(room.roomPresenter::requestApplyUpUsers);
        assertEquals(guestId, applicants.getUsers().get(0).getId());

        // The seat layouts of the audio, three-people and seven-people rooms show an empty seat too.
        for (int type : new int[]{1, 3, 5}) {
            ThreeRoomAreaGridAdapter adapter = new ThreeRoomAreaGridAdapter(room, room.roomPresenter, type);
            // The seat data comes from the entered room, so position 0 is the same empty seat
            // checked above.
            adapter.updateSeats(room.getRoomSeatData());
            ThreeViewHolder holder = adapter.createHolder(seats, 0);
            adapter.bindHolder(holder, 0);
            // The holder is never attached to a visible window, so visibility is checked on each
            // ancestor from inviteLayout up to itemView. A single GONE or INVISIBLE parent would
            // hide the seat even with inviteLayout itself VISIBLE.
            for (View v = holder.inviteLayout; v != holder.itemView; v = (View) v.getParent()) {
                assertEquals("room type " + type, View.VISIBLE, v.getVisibility());
            }
            assertEquals("room type " + type, View.VISIBLE, holder.itemView.getVisibility());
        }
    }

    @Test
    public void holdersBoundToOtherSeatsShowThoseSeatsVideo() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.GUEST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        // Two other users sit on the seats, each with the video view the room gives a seat.
        List<RoomSeatData> data = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            UserBasicInfo user = new UserBasicInfo();
            // Offsetting from the owner's id keeps both seat users distinct from the owner and
            // from each other; for example, an owner id of 5 gives 1005 and 1006.
            user.setUser_id(hosted.getRoom_owner().getUser_id() + 1000 + i);
            user.setNickname("seat" + i);
            RoomSeatData seat = new RoomSeatData();
            seat.setUserInfo(user);
            // Each seat gets its own renderer view, so the asserts below can tell them apart by
            // identity.
            seat.setSurfaceView(RtcEngine.CreateRendererView(room));
            data.add(seat);
        }
        ThreeRoomAreaGridAdapter adapter = new ThreeRoomAreaGridAdapter(room, room.roomPresenter, 2);
        adapter.updateSeats(data);
        // Both holders use view type 0 and are bound by hand, the way a grid reuses holders across
        // positions.
        ThreeViewHolder first = adapter.createHolder(seats, 0);
        ThreeViewHolder second = adapter.createHolder(seats, 0);
        adapter.bindHolder(first, 0);
        adapter.bindHolder(second, 1);
        // A full rebind of the grid may hand the holders out the other way round.
        adapter.bindHolder(first, 1);
        adapter.bindHolder(second, 0);
        assertEquals(1, first.videoContainer.getChildCount());
        assertSame(data.get(1).getSurfaceView(), first.videoContainer.getChildAt(0));
        assertEquals(1, second.videoContainer.getChildCount());
        assertSame(data.get(0).getSurfaceView(), second.videoContainer.getChildAt(0));
    }
}
