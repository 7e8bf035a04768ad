/*
 * Carries a list of Hyphenate EMMessage objects together with an event name; both start null and
 * change only through the setters.
 */
package com.app.yueai.message.chat.config;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatEvent {

    private List<EMMessage> messages;
    private String eventName;

    public List<EMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
