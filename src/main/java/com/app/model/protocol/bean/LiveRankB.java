/*
 * A rank entry as three fields behind getters and setters: the user's id, small avatar and flower
 * count.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A user on the rank of a live show. Serializable because LiveMessage and GiftNotifyB hold it.
 */
public class LiveRankB implements Serializable {
    private int id;
    private String avatar_small_url;
    /**
     * Held as given: rank order is neither derived nor kept here, and an absent count reads 0.
     */
    private int flower_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }
}
