// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps conversations in memory. A sent message is stored under its recipient (user or room id)
 * and succeeds at once. A one-to-one message addressed to the signed-in user also arrives as a
 * received copy, stored under its sender and handed to the message listeners.
 */
public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    synchronized void clear() {
        conversations.clear();
        listeners.clear();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        store(message.getTo(), message);
        message.status = EMMessage.Status.SUCCESS;
        if (message.callback != null) {
            // Called synchronously on the sending thread here; the SDK reports from its own thread
            // after the server answers.
            message.callback.onSuccess();
        }
        String me = client.getCurrentUser();
        if (message.getChatType() == EMMessage.ChatType.Chat && me != null && me.equals(message.getTo())) {
            EMMessage received = message.receivedCopy();
            store(received.getFrom(), received);
            List<EMMessage> list = Collections.singletonList(received);
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(list);
            }
        }
    }

    /** Stores the message in its conversation unless it is already there. */
    public void saveMessage(EMMessage message) {
        String id = message.direct() == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
        store(id, message);
    }

    /** Returns the stored conversation of that id and type, or null when there is none. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(id);
        return conversation != null && conversation.type == type ? conversation : null;
    }

    /** Everything is kept in memory already, so there is nothing to load. */
    public void loadAllConversations() {
    }

    private synchronized void store(String id, EMMessage message) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, conversationType(message.getChatType()));
            conversations.put(id, conversation);
        }
        conversation.add(message);
    }

    private static EMConversation.EMConversationType conversationType(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }
}
