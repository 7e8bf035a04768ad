/*
 * Checks the fans ranking dialog of a three-people room. The guest and a giver enter through the
 * enter helper, and the giver sends a gift to the guest over HTTP to /api/gifts/create. The host
 * then seats the guest through LiveController. Only afterwards is the app started as the host, so
 * the gift already exists on the server when the dialog loads. The seat's fans badge is polled
 * until shown and tapped, and the dialog's total line and first nickname row are awaited until
 * they hold the server's data.
 */
package com.app.liveroomwidget.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GivingGiftP;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class RedRankDialogTest {

    @Test
    public void aSeatsFansOpenWhoGaveItFlowersInTheRoom() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        // enter leaves the current account switched to the one passed in, and its answer is that
        // account's user id.
        int guestId = enter(LiveRooms.GUEST, hosted);
        // 1003 gives the guest two hearts (10 flowers each) in the room.
        enter(LiveRooms.OTHER, hosted);
        // The giver's account is set up through Backend before the gift request. The value 20
        // matches the total the dialog is expected to show.
        Backend.setOrmosia(LiveRooms.OTHER, 20);
        // The request names the receiver, the gift, the count and the room, so the gift is tied to
        // this room's tally.
        List<NameValuePair> gift = Arrays.asList(new NameValuePair("user_id", String.valueOf(guestId)),
                new NameValuePair("gift_id", "2"), new NameValuePair("gift_num", "2"),
                new NameValuePair("room_id", String.valueOf(hosted.getId())));
        assertTrue(LiveRooms.<GivingGiftP>call(cb -> HTTPCaller.Instance().post(GivingGiftP.class,
                RuntimeData.getInstance().getURL("/api/gifts/create"), gift, cb)).isErrorNone());
        LiveRooms.actAs(LiveRooms.HOST);
        // The guest is seated by the host after the gift. The seat then appears at adapter
        // position 0, which the wait below looks up.
        assertTrue(LiveRooms.<LiveSeatInfo>call(cb -> LiveController.getInstance2().upSeatV2(0, guestId, 0, cb))
                .isErrorNone());

        LiveRooms.startApp(LiveRooms.HOST);
        ThreePeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        // The badge is only returned once seat 0 is bound and its fans view is shown. The seat
        // list is laid out again on every poll, because the data arrives after the activity opens.
        View fans = Waits.until(() -> {
            LiveRooms.layOut(seats);
            RecyclerView.ViewHolder seat = seats.findViewHolderForAdapterPosition(0);
            return seat != null && seat.itemView.findViewById(R.id.rl_fans).isShown()
                    ? seat.itemView.findViewById(R.id.rl_fans) : null;
        });
        fans.performClick();

        // The click opens the rank dialog, which is then taken as the latest dialog Robolectric
        // has seen.
        Dialog rank = ShadowDialog.getLatestDialog();
        TextView total = rank.findViewById(R.id.txt_red_value);
        // The wait matches the full text of the total line, seat holder's name and room total
        // together. It therefore only ends after the dialog's data has loaded.
        Waits.until(() -> total.getText().toString().equals("阿杰 本场红花值：20"));
        RecyclerView list = rank.findViewById(R.id.recy_view);
        // The first child carrying a nickname view is taken as the giver's row. Children without
        // one are skipped, and null keeps the wait polling until such a row is bound.
        View row = Waits.until(() -> {
            LiveRooms.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.tv_nickname) != null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        assertEquals("晓琳", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("20红花值", ((TextView) row.findViewById(R.id.tv_safflower_value)).getText().toString());
    }

    /** The user's phone enters the room; answers the user's id. */
    private static int enter(String mobile, LiveRoomInfoP hosted) {
        // actAs switches the account that LiveController and UserControllerImpl calls run as, so
        // the id read afterwards is that account's.
        LiveRooms.actAs(mobile);
        assertTrue(LiveRooms.<LiveRoomInfoP>call(cb -> LiveController.getInstance2().enterRoomById(hosted.getId(), cb))
                .isErrorNone());
        return UserControllerImpl.getInstance().getCurrentLocalUser().getId();
    }
}
