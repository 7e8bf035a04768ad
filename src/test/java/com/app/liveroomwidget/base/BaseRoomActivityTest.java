/*
 * Covers how a room screen ends and how it filters channel lines. The cases are a host leaving, a
 * guest told of the end through a channel message, a seated guest leaving, and a muted guest
 * trying to chat. Each test creates the room over HTTP as the host, starts the app as the user
 * under test and enters. It then switches the acting user between HOST and GUEST to make server
 * calls on the other side's behalf. The checks read the screen's finishing state, the next started
 * intent, the runtime's current room id and the server's seat list.
 */
package com.app.liveroomwidget.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.alibaba.fastjson.JSON;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BaseRoomActivityTest {

    @Test
    public void theHostLeavingEndsTheLiveOnTheEndingScreen() {
        LiveRooms.startApp(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        assertTrue(room.roomPresenter.isHost());

        room.roomPresenter.exitRoom();
        // The host's exit finishes through steps posted to the main looper, so each poll advances
        // that looper by 100 ms before checking whether the screen is finishing.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return room.isFinishing();
        });
        Intent ending = LiveRooms.nextStarted();
        assertEquals(ThreePeopleEndingActivity.class.getName(), ending.getComponent().getClassName());
        // A current room id of 0 means the app holds no room after the exit.
        assertEquals(0, BaseRuntimeData.getInstance().getCurrent_room_id());
        ThreePeopleEndingActivity page = Robolectric.buildActivity(ThreePeopleEndingActivity.class, ending)
                .setup().get();
        // A host is shown the rl_content_host layout with a filled live timer; the guest test
        // below expects rl_content instead.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_content_host).getVisibility());
        assertFalse(((TextView) page.findViewById(R.id.txt_live_timer)).getText().toString().isEmpty());
    }

    @Test
    public void aGuestSeesTheEndingScreenWhenTheHostEndsTheLive() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.GUEST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());

        // The host's phone ends the live and tells the channel.
        LiveRooms.actAs(LiveRooms.HOST);
        // The host's exit result rides inside the end message, and the guest's ending screen is
        // expected to show the room owner's nickname from it.
        RoomExitP ended = LiveRooms.call(cb -> LiveController.getInstance2().exitRoom(hosted.getId(), cb));
        LiveMessage end = new LiveMessage("end_of_live");
        end.setRoom_id(hosted.getId());
        end.setExitLiveRoomModel(ended);
        LiveRooms.actAs(LiveRooms.GUEST);
        // Calling the presenter's channel listener directly hands it the message as if it had come
        // over the room's channel, so no second running app is needed.
        room.roomPresenter.getChannelListener().onChannelMessage(JSON.toJSONString(end), hosted.getChannel_name());

        // No wait is used before these asserts, so the end message must start the ending screen
        // and finish the room within the listener call.
        Intent ending = LiveRooms.nextStarted();
        assertEquals(ThreePeopleEndingActivity.class.getName(), ending.getComponent().getClassName());
        assertTrue(room.isFinishing());
        ThreePeopleEndingActivity page = Robolectric.buildActivity(ThreePeopleEndingActivity.class, ending)
                .setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_content).getVisibility());
        assertEquals(hosted.getRoom_owner().getNickname(),
                ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void aSeatedGuestLeavingFreesTheSeatAndTheRoom() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.GUEST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        LiveRoomPresenter presenter = room.roomPresenter;
        int guestId = presenter.getCurrentUser().getId();
        LiveRooms.actAs(LiveRooms.HOST);
        // The invitation must exist on the server before the guest accepts; LiveRoomPresenterTest
        // shows an accept without one is refused.
        SimpleResultP invited = LiveRooms.call(cb -> LiveController.getInstance2().inviteUpSeatV2(hosted.getId(), guestId, cb));
        assertTrue(invited.isErrorNone());
        LiveRooms.actAs(LiveRooms.GUEST);
        presenter.acceptInvite(0, true, guestId, 0);
        Waits.until(presenter::isSeatUser);

        presenter.exitRoom();
        Waits.until(room::isFinishing);
        assertEquals(0, BaseRuntimeData.getInstance().getCurrent_room_id());
        // A guest who leaves gets no ending screen, unlike the host, so nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The seats are read back from the server for room type 2. Every seat holding user id 0
        // shows the guest's seat was freed on the server, not only on this screen.
        CheckSeatInfoP seats = LiveRooms.call(cb -> LiveController.getInstance2().checkRoomSeatUsers(hosted.getId(), 2, cb));
        for (UserBasicInfo seat : seats.getRoom_seats()) {
            assertEquals(0, seat.getUser_id());
        }
    }

    @Test
    public void aRoomShowsOnlyItsOwnLinesAndAMutedGuestCannotChat() {
        LiveRooms.actAs(LiveRooms.HOST);
        LiveRoomInfoP hosted = LiveRooms.createRoomOverHttp(2);
        LiveRooms.startApp(LiveRooms.GUEST);
        NormalRoomActivity room = LiveRooms.enter(hosted.getId());
        int guestId = room.roomPresenter.getCurrentUser().getId();

        // A line from the channel shows only when it belongs to this room.
        room.roomPresenter.getChannelListener().onChannelMessage(line(hosted.getId() + 1, "elsewhere"),
                hosted.getChannel_name());
        room.roomPresenter.getChannelListener().onChannelMessage(line(hosted.getId(), "here"),
                hosted.getChannel_name());
        Waits.until(() -> "here".equals(lastLine(room)));
        for (TopicMessage shown : LiveRooms.topics(room)) {
            assertFalse("elsewhere".equals(shown.getContent()));
        }

        // The host mutes the guest: the input closes and a line is refused before it is sent.
        LiveRooms.actAs(LiveRooms.HOST);
        // Called as the host. The guest's input field becoming disabled is the sign that the mute
        // reached this screen.
        room.roomPresenter.muteChat(false, guestId);
        Waits.until(() -> !room.findViewById(R.id.textView_input).isEnabled());
        LiveRooms.actAs(LiveRooms.GUEST);
        // The line count is taken before the send, so the check below can show nothing was added.
        int lines = LiveRooms.topics(room).size();
        // onSend must refuse before sending anything, and the toast it shows must carry the
        // no-chat text.
        String refused = LiveRooms.toastAfter(() -> room.onSend("hi", "", null));
        assertEquals(room.getString(R.string.txt_no_can_chat), refused);
        // Idling the main looper runs any posted append first, so an unchanged count really means
        // no line was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lines, LiveRooms.topics(room).size());
    }

    /**
     * Builds the JSON of a text chat line for the given room id, with a sender that has only a
     * nickname, in the shape the channel listener parses.
     */
    private static String line(int roomId, String text) {
        LiveMessage message = new LiveMessage("send_topic_message");
        message.setRoom_id(roomId);
        UserBasicInfo sender = new UserBasicInfo();
        sender.setNickname("someone");
        message.setUser_info(sender);
        TopicMessage topic = new TopicMessage("text_chat_msg");
        topic.setContent(text);
        message.setTopic_msg(topic);
        return JSON.toJSONString(message);
    }

    /**
     * Returns the newest line's content, or null while nothing is shown, so the wait can poll an
     * empty list without an index error.
     */
    private static String lastLine(NormalRoomActivity room) {
        java.util.List<TopicMessage> shown = LiveRooms.topics(room);
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).getContent();
    }

}
