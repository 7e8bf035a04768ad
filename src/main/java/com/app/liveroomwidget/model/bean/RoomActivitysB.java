/*
 * Pairs a small image URL with a second URL; both are null until set.
 */
package com.app.liveroomwidget.model.bean;

/**
 * An activity banner shown in a live room.
 */
public class RoomActivitysB {
    private String image_small_url;
    private String url;

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
