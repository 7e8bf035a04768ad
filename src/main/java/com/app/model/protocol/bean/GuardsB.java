/*
 * Plain record of a guard: three strings for who it is and two ints for the counts, each behind a
 * getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * A guard of a user: who, the flowers given and the gap to becoming the guard.
 */
public class GuardsB {
    private String nickname;
    private String avatar_small_url;
    private String image_url;
    /**
     * Both counts are stored as given; nothing here keeps guard_gap in step with guard, and both
     * read 0 until set.
     */
    private int guard;
    private int guard_gap;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getGuard() {
        return guard;
    }

    public void setGuard(int guard) {
        this.guard = guard;
    }

    public int getGuard_gap() {
        return guard_gap;
    }

    public void setGuard_gap(int guard_gap) {
        this.guard_gap = guard_gap;
    }
}
