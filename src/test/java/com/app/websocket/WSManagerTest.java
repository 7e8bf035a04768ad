/*
 * Checks how a websocket push reaches the app's message listeners. A listener is added to the
 * MsgPush singleton and release() sets its queue running. After sign-in WSManager is initialised,
 * and the test waits for a connected client. The socket server then pushes a ping, a token and a
 * room notice. Only the room notice reaches the listener, with an "isWebSocket" field placed
 * first. The finally block removes the listener, so no other test sees it.
 */
package com.app.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.SocketServer;

import com.app.msg.IMsgListener;
import com.app.msg.MsgPush;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class WSManagerTest {

    @Test
    public void aPushedMessageReachesTheMessageListeners() {
        List<String> got = new CopyOnWriteArrayList<>();
        IMsgListener<byte[]> listener = new IMsgListener<byte[]>() {
            @Override
            public void message(byte[] data) {
                got.add(new String(data));
            }

            @Override
            public void cid(String cid, String from) {
            }
        };
        // As the message service does: it listens to the push queue and runs it.
        MsgPush.getInstance().addListener(listener);
        MsgPush.getInstance().release();
        try {
            // Signing in asks for the websocket address; MainActivity then starts the client.
            Session.signIn();
            WSManager.instance().init();
            Waits.until(() -> SocketServer.connectedCount() > 0);

            // A heartbeat answer and a token are the client's own business.
            assertTrue(SocketServer.push("{\"action\":\"ping\"}") > 0);
            SocketServer.push("{\"action\":\"create_token\",\"online_token\":\"t1\"}");
            SocketServer.push("{\"action\":\"room_notify\",\"id\":7,\"push_code\":\"c7\"}");
            Waits.until(() -> !got.isEmpty());
            assertEquals("{\"isWebSocket\":\"true\",\"action\":\"room_notify\",\"id\":7,\"push_code\":\"c7\"}",
                    got.get(0));
            // A single entry shows the ping and the token push were not passed on; only the later
            // room notice was.
            assertEquals(1, got.size());
        } finally {
            MsgPush.getInstance().removeListener(listener);
        }
    }
}
