// Stand-in for the Agora RTM SDK (io.agora.rtm): in-process messaging and call invitations.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A client of this process. Logged-in clients are kept in a process-wide registry by user id, so
 * peer messages, channel messages and call invitations reach other clients of the same process.
 * Results and events are posted to the main looper in call order.
 */
public class RtmClient {
    static final int ERR_NOT_LOGGED_IN = 101;
    static final int ERR_INVALID_ARGUMENT = 102;
    static final int ERR_PEER_OFFLINE = 103;
    static final int ERR_INVALID_STATE = 104;

    static final Map<String, RtmClient> LOGGED_IN = new HashMap<>();
    private static Handler mainHandler;

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtmClient(listener);
    }

    public static String getSdkVersion() {
        // Gives a fixed string in this stub, while the SDK returns its own version.
        return "stand-in";
    }

    static void post(Runnable runnable) {
        synchronized (RtmClient.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // All results and events go to the main looper here, while the SDK calls its callbacks and
        // listeners on a thread of its own.
        mainHandler.post(runnable);
    }

    static <T> void succeed(final ResultCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    static void fail(final ResultCallback<?> callback, int code, String description) {
        if (callback == null) {
            return;
        }
        final ErrorInfo error = new ErrorInfo(code, description);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }

    /** Registers this client under userId (replacing an older client of that id). */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        // The token is never read in this stub, while the SDK sends it to its server for
        // authentication.
        if (userId == null || userId.isEmpty()) {
            fail(callback, ERR_INVALID_ARGUMENT, "empty user id");
            return;
        }
        synchronized (RtmClient.class) {
            if (this.userId != null && LOGGED_IN.get(this.userId) == this) {
                LOGGED_IN.remove(this.userId);
            }
            this.userId = userId;
            LOGGED_IN.put(userId, this);
        }
        succeed(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            // Channels this client joined still list it as a member after logout here, while the
            // SDK's logout leaves every channel.
            if (userId != null && LOGGED_IN.get(userId) == this) {
                LOGGED_IN.remove(userId);
            }
            userId = null;
        }
        succeed(callback, null);
    }

    boolean isLoggedIn() {
        synchronized (RtmClient.class) {
            return userId != null && LOGGED_IN.get(userId) == this;
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /** Delivers the text to the peer's onMessageReceived; fails when either side is not logged in. */
    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        final RtmClient peer;
        final String fromId;
        synchronized (RtmClient.class) {
            if (!isLoggedIn()) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            peer = LOGGED_IN.get(peerId);
            fromId = userId;
        }
        if (peer == null) {
            fail(callback, ERR_PEER_OFFLINE, "peer " + peerId + " is offline");
            return;
        }
        final RtmMessage copy = new RtmMessage();
        copy.setText(message.getText());
        if (peer.listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    peer.listener.onMessageReceived(copy, fromId);
                }
            });
        }
        succeed(callback, null);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        // An empty id throws here, and a repeated id gives a second channel object, while the
        // SDK's createChannel returns null in both cases.
        if (channelId == null || channelId.isEmpty()) {
            throw new IllegalArgumentException("empty channel id");
        }
        return new RtmChannel(this, channelId, listener);
    }

    /** Answers true for each peer id that has a logged-in client. */
    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> result = new HashMap<>();
        synchronized (RtmClient.class) {
            for (String peerId : peerIds) {
                result.put(peerId, LOGGED_IN.containsKey(peerId));
            }
        }
        succeed(callback, result);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    /** Logs out; the client should not be used afterwards. */
    public void release() {
        logout(null);
    }
}
