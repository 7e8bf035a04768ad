package com.app.liveroomwidget.roomType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppTestRunner;
import app.Waits;

import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.BindLoverActivity;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveRoomInfoP;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ThreePeopleRoomActivityTest {

    @Test
    public void theHostIsOfferedTheActiveUsersAndBindLoversPages() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        LiveRooms.startApp(LiveRooms.HOST);
        ThreePeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        assertTrue(room.roomPresenter.isHost());
        View activeUsers = room.findViewById(R.id.tv_active_users);
        View bindLover = room.findViewById(R.id.ll_bind_lover);
        Waits.until(() -> activeUsers.getVisibility() == View.VISIBLE && bindLover.getVisibility() == View.VISIBLE);

        activeUsers.performClick();
        assertEquals(ActiveUserActvity.class.getName(), LiveRooms.nextStarted().getComponent().getClassName());
        bindLover.performClick();
        assertEquals(BindLoverActivity.class.getName(), LiveRooms.nextStarted().getComponent().getClassName());
    }
}
