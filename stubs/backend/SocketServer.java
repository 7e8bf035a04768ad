// Stand-in for the app's own server: the websocket that pushes messages to the signed-in app.
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A websocket server on 127.0.0.1 (Java-WebSocket). GET /api/websocket/end_point starts it on
 * first use and answers its address; the app connects to it with "?sid=" and its sid. An unknown
 * sid is refused; a known one gets {"action":"create_token","online_token":..}. A heartbeat
 * {"action":"ping",..} is answered with {"action":"ping"}; reports are taken without an answer.
 * push() sends a message to every connected app, pushTo() to the apps of one user. The stores push
 * when their state has the event: rand_matching (LiveExtraStore), guard_notice, update_user_info and
 * room_notice for a gift given (OtherStore.gifted), video_call_evaluation, match_maker_evaluation
 * and the notification-bar push (empty action) of a system notice (ChatExtraStore), sink_notice
 * for a greeting (ChatStore).
 */
public final class SocketServer extends WebSocketServer {
    static final int PING_INTERVAL = 12;
    /** How long an in-app notice (sink_notice, room_notice) stays on screen, in seconds. */
    static final int NOTICE_SECONDS = 5;
    private static SocketServer server;

    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    private SocketServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    static void routes() {
        Backend.route("GET", "/api/websocket/end_point", true, new Backend.Handler() {
            @Override
            public Map<String, Object> handle(Backend.Request req) {
                return Backend.fields("end_point", startServer(), "ping_interval", PING_INTERVAL);
            }
        });
    }

    /** Starts the server if it is not running; returns its ws:// address. */
    public static synchronized String startServer() {
        if (server == null) {
            SocketServer s = new SocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            s.start();
            try {
                if (!s.started.await(10, TimeUnit.SECONDS) || s.startError != null) {
                    throw new IllegalStateException("websocket server did not start: " + s.startError);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while starting the websocket server");
            }
            server = s;
        }
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    public static synchronized void stopServer() {
        if (server != null) {
            try {
                server.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** Sends the text to every connected app; returns how many got it. */
    public static int push(String message) {
        SocketServer s;
        synchronized (SocketServer.class) {
            s = server;
        }
        if (s == null) {
            return 0;
        }
        int sent = 0;
        for (WebSocket conn : s.getConnections()) {
            if (conn.isOpen() && conn.getAttachment() != null) {
                conn.send(message);
                sent++;
            }
        }
        return sent;
    }

    /** Sends the text to the apps signed in as one user; returns how many got it. */
    static int pushTo(int userId, String message) {
        SocketServer s;
        synchronized (SocketServer.class) {
            s = server;
        }
        if (s == null) {
            return 0;
        }
        int sent = 0;
        for (WebSocket conn : s.getConnections()) {
            if (conn.isOpen() && Integer.valueOf(userId).equals(conn.getAttachment())) {
                conn.send(message);
                sent++;
            }
        }
        return sent;
    }

    /** Sends the message (as JSON) to the apps signed in as one user; returns how many got it. */
    static int pushTo(int userId, Map<String, Object> message) {
        return pushTo(userId, Backend.GSON.toJson(message));
    }

    /** How many signed-in apps are connected. */
    public static int connectedCount() {
        SocketServer s;
        synchronized (SocketServer.class) {
            s = server;
        }
        if (s == null) {
            return 0;
        }
        int n = 0;
        for (WebSocket conn : s.getConnections()) {
            if (conn.isOpen() && conn.getAttachment() != null) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String sid = queryParam(conn.getResourceDescriptor(), "sid");
        UserStore.Account account;
        synchronized (Backend.class) {
            account = UserStore.bySid(sid);
        }
        if (account == null) {
            conn.close(1008, "not logged in");
            return;
        }
        conn.setAttachment(account.id);
        conn.send(Backend.GSON.toJson(Backend.fields("action", "create_token",
                "online_token", UUID.randomUUID().toString().replace("-", ""))));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (conn.getAttachment() == null) {
            return;
        }
        Map<?, ?> packet;
        try {
            packet = Backend.GSON.fromJson(message, Map.class);
        } catch (RuntimeException e) {
            return;
        }
        if (packet != null && "ping".equals(packet.get("action"))) {
            conn.send(Backend.GSON.toJson(Backend.fields("action", "ping")));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    private static String queryParam(String resource, String name) {
        int q = resource == null ? -1 : resource.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String pair : resource.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
