/*
 * Because room_id defaults to 0, an answer without the field reads the same as one with no room.
 */
package com.app.model.protocol;

/**
 * Answer to a match or blind-date request: the room to go to, 0 when there is none.
 */
public class MatchNoGoRoomP extends BaseProtocol {
    private int room_id;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
