/*
 * Seat-check result that ILiveRoomView.showSeatCheck receives: the current seat occupants as
 * UserBasicInfo, and live info typed as RoomExitP.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserBasicInfo;

import java.util.List;

public class CheckSeatInfoP extends BaseProtocol {
    private List<UserBasicInfo> room_seats;
    /**
     * Reuses RoomExitP, the type that the room-exit callbacks take.
     */
    private RoomExitP live_info;

    public List<UserBasicInfo> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<UserBasicInfo> room_seats) {
        this.room_seats = room_seats;
    }

    public void setLive_info(RoomExitP live_info) {
        this.live_info = live_info;
    }

    public RoomExitP getLive_info() {
        return live_info;
    }
}
