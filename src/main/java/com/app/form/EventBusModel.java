/*
 * Plain data carrier for one bus event. The sender fills code and whichever fields that event
 * needs, and receivers read them according to code. No field is checked or derived.
 */
package com.app.form;

import com.app.model.protocol.ChatListDetailsP.ChatListDetailsB;

import java.util.List;

/**
 * An app event posted on the event bus; code names the event and the other fields carry its data.
 */
public class EventBusModel {
    /**
     * Fields an event does not set keep Java's defaults: 0 for the ints, null for the strings and
     * the list.
     */
    private int code;
    /**
     * count and user_id can be set here but have no getter in this class.
     */
    private int count;
    private String emchat_id;
    private String content;
    private String message_type;
    private String url;
    private int gift_num;
    private String msg_id;
    /**
     * setChatList stores the reference it is given, so later changes to that list show through to
     * receivers.
     */
    private List<ChatListDetailsB> chatList;
    private int tab;
    private int user_id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public List<ChatListDetailsB> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatListDetailsB> chatList) {
        this.chatList = chatList;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
