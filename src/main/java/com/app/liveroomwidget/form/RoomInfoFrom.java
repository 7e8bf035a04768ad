/*
 * Form that wraps one LiveRoomInfoP. It is set at construction and can be replaced through
 * setRoomInfo.
 */
package com.app.liveroomwidget.form;

import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.model.form.Form;

public class RoomInfoFrom extends Form {
    public RoomInfoFrom(LiveRoomInfoP roomInfo) {
        this.roomInfo = roomInfo;
    }

    private LiveRoomInfoP roomInfo;

    public void setRoomInfo(LiveRoomInfoP roomInfo) {
        this.roomInfo = roomInfo;
    }

    public LiveRoomInfoP getRoomInfo() {
        return roomInfo;
    }
}
