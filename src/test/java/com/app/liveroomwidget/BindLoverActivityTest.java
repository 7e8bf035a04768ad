/*
 * The host makes a three-person room over HTTP, opens it in the app, taps the bind-lover button
 * and builds the binding screen it starts. On that screen the host taps the left avatar, picks the
 * entry in the select dialog and confirms. The test then waits until the left name shows the room
 * owner's nickname, that is, the host.
 */
package com.app.liveroomwidget;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class BindLoverActivityTest {

    @Test
    public void theHostPicksThemselfAsOneOfTheLovers() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        LiveRooms.startApp(LiveRooms.HOST);
        ThreePeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        View bindLover = room.findViewById(R.id.ll_bind_lover);
        // The button shows only after the room has loaded, so the test waits before clicking.
        Waits.until(() -> bindLover.getVisibility() == View.VISIBLE);
        bindLover.performClick();
        BindLoverActivity bind = Robolectric.buildActivity(BindLoverActivity.class, LiveRooms.nextStarted()).setup().get();

        bind.findViewById(R.id.img_left_avatar).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        // Picks the dialog's content entry, then confirms the choice.
        select.findViewById(R.id.ll_content).performClick();
        select.findViewById(R.id.tv_confirm).performClick();
        TextView left = bind.findViewById(R.id.txt_left_name);
        Waits.until(() -> hosted.getRoom_owner().getNickname().equals(left.getText().toString()));
    }
}
