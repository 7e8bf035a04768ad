/*
 * Registers one message listener and one connection listener with EMClient, and fans each batch of
 * received messages out to the EMmsgListener objects that callers added. Registration is lazy: the
 * first addMessageListener registers, leaveRoom unregisters and drops all listeners, and reset
 * registers again. A disconnect while listeners exist only sets needReset. Nothing in this class
 * calls reset, so callers poll needReset() and call it.
 */
package com.app.hx.main;

import com.app.util.MLog;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per process, over EMClient: hands received chat messages to the live room's listeners.
 * A lost connection while listeners are set marks the registration for reset().
 */
public class EMClientController {
    private static EMClientController instance;

    /**
     * Copy-on-write, so the SDK thread can iterate in onMessageReceived while other threads add or
     * remove listeners, without ConcurrentModificationException.
     */
    private final List<EMmsgListener> listeners = new CopyOnWriteArrayList<EMmsgListener>();
    private boolean registered = false;
    /**
     * volatile because onDisconnected writes it from the SDK's thread and needReset() reads it
     * without the lock.
     */
    private volatile boolean needReset = false;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMmsgListener listener : listeners) {
                // Caught per listener, so one throwing listener does not keep the batch from the
                // rest.
                try {
                    listener.onMessagesReceived(messages);
                } catch (HyphenateException e) {
                    MLog.e("XX", "EMClientController: " + e.toString());
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int errorCode) {
            // With no listeners, nothing is waiting for messages, so no reset is requested.
            if (!listeners.isEmpty()) {
                needReset = true;
            }
        }
    };

    private EMClientController() {
    }

    public static synchronized EMClientController getInstance() {
        if (instance == null) {
            instance = new EMClientController();
        }
        return instance;
    }

    /**
     * Adds the listener once; the first one registers with the chat client.
     */
    public synchronized void addMessageListener(EMmsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Called even when the listener was null or already present; register() returns at once if
        // already registered.
        register();
    }

    public synchronized void removeMessageListener(EMmsgListener listener) {
        listeners.remove(listener);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Leaving the room: its listeners get no more messages.
     */
    public synchronized void leaveRoom() {
        listeners.clear();
        // The connection listener stays added; with the list empty, its onDisconnected sets
        // nothing.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        registered = false;
        needReset = false;
    }

    public boolean needReset() {
        return needReset;
    }

    /**
     * Registers with the chat client again, keeping the listeners.
     */
    public synchronized void reset() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // Cleared first, or register() would skip adding the message listener again.
        registered = false;
        register();
        needReset = false;
    }

    private void register() {
        if (!registered) {
            EMClient.getInstance().addConnectionListener(connectionListener);
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
            registered = true;
        }
    }
}
