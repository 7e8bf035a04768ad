/*
 * Checks the couple card after a host and a guest are bound on the server. LiveRooms.actAs
 * switches the session between the two seed users, so one process plays both phones. The host
 * asks, the guest replies to an invite message built by hand, and the host retries the bind until
 * the server accepts it. Then the host's app opens the card through the router, and the test waits
 * for the guest's name and checks the host's.
 */
package com.app.liveroomwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.ControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RTMPointMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CpCardActivityTest {

    @Test
    public void theCoupleCardShowsBothLovers() {
        // In a room the host asks the guest to bind, the guest agrees and the host binds them.
        LiveRooms.actAs(LiveRooms.GUEST);
        // Each user's id and name are read while that user is signed in, since the current local
        // user follows the session.
        int guestId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        String guestName = UserControllerImpl.getInstance().getCurrentLocalUser().getNickname();
        LiveRooms.actAs(LiveRooms.HOST);
        int hostId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        String hostName = UserControllerImpl.getInstance().getCurrentLocalUser().getNickname();
        GeneralResultP asked = LiveRooms.call(cb -> LiveController.getInstance2().confirmBind(String.valueOf(guestId), cb));
        assertTrue(asked.isErrorNone());
        LiveRooms.actAs(LiveRooms.GUEST);
        // Built by hand as the guest would receive it: the guest as the user and the host as the
        // room owner.
        RTMPointMessage invite = new RTMPointMessage("bind_lover_request");
        invite.setUser_id(guestId);
        invite.setOnwer_user_id(hostId);
        LiveController.getInstance2().replyBindLover(1, invite);
        LiveRooms.actAs(LiveRooms.HOST);
        // The guest's answer has no callback: the host binds once the server has it.
        Waits.until(() -> LiveRooms.<BindLoverP>call(
                cb -> UserControllerImpl.getInstance().bindLover(0, hostId, guestId, cb)).isErrorNone());

        LiveRooms.startApp(LiveRooms.HOST);
        ControllerFactory.getFunctionRouter().goToCpCardPage();
        CpCardActivity page = Robolectric.buildActivity(CpCardActivity.class, LiveRooms.nextStarted()).setup().get();
        TextView lover = page.findViewById(R.id.tv_name2);
        // The card loads asynchronously, so the guest's name is waited for before the host's is
        // checked.
        Waits.until(() -> guestName.equals(lover.getText().toString()));
        assertEquals(hostName, ((TextView) page.findViewById(R.id.tv_name1)).getText().toString());
    }
}
