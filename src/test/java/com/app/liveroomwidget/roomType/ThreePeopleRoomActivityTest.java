/*
 * Exercises the voice-room screens reached through LiveRooms. It covers the host's links to the
 * active-users and bind-lover pages, minimizing a room into a floating bubble and reopening it,
 * and the seat-price line in an empty seat list. Rooms are created over HTTP under the identity
 * that actAs last set, then the app starts as the host and LiveRooms.enter opens the room screen.
 * Minimizing must leave the user in the room on the server and in both channels, and the reopened
 * screen must show the same chat lines. Exiting then clears the current room id and hides the
 * bubble.
 */
package com.app.liveroomwidget.roomType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.BindLoverActivity;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.TopicMessage;
import com.app.utils.BaseConstants;
import com.app.yueai.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ThreePeopleRoomActivityTest {

    @Test
    public void theHostIsOfferedTheActiveUsersAndBindLoversPages() {
        // createRoomOverHttp runs as whoever actAs set last, so the host identity is chosen first.
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(3);
        LiveRooms.startApp(LiveRooms.HOST);
        ThreePeopleRoomActivity room = LiveRooms.enter(hosted.getId());
        assertTrue(room.roomPresenter.isHost());
        View activeUsers = room.findViewById(R.id.tv_active_users);
        View bindLover = room.findViewById(R.id.ll_bind_lover);
        // The two entries may not be visible right after entering, so the test waits before
        // tapping them.
        Waits.until(() -> activeUsers.getVisibility() == View.VISIBLE && bindLover.getVisibility() == View.VISIBLE);

        activeUsers.performClick();
        // Each tap must start exactly one activity. nextStarted takes them in order, so the second
        // check sees only the bind-lover intent.
        assertEquals(ActiveUserActvity.class.getName(), LiveRooms.nextStarted().getComponent().getClassName());
        bindLover.performClick();
        assertEquals(BindLoverActivity.class.getName(), LiveRooms.nextStarted().getComponent().getClassName());
    }

    @Test
    public void minimizeLeavesTheVoiceRoomScreenAndItsFloatOpensItAgain() {
        MainActivity main = LiveRooms.startApp(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(1);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        // The empty callback ignores the send result. The wait below checks the shown line
        // instead.
        room.onSend("hello", "", new RequestDataCallback<>());
        Waits.until(() -> contents(room).contains("hello"));
        // Snapshot of the chat lines, compared later with what the reopened screen shows.
        List<String> lines = contents(room);

        room.findViewById(R.id.img_more_options).performClick();
        // The minimize entry lives in the popup that the more-options button opens, which is the
        // latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_minimize).performClick();
        assertTrue(room.isFinishing());
        // The system destroys the closed screen and resumes the one under it.
        new Instrumentation().callActivityOnDestroy(room);
        new Instrumentation().callActivityOnResume(main);
        // Still in the room: on the server, in its signaling and voice channels.
        int hostId = room.roomPresenter.getCurrentUser().getId();
        LiveRoomUserP users = LiveRooms.call(cb -> LiveController.getInstance2().getRoomUsers(null, hosted.getId(), cb));
        assertTrue(users.getUsers().stream().anyMatch(u -> u.getId() == hostId));
        assertEquals(hosted.getId(), BaseRuntimeData.getInstance().getCurrent_room_id());
        assertTrue(RTMAgoraHelper.getInstance().isChannelJoined());
        assertFalse(AgoraHelper.getInstance().shouldJoin(hosted.getChannel_name()));
        View bubble = main.findViewById(R.id.float_widget);
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // A down and an up at the same point, ten pixels in, reach the bubble through its touch
        // handling as a tap, rather than through performClick.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        NormalRoomActivity again = LiveRooms.openRoom(LiveRooms.nextStarted());
        // The reopened screen must show the same lines in the same order as before minimizing.
        assertEquals(lines, contents(again));

        again.roomPresenter.exitRoom();
        // Idling the looper in 100 ms steps inside the wait lets the main-thread work posted by
        // exitRoom run between checks.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return again.isFinishing();
        });
        // Leaving the room must start the ending screen as the next activity.
        assertEquals(ThreePeopleEndingActivity.class.getName(), LiveRooms.nextStarted().getComponent().getClassName());
        assertEquals(0, BaseRuntimeData.getInstance().getCurrent_room_id());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    /** With nobody asking for a seat, the host's seat list tells what a seat costs in red beans. */
    @Test
    public void anEmptySeatListShowsTheSeatPrice() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.HOST);
        // The static price is saved here and restored in finally, so the value set below does not
        // leak into other tests.
        int price = BaseConstants.applyUpOrmosiaNum;
        // The price the home config gives (the backend stand-in serves none).
        BaseConstants.applyUpOrmosiaNum = 20;
        try {
            NormalRoomActivity room = LiveRooms.enter(hosted.getId());
            room.findViewById(R.id.img_lianmai).performClick();
            // Waits until the latest popup is showing. Only then is its price text taken, because
            // the seat list may open after the tap returns.
            TextView count = Waits.until(() -> {
                PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return list != null && list.isShowing()
                        ? (TextView) list.getContentView().findViewById(R.id.txt_apply_up_ormosia_num) : null;
            });
            assertEquals(View.VISIBLE, count.getVisibility());
            // With the price at 20, the text must contain "20" followed at once by the red-bean
            // label from the room's resources.
            assertTrue(count.getText().toString().contains("20" + room.getString(R.string.red_bean)));
        } finally {
            BaseConstants.applyUpOrmosiaNum = price;
        }
    }

    /**
     * String.valueOf turns a null content into "null" instead of failing, so lists with empty
     * messages still compare element by element.
     */
    private static List<String> contents(NormalRoomActivity room) {
        List<String> lines = new ArrayList<>();
        for (TopicMessage m : LiveRooms.topics(room)) {
            lines.add(String.valueOf(m.getContent()));
        }
        return lines;
    }
}
