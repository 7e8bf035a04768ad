/*
 * Holds one room seat: the user in it and the SurfaceView that shows them, each null until set.
 * getUser and getUserInfo return the same field.
 */
package com.app.liveroomwidget.contans;

import android.view.SurfaceView;

import com.app.model.protocol.UserBasicInfo;

import java.io.Serializable;

public class RoomSeatData implements Serializable {

    private SurfaceView surfaceView = null;

    private UserBasicInfo userInfo;

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public UserBasicInfo getUserInfo() {
        return userInfo;
    }

    public UserBasicInfo getUser() {
        return userInfo;
    }

    public void setUserInfo(UserBasicInfo userInfo) {
        this.userInfo = userInfo;
    }
}
