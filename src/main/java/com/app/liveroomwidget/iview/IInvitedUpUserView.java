/*
 * Callbacks for seat invitations: the LiveRoomUserP candidates, a LiveSeatInfo together with the
 * ints joinChannel and hostId, and the invite's SimpleResultP.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.model.protocol.SimpleResultP;

public interface IInvitedUpUserView extends IView{

    void showInvitedUser(LiveRoomUserP getuserList);
    void showInvitedSeat(LiveSeatInfo seatInfo, int joinChannel, int hostId);
    void showInviteResult(SimpleResultP p);
}
