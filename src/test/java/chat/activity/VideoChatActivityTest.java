package chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import chat.Chats;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.PhoneChatP;

import demo.tuboshu.com.chatlib.R;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VideoChatActivityTest {

    @After
    public void closeScreens() {
        Chats.closeAll();
    }

    @Test
    public void anAnsweredCallOpensTheCallScreenInTheCallsChannel() {
        Chats.startApp(Session.MOBILE_1, Session.PASSWORD_1);
        Backend.setOrmosia(Session.MOBILE_1, 20);
        // The callee: user 1002 on another client of the same process, answering every call.
        RtmClient callee = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "standin-agora-app",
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
        callee.getRtmCallManager().setEventListener(new Answering(callee));
        callee.login("rtm-1002", "1002", null);
        try {
            BaseControllerFactory.getAppController().goVideoHome(1002);
            VideoHomeActivity home = Chats.open(VideoHomeActivity.class, next()).get();
            TextView nickname = home.findViewById(R.id.tv_videohome_nickname);
            Waits.until(() -> "阿杰".contentEquals(nickname.getText()));
            Chats.tap(home.findViewById(R.id.tv_videohome_confirm));

            Intent open = next();
            assertEquals(VideoChatActivity.class.getName(), open.getComponent().getClassName());
            PhoneChatP call = (PhoneChatP) open.getSerializableExtra("param");
            assertTrue(call.getChannel_name().startsWith("call_"));
            VideoChatActivity screen = Chats.open(VideoChatActivity.class, open).get();
            // Joined: the local camera is drawn.
            assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_local)).getChildCount());
        } finally {
            callee.logout(null);
        }
    }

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
