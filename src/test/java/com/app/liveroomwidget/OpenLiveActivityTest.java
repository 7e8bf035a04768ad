/*
 * Drives the open-live flow from the function router through to the room screen.
 * LiveRooms.nextStarted hands back the started intents in order: first the open page, then the
 * room. The first test taps open, waits for the page to finish, builds the room from the second
 * intent, and checks the host role, the current room, the seats and a sent chat line. The second
 * test closes the page right after tapping open. It listens for OpenLiveMsgEvent on the default
 * EventBus to learn when the room has been made, and then checks that no screen was started.
 */
package com.app.liveroomwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.ControllerFactory;
import com.app.liveroomwidget.adapter.ThreeRoomAreaGridAdapter;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.event.OpenLiveMsgEvent;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicMessage;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class OpenLiveActivityTest {

    /** Hears that the room was made. */
    public static class Made {
        /**
         * Atomic so that the test thread, polling it through Waits.until, sees a value set by
         * whichever thread posts the event.
         */
        final AtomicBoolean made = new AtomicBoolean();

        @Subscribe
        public void on(OpenLiveMsgEvent event) {
            made.set(true);
        }
    }

    @Test
    public void openingARoomShowsItsSeatsAndASentMessage() {
        LiveRooms.startApp(LiveRooms.HOST);
        ControllerFactory.getFunctionRouter().gotoOpenLive();
        Intent open = LiveRooms.nextStarted();
        assertEquals(OpenLiveActivity.class.getName(), open.getComponent().getClassName());
        OpenLiveActivity page = Robolectric.buildActivity(OpenLiveActivity.class, open).setup().get();
        page.findViewById(R.id.ll_open_live).performClick();
        // Waits until the page disables the open button, so the idle below starts only after the
        // tap has taken effect.
        Waits.until(() -> !page.findViewById(R.id.ll_open_live).isClickable());
        // Advances the main looper by five seconds of delayed work, enough for the page's
        // countdown to run out and the page to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(page.isFinishing());

        Intent roomIntent = LiveRooms.nextStarted();
        assertEquals(NormalRoomActivity.class.getName(), roomIntent.getComponent().getClassName());
        NormalRoomActivity room = LiveRooms.openRoom(roomIntent);
        // The presenter and the global runtime data must name the same room, or later room-wide
        // actions would act on another one.
        assertEquals(room.roomPresenter.getRoomId(), BaseRuntimeData.getInstance().getCurrent_room_id());
        assertTrue(room.roomPresenter.isHost());
        RecyclerView seats = room.findViewById(R.id.recy_live_area);
        ThreeRoomAreaGridAdapter seatAdapter = (ThreeRoomAreaGridAdapter) seats.getAdapter();
        assertEquals(2, seatAdapter.getItemCount());
        assertEquals(0, seatAdapter.getUserInfo(0).getUser_id());

        // LiveRooms.call gives the lambda a callback and returns whatever result reaches it, so
        // the send is checked on the spot.
        SimpleResultP sent = LiveRooms.call(cb -> room.onSend("hi", "", cb));
        assertTrue(sent.isErrorNone());
        // Returning null while the last shown line is not "hi" keeps the wait polling. The
        // matching message itself becomes the result.
        TopicMessage last = Waits.until(() -> {
            List<TopicMessage> shown = LiveRooms.topics(room);
            TopicMessage m = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            return m != null && "hi".equals(m.getContent()) ? m : null;
        });
        // The shown line carries the sender's basic info, which must be the current user's.
        assertEquals(room.roomPresenter.getCurrentUser().getNickname(), last.getBasicInfo().getNickname());
    }

    /** The user taps to open, then closes the page before the room is made: no countdown, no room screen. */
    @Test
    public void closingThePageWhileTheRoomIsMadeOpensNoRoom() {
        LiveRooms.startApp(LiveRooms.HOST);
        ControllerFactory.getFunctionRouter().gotoOpenLive();
        OpenLiveActivity page = Robolectric.buildActivity(OpenLiveActivity.class, LiveRooms.nextStarted()).setup().get();
        Made made = new Made();
        // Registered before the tap so the event cannot be missed. It is unregistered in finally
        // so that a failing assert leaves no subscriber on the shared default bus.
        EventBus.getDefault().register(made);
        try {
            page.findViewById(R.id.ll_open_live).performClick();
            // The close tap comes straight after the open tap, before the room-creation answer can
            // arrive.
            page.findViewById(R.id.img_close_page).performClick();
            assertTrue(page.isFinishing());
            // The system destroys the closed page.
            new Instrumentation().callActivityOnDestroy(page);
            // Waiting for the room to be made puts the check after the point where the page would
            // otherwise have gone on to the room screen.
            Waits.until(made.made::get);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        } finally {
            EventBus.getDefault().unregister(made);
        }
        // nextStarted above already took the open page's own intent. Any intent still queued here
        // would come from the closed page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
