/*
 * Checks the guard ranking of a user. The guest is given a balance of 100 on the backend and sends
 * the host one gift with id 2 through the user controller. A third user then opens the host's
 * ranking through the router. The test expects the giver's nickname in the top slot, the bottom
 * bar visible, and its text giving a gap of 10.
 */
package com.app.liveroomwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;
import backend.Backend;

import com.app.controller.ControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class GuardRankingActivityTest {

    @Test
    public void aUsersGuardRankingShowsTheTopGiverAndMyGap() {
        LiveRooms.actAs(LiveRooms.HOST);
        int hostId = UserControllerImpl.getInstance().getCurrentLocalUser().getId();
        // Another phone sends the host a gift worth ten flowers.
        Backend.setOrmosia(LiveRooms.GUEST, 100);
        LiveRooms.actAs(LiveRooms.GUEST);
        // Read while acting as the guest, so this is the giver's own profile.
        UserSimpleP giver = UserControllerImpl.getInstance().getCurrentLocalUser();
        GivingGiftP gift = new GivingGiftP();
        gift.setGift_id(2);
        gift.setGift_num(1);
        gift.setUser_id(String.valueOf(hostId));
        GivingGiftP sent = LiveRooms.call(cb -> UserControllerImpl.getInstance().giveGift(gift, cb));
        assertTrue(sent.isErrorNone());

        // The ranking is viewed by a third user who has given nothing, so the bottom bar shows
        // that viewer's gap.
        LiveRooms.startApp(LiveRooms.OTHER);
        ControllerFactory.getFunctionRouter().goToGuardRanking(hostId);
        GuardRankingActivity page = Robolectric.buildActivity(GuardRankingActivity.class, LiveRooms.nextStarted())
                .setup().get();
        TextView top = page.findViewById(R.id.tv_guard_nickname);
        // The ranking loads asynchronously; waiting for the top name also means the bottom bar has
        // been filled.
        Waits.until(() -> giver.getNickname().equals(top.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_guard_bottom).getVisibility());
        assertEquals("还差10成为守护", ((TextView) page.findViewById(R.id.tv_need_flower_num)).getText().toString());
    }
}
