/*
 * Shared helpers for the live-room tests. Seed users are named by mobile, each with a password
 * derived from it; actAs only switches the session, while startApp also clears any room left open
 * and builds the main screen. Rooms are reached through the router: enter asks it for a room,
 * nextStarted polls for the intent it queued, and openRoom builds that activity and waits until
 * its presenter is in the room. call turns any callback request into a blocking answer, Phone
 * drives a separate signaling client in the room's channel, and toastAfter reads the text of the
 * toast an action causes.
 */
package com.app.liveroomwidget;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.Session;
import app.Waits;

import com.app.controller.BaseControllerFactory;
import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.adapter.TopicMessageAdapter;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.TopicMessage;
import com.app.yueai.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live-room steps several tests share: the app started for a seed user, a room made, a room screen opened. */
public final class LiveRooms {
    /**
     * Each mobile's last digit selects its password, so these three must keep distinct last
     * digits.
     */
    public static final String HOST = "13800000001";
    public static final String GUEST = "13800000002";
    public static final String OTHER = "13800000003";

    private LiveRooms() {
    }

    public static String password(String mobile) {
        // The password is a fixed prefix followed by the mobile's last digit.
        return "pass100" + mobile.charAt(mobile.length() - 1);
    }

    /** Signs the user in and opens the main screen, which starts the Agora engines for them. */
    public static MainActivity startApp(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and audio are granted before the main screen starts the engines.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Session.signIn(mobile, password(mobile));
        // The process lives on between tests: a room an earlier test left open is left here, as
        // the app leaves one.
        BaseRoomActivity.finishRoom();
        BaseControllerFactory.getAppController().leaveRoom(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts queued while the main screen was set up are dropped, so nextStarted later returns
        // what the test itself causes.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Switches the session to another seed user, as a second phone would be. */
    public static void actAs(String mobile) {
        // No screen is opened and no room is left; only the user that later requests act as
        // changes.
        Session.signIn(mobile, password(mobile));
    }

    /** Opens a room of the signed-in user on the server, as another phone would. */
    public static LiveRoomInfoP createRoomOverHttp(int liveType) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("live_type", String.valueOf(liveType)));
        // Posts live_type to /api/rooms and blocks until the parsed room comes back.
        return call(cb -> HTTPCaller.Instance().post(LiveRoomInfoP.class,
                RuntimeData.getInstance().getURL("/api/rooms"), params, cb));
    }

    /** Sends one request through the app's controller and returns the answer. */
    public static <T> T call(Consumer<RequestDataCallback<T>> request) {
        // The answer may arrive on another thread; the AtomicReference makes it visible to the
        // polling thread, and Waits.until returns the value it polls.
        AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T value) {
                answer.set(value);
            }
        });
        return Waits.until(answer::get);
    }

    /** Another phone of a user in the room's signaling channel: it speaks there and keeps what it hears. */
    public static final class Phone {
        /**
         * A copy-on-write list lets the test read what was heard while the channel's listener
         * appends to it.
         */
        public final List<String> heard = new CopyOnWriteArrayList<>();
        private final RtmClient client;
        private final RtmChannel channel;

        Phone(int userId, String channelName) {
            client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", null);
            // Logs in with the user id as text, so other members see this client as that user.
            client.login("rtm-token", String.valueOf(userId), null);
            channel = client.createChannel(channelName, new RtmChannelListener() {
                @Override
                public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
                    heard.add(message.getText());
                }

                @Override
                public void onMemberJoined(RtmChannelMember member) {
                }

                @Override
                public void onMemberLeft(RtmChannelMember member) {
                }
            });
            // The channel is joined as soon as the phone is made, so say can be used right away.
            channel.join(null);
        }

        public void say(String text) {
            RtmMessage message = client.createMessage();
            message.setText(text);
            channel.sendMessage(message, null);
        }

        /** Leaves the channel and signs out. */
        public void leave() {
            // The channel is released before the client logs out.
            channel.release();
            client.logout(null);
        }
    }

    /** The user's other phone joins the room's signaling channel. */
    public static Phone phoneInRoom(int userId, String channelName) {
        return new Phone(userId, channelName);
    }

    /** Lays a list out, as a frame would, so that its rows exist. */
    public static void layOut(View list) {
        // Exact measure specs of 1080 by 4000 give the list room to create a row for each item
        // that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The next screen the app starts. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes one queued start; it polls until the app has queued one.
        return Waits.until(() -> shadowOf(app).getNextStartedActivity());
    }

    /** Builds the room screen the intent names and waits until it is in the room. */
    public static <T extends BaseRoomActivity> T openRoom(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        T room = Robolectric.buildActivity(type, intent).setup().get();
        // Tests act only after the presenter reports being in the room.
        Waits.until(() -> room.roomPresenter.isInRoom());
        return room;
    }

    /** Enters the room as the program does from a profile or a list (the router's gotoLiveRoom). */
    public static <T extends BaseRoomActivity> T enter(int roomId) {
        LiveRoomForm form = new LiveRoomForm();
        form.id = roomId;
        // The router queues the room screen's start, which nextStarted picks up.
        ControllerFactory.getFunctionRouter().gotoLiveRoom(form);
        return openRoom(nextStarted());
    }

    /** The lines the room's topic list shows. */
    public static List<TopicMessage> topics(BaseRoomActivity room) {
        RecyclerView list = room.findViewById(R.id.recy_topic);
        return ((TopicMessageAdapter) list.getAdapter()).getMessages();
    }

    /** Runs the action and returns the text of the toast it leads to. */
    public static String toastAfter(Runnable action) {
        // Counting first means only a toast shown after the action ends the wait.
        int before = ShadowToast.shownToastCount();
        action.run();
        Waits.until(() -> ShadowToast.shownToastCount() > before);
        return firstText(ShadowToast.getLatestToast().getView());
    }

    /**
     * Depth-first search for the first TextView; returns null if the view tree has none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A component naming a class that does not exist is reported as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
