/*
 * Flat record of a seated user: nickname, age, city and two avatar links, all strings behind
 * getters and setters.
 */
package com.app.model.protocol.bean;

/**
 * A user on a seat of a room shown in the room lists.
 */
public class MatchMakerListOtherB {
    private String nickname;
    /**
     * Age is text, not a number, so it is kept exactly as set, with no range check.
     */
    private String age;
    private String city_name;
    /**
     * Two separate avatar fields, avatar_url and user_avatar_small_url; nothing here falls back
     * from one to the other.
     */
    private String avatar_url;
    private String user_avatar_small_url;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getUser_avatar_small_url() {
        return user_avatar_small_url;
    }

    public void setUser_avatar_small_url(String user_avatar_small_url) {
        this.user_avatar_small_url = user_avatar_small_url;
    }
}
