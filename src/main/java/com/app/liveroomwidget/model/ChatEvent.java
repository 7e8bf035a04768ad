/*
 * Mutable holder that pairs an event name with a list of Hyphenate EMMessage objects. setName and
 * setTag write the same field, so whichever is called last decides the name.
 */
package com.app.liveroomwidget.model;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatEvent {

    private String name;
    /**
     * Holds the list passed to setMessages by reference, so later changes to that list show
     * through getMessages.
     */
    private List<EMMessage> messages;

    public List<EMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The event's name, as the subscribers tell events apart by it. */
    public void setTag(String tag) {
        this.name = tag;
    }
}
