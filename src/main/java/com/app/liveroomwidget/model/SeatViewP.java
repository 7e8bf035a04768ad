/*
 * Pairs a seat id and a user id with a SurfaceView, an avatar URL and a closed flag. Unlike the
 * protocol classes, it extends nothing and only stores values.
 */
package com.app.liveroomwidget.model;

import android.view.SurfaceView;

/**
 * 视频SeatView View
 */

public class SeatViewP {
    private int id;
    private int user_id;
    /**
     * Holds a live Android view reference rather than data. It stays null until setSur_view is
     * called.
     */
    private SurfaceView sur_view;
    /**
     * The accessors drop the field's is prefix, giving setClose and isClose. The flag starts
     * false.
     */
    private boolean isClose;
    private String avatar_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public boolean isClose() {
        return isClose;
    }

    public SurfaceView getSur_view() {
        return sur_view;
    }

    public void setSur_view(SurfaceView sur_view) {
        this.sur_view = sur_view;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
