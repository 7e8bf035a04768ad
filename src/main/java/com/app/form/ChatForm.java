/*
 * Carries the other user's ids, nickname and avatar string to the chat screen through plain
 * getters and setters, with no checks.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * The user a chat screen opens with.
 */
public class ChatForm extends Form {
    private String user_id;
    private String nickname;
    private String avator;
    /**
     * emchat_id is a string separate from user_id; both are stored exactly as given.
     */
    private String emchat_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }
}
