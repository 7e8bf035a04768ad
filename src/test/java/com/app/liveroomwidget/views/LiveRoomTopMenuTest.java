package com.app.liveroomwidget.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.NormalRoomActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class LiveRoomTopMenuTest {

    @Test
    public void theHostClosesTheRoomFromTheMenu() {
        LiveRooms.startApp(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());

        room.findViewById(R.id.img_more_options).performClick();
        TextView close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_exit_room);
        assertEquals(room.getString(R.string.close_room), close.getText().toString());
        close.performClick();
        Dialog confirm = Waits.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_right) != null ? d : null;
        });
        confirm.findViewById(R.id.btn_right).performClick();
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return room.isFinishing();
        });
        assertEquals(ThreePeopleEndingActivity.class.getName(), LiveRooms.nextStarted().getComponent().getClassName());
    }
}
