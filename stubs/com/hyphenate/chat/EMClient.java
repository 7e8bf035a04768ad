// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.EMLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One client per process. Signed-in state and all data live in memory only. */
public class EMClient {
    private static final int ERROR_INVALID_USER = EMError.USER_NOT_FOUND;
    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private EMOptions options;
    private Context context;
    private String currentUser;

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Init with another application (a new process of the app) starts from nothing. */
    public void init(Context context, EMOptions options) {
        if (this.context != null && this.context != context) {
            chatManager.clear();
            chatRoomManager.leaveAll();
            connectionListeners.clear();
            synchronized (this) {
                currentUser = null;
            }
        }
        this.context = context;
        // The options are only stored here; the SDK reads its settings, such as the app key, from
        // them.
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** Fails for an empty user name or password; otherwise signs the user in and reports connected. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR_INVALID_USER, "user name or password is empty");
            }
            return;
        }
        synchronized (this) {
            // Any non-empty password signs in here; the SDK checks the credentials with the server
            // and calls back from its own thread.
            currentUser = username;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Signs out and leaves every joined chat room. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // unbindToken is ignored here.
        synchronized (this) {
            currentUser = null;
        }
        chatRoomManager.leaveAll();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedInBefore() {
        // Only a sign-in made in this process counts here; the SDK also remembers a sign-in across
        // restarts.
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
