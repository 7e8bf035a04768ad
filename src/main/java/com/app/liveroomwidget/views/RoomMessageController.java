/*
 * Keeps one process-wide list of room chat messages behind a singleton that is created on the
 * first getInstance call. Callers replace, append or clear the list, and reads return at most the
 * newest 200 messages.
 */
package com.app.liveroomwidget.views;

import com.app.model.protocol.TopicMessage;

import java.util.ArrayList;
import java.util.List;

public class RoomMessageController {

    /**
     * Public, so code can read or replace it without going through getInstance.
     */
    public static RoomMessageController instance;
    private List<TopicMessage> messages = new ArrayList<>();

    public static RoomMessageController getInstance() {
        if (instance == null) {
            instance = new RoomMessageController();
        }
        return instance;
    }

    /**
     * 设置消息数组
     */
    public void setMessages(List<TopicMessage> messages) {
        // Replaces the contents in place, so the same list object is kept; a null argument throws
        // from addAll.
        if (this.messages.size() > 0) {
            this.messages.clear();
        }
        this.messages.addAll(messages);
    }

    /**
     * 增加message
     */
    public void addMessage(TopicMessage message) {
        if (messages != null) {
            messages.add(message);
        }
    }

    /**
     * 最近的200条消息
     */
    public List<TopicMessage> getRecentMessages() {
        // With 250 held, returns a new list of entries 50 to 249. With 150, returns the held list
        // itself, so later adds show through it. With none, returns null rather than an empty
        // list.
        if (messages != null && messages.size() > 0) {
            if (messages.size() <= 200) {
                return messages;
            } else {
                return new ArrayList<>(messages.subList(messages.size() - 200, messages.size()));
            }
        }
        return null;
    }

    /**
     * The recent messages (see getRecentMessages), or null when there are none.
     */
    public List<TopicMessage> getMessages() {
        return getRecentMessages();
    }

    /**
     * Keeps a copy of the given messages in place of the held ones.
     */
    public void saveMessages(List<TopicMessage> messages) {
        setMessages(messages);
    }

    /**
     * Same effect as clearMessages.
     */
    public void clear() {
        clearMessages();
    }

    public void clearMessages() {
        if (messages != null && messages.size() > 0) {
            messages.clear();
        }
    }
}
