/*
 * Seat result holding room_seat as a UserBasicInfo, an int down_user_id and an is_show_evaluate
 * flag; IInvitedUpUserView.showInvitedSeat receives it. LiveMessage has the same down_user_id and
 * is_show_evaluate names but gives its seat as an int room_seat_id.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserBasicInfo;

public class LiveSeatInfo extends BaseProtocol {


    private int down_user_id;
    /**
     * Null when the result carries no seat object, so readers must check it before use.
     */
    private UserBasicInfo room_seat;
    private boolean is_show_evaluate;

    public boolean isIs_show_evaluate() {
        return is_show_evaluate;
    }

    public void setIs_show_evaluate(boolean is_show_evaluate) {
        this.is_show_evaluate = is_show_evaluate;
    }

    public void setDown_user_id(int down_user_id) {
        this.down_user_id = down_user_id;
    }

    public int getDown_user_id() {
        return down_user_id;
    }

    public void setRoom_seat(UserBasicInfo room_seat) {
        this.room_seat = room_seat;
    }

    public UserBasicInfo getRoom_seat() {
        return room_seat;
    }
}
