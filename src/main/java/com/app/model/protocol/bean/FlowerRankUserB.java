/*
 * A single string behind a getter and setter; as a Serializable with no serialVersionUID, its
 * stream identity is computed from the class's shape.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A user on a flower ranking. Serializable because UserBasicInfo and GiftNotifyB hold it.
 */
public class FlowerRankUserB implements Serializable {
    private String avatar_small_url;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }
}
