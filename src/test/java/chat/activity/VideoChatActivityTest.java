/*
 * Drives the video call screen end to end. A signed-in caller places a call from the video home,
 * and a second RTM client in the same process logs in as the callee and accepts every invitation
 * through Answering. Each test gets the call screen's start intent from call(), then checks what
 * the screen shows: the local camera view, a gift impression dialog, gift banners relayed over the
 * call's channel, or a rating dialog after hanging up. The three fields hold what a test opened,
 * so closeScreens can release it afterwards; each is checked for null because no test sets all
 * three.
 */
package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;
import backend.SocketServer;

import chat.Chats;
import chat.dialog.BroadImpressionDialog;
import chat.dialog.ImpressionDialog;

import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.LiveRooms;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.yueai.service.YAService;
import com.google.gson.Gson;

import demo.tuboshu.com.chatlib.R;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class VideoChatActivityTest {

    /**
     * Set by call() and logged out after each test.
     */
    private RtmClient callee;
    /**
     * Only the banner test creates and joins a channel.
     */
    private RtmChannel channel;
    /**
     * Only listen() sets this, so only tests that need the server's websocket messages start the
     * service.
     */
    private ServiceController<YAService> service;

    @After
    public void closeScreens() {
        Chats.closeAll();
        if (channel != null) {
            channel.release();
        }
        if (callee != null) {
            callee.logout(null);
        }
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void anAnsweredCallOpensTheCallScreenInTheCallsChannel() {
        Intent open = call(1002, "阿杰");
        // The start intent carries the call as a PhoneChatP under "param", and its channel is
        // named with a "call_" prefix.
        PhoneChatP call = (PhoneChatP) open.getSerializableExtra("param");
        assertTrue(call.getChannel_name().startsWith("call_"));
        // get() returns the created activity once the screen is open.
        VideoChatActivity screen = Chats.open(VideoChatActivity.class, open).get();
        // Joined: the local camera is drawn.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_local)).getChildCount());
    }

    @Test
    public void aGiftFromTheOtherSideShowsAnImpressionOnTheCallScreen() {
        // The impression reaches the caller over the websocket, so the service must be listening
        // before the call and the gift.
        listen();
        Chats.open(VideoChatActivity.class, call(1002, "阿杰"));
        // 阿杰, on his phone, gives a rose during the call.
        LiveRooms.actAs(LiveRooms.GUEST);
        // The guest's ormosia is set to 1 before the gift is given; isErrorNone asserts that the
        // backend accepted the gift addressed to "1001", the caller that call() signs in.
        Backend.setOrmosia(LiveRooms.GUEST, 1);
        assertTrue(LiveRooms.<GivingGiftP>call(cb -> UserControllerImpl.getInstance()
                .giveGift(new GivingGiftP(1, 1, 0, "1001", 6), cb)).isErrorNone());

        // Waits.until polls until the lambda returns non-null, so the ternary yields null until
        // the latest dialog is an ImpressionDialog, then returns that dialog.
        Dialog impression = Waits.until(() -> ShadowDialog.getLatestDialog() instanceof ImpressionDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("阿杰", ((TextView) impression.findViewById(R.id.tv_nickname)).getText().toString());
        // The gift line is the gift's name, " X", then the count given.
        assertEquals("玫瑰 X1", ((TextView) impression.findViewById(R.id.tv_know)).getText().toString());
    }

    /** Three gifts from the other side at once: two banners slide in and out, the third is not stacked on them. */
    @Test
    public void giftsArrivingTogetherShowAtMostTwoBannersThatEachLeave() {
        Intent open = call(1002, "阿杰");
        String channelName = ((PhoneChatP) open.getSerializableExtra("param")).getChannel_name();
        VideoChatActivity screen = Chats.open(VideoChatActivity.class, open).get();
        // The banners slide in and out within one run of the looper, so the most shown at once is kept.
        LinearLayout banners = screen.findViewById(R.id.ll_gift_banner);
        // shown counts every banner added; most keeps the highest child count seen at an add,
        // because removals are not tracked.
        AtomicInteger shown = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        banners.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.incrementAndGet();
                // The count read here already includes the child just added, so two banners on
                // screen together give 2.
                most.set(Math.max(most.get(), banners.getChildCount()));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // 阿杰's phone, in the call's channel, relays each gift he gives as a live message.
        channel = callee.createChannel(channelName, null);
        channel.join(null);
        // The three messages go out back to back. Each is a "send_gift" LiveMessage serialized
        // with Gson, carrying one rose from sender 1002, the callee.
        for (int i = 0; i < 3; i++) {
            GiftNotifyB gift = new GiftNotifyB();
            gift.setName("玫瑰");
            gift.setNum(1);
            gift.setSender_id(1002);
            LiveMessage message = new LiveMessage("send_gift");
            message.setGift(gift);
            RtmMessage text = callee.createMessage();
            text.setText(new Gson().toJson(message));
            channel.sendMessage(text, null);
        }

        // After the second banner shows, the test waits 500 ms more, so a third banner stacked on
        // the first two would push most above 2.
        Waits.until(() -> shown.get() >= 2);
        long second = System.currentTimeMillis();
        Waits.until(() -> System.currentTimeMillis() - second >= 500);
        assertEquals(2, most.get());
        // Each banner leaves once it has slid out.
        Waits.until(() -> banners.getChildCount() == 0);
    }

    @Test
    public void hangingUpOnAMatchmakerAsksToRateThem() {
        listen();
        VideoChatActivity screen = Chats.open(VideoChatActivity.class, call(1003, "晓琳")).get();
        // Tapping the top-left view hangs up; for callee 1003 this should bring the rating dialog
        // with the callee's nickname.
        Chats.tap(screen.findViewById(R.id.iv_top_left));

        Dialog rating = Waits.until(() -> ShadowDialog.getLatestDialog() instanceof BroadImpressionDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("晓琳", ((TextView) rating.findViewById(R.id.tv_nickname)).getText().toString());
    }

    /** The app's message service runs: it takes the server's websocket messages. */
    private void listen() {
        // create() runs only the service's onCreate; destroy() is left to closeScreens.
        service = Robolectric.buildService(YAService.class).create();
    }

    /**
     * User 1001 signs in (the websocket connects) and calls the user from the video home; the
     * callee, on another client of the same process, answers. The call screen's start intent.
     */
    private Intent call(int calleeId, String nickname) {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        // Gives the caller an ormosia balance of 20 before the call is placed.
        Backend.setOrmosia(Session.MOBILE_1, 20);
        // Waits until the websocket has connected to the socket server, before the callee client
        // is made.
        Waits.until(() -> SocketServer.connectedCount() > 0);
        callee = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "standin-agora-app",
                new RtmClientListener() {
                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                    }

                    @Override
                    public void onMessageReceived(RtmMessage message, String peerId) {
                    }

                    @Override
                    public void onTokenExpired() {
                    }
                });
        // The listener is set before login, so an invitation that arrives just after login is
        // already answered.
        callee.getRtmCallManager().setEventListener(new Answering(callee));
        // Signs in under the callee's id as a string, with "rtm-" and the id as the token.
        callee.login("rtm-" + calleeId, String.valueOf(calleeId), null);
        BaseControllerFactory.getAppController().goVideoHome(calleeId);
        // goVideoHome starts the video home for the callee, and next() takes that start intent.
        VideoHomeActivity home = Chats.open(VideoHomeActivity.class, next()).get();
        TextView name = home.findViewById(R.id.tv_videohome_nickname);
        // Confirming before the home has loaded the callee's nickname would call before the
        // callee's data is on screen.
        Waits.until(() -> nickname.contentEquals(name.getText()));
        Chats.tap(home.findViewById(R.id.tv_videohome_confirm));

        // Confirming starts the call screen; its intent is returned unopened, so each test decides
        // when and how to open it.
        Intent open = next();
        assertEquals(VideoChatActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * Each call takes one intent off the application's queue of started activities, waiting until
     * one is there.
     */
    private static Intent next() {
        return Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The callee's side: accepts each call invitation. */
    private static final class Answering implements RtmCallEventListener {
        private final RtmClient client;

        Answering(RtmClient client) {
            this.client = client;
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation invitation) {
            // Accepts at once with no result callback; the other events are left empty because the
            // callee only receives invitations.
            client.getRtmCallManager().acceptRemoteInvitation(invitation, null);
        }

        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        }
    }
}
