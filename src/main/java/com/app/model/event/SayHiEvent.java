package com.app.model.event;

import com.app.model.protocol.ChatListDetailsP.ChatListDetailsB;

/**
 * Posted when a greeting to a user was sent, with the message the server made of it.
 */
public class SayHiEvent {
    private int id;
    private ChatListDetailsB chatListDetailsB;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ChatListDetailsB getChatListDetailsB() {
        return chatListDetailsB;
    }

    public void setChatListDetailsB(ChatListDetailsB chatListDetailsB) {
        this.chatListDetailsB = chatListDetailsB;
    }
}
