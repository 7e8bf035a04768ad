/*
 * Checks peer messages and channel joins through the RTMAgoraHelper singleton. After initRtm and
 * loginRTM2 for the signed-in user, a second RtmClient in the same process logs in as id 1002 and
 * exchanges peer messages with the helper. A repeated initRtm must still let the helper join a
 * channel. Each test waits for loginRTM2's callback before it sends or joins. Received messages
 * and join results are collected in CopyOnWriteArrayLists that the test thread polls through
 * Waits.until.
 */
package com.app.agoralib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.model.protocol.UserSimpleP;

import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RTMAgoraHelperTest {
    /**
     * A shared singleton, so the client and listeners set up by one test carry over into the next.
     */
    private final RTMAgoraHelper helper = RTMAgoraHelper.getInstance();

    @Test
    public void aPointMessageFromAnotherClientReachesThePointMessageListener() {
        UserSimpleP me = Session.signIn();
        // As MainActivity.showUserInfo does with the signed-in user.
        helper.initRtm(me.getApp_id());
        List<String> heard = new CopyOnWriteArrayList<>();
        // Peer id and text are joined with one space, so one string comparison checks both.
        helper.setPointMessageListener((peerId, text) -> heard.add(peerId + " " + text));
        AtomicBoolean in = new AtomicBoolean();
        helper.loginRTM2("rtm-token", String.valueOf(me.getId()), () -> in.set(true));
        Waits.until(in::get);

        // The other side: user 1002 on another client of the same process.
        List<String> peerHeard = new CopyOnWriteArrayList<>();
        RtmClient peer = RtmClient.createInstance(RuntimeEnvironment.getApplication(), me.getApp_id(),
                new RtmClientListener() {
                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                    }

                    @Override
                    public void onMessageReceived(RtmMessage message, String peerId) {
                        peerHeard.add(peerId + " " + message.getText());
                    }

                    @Override
                    public void onTokenExpired() {
                    }
                });
        // Null callbacks: the results of login and send are not observed here; the wait on the
        // helper's listener stands in for them.
        peer.login("rtm-token", "1002", null);
        RtmMessage message = peer.createMessage();
        message.setText("{\"action\":\"bind_lover_response\"}");
        // Addressed to the signed-in user's id as a string, the same id loginRTM2 logged in with.
        peer.sendMessageToPeer(String.valueOf(me.getId()), message, null);
        Waits.until(() -> !heard.isEmpty());
        // The peer 1002 sending {"action":"bind_lover_response"} must arrive as "1002
        // {\"action\":\"bind_lover_response\"}".
        assertEquals("1002 {\"action\":\"bind_lover_response\"}", heard.get(0));

        helper.sendPeerMessage("1002", "reply");
        Waits.until(() -> !peerHeard.isEmpty());
        // The reply must reach the peer's listener tagged with the signed-in user's id, followed
        // by the text.
        assertEquals(me.getId() + " reply", peerHeard.get(0));
        // The other phone goes away: 1002 is offline again for the tests that follow.
        peer.logout(null);
    }

    @Test
    public void aNewClientSignsTheLocalUserInBeforeJoiningAChannel() {
        UserSimpleP me = Session.signIn();
        helper.initRtm(me.getApp_id());
        AtomicBoolean in = new AtomicBoolean();
        helper.loginRTM2("rtm-token", String.valueOf(me.getId()), () -> in.set(true));
        Waits.until(in::get);
        // A later user-info load runs initRtm again, which makes a new client.
        helper.initRtm(me.getApp_id());
        List<String> joins = new CopyOnWriteArrayList<>();
        helper.setJoinListener(new IRTMJoinListener() {
            @Override
            public void onJoinError(int code) {
                joins.add("error " + code);
            }

            @Override
            public void onJoinSuccess() {
                joins.add("joined");
            }
        });
        helper.joinChannel("room_rtm_test");
        Waits.until(() -> !joins.isEmpty());
        assertEquals("joined", joins.get(0));
        // The join flag must be set after success; leaving afterwards keeps later tests out of the
        // channel.
        assertTrue(helper.isChannelJoined());
        helper.leaveChannel();
    }
}
