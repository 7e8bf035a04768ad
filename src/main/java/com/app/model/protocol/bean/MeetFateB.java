/*
 * Two strings, a nickname and an avatar link, behind getters and setters; both stay null until
 * set, and no default image is supplied here.
 */
package com.app.model.protocol.bean;

/**
 * A recommended user.
 */
public class MeetFateB {
    private String user_nickname;
    private String user_avatar_url;

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }
}
