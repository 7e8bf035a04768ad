/*
 * Drives a random match from start to pairing. Another user first starts matching through the
 * controller. The guest's app then starts its message service, waits for the socket connection,
 * opens the match page through the router and taps start. The test passes once the start button is
 * gone, the tip shows the waiting text, and a countdown view with text appears, which can only
 * happen after the server's pairing message reaches this phone.
 */
package com.app.liveroomwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.AppTestRunner;
import app.Waits;
import backend.SocketServer;

import com.app.controller.ControllerFactory;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.StartMatchP;
import com.app.yueai.service.YAService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class RandomMatchActivityTest {

    @Test
    public void startingAMatchWaitsAndPairsWithAWaitingUser() {
        // Another phone is already waiting for a match.
        LiveRooms.actAs(LiveRooms.OTHER);
        // The other user's request must succeed before the guest starts, or the server would have
        // nobody to pair the guest with.
        StartMatchP waiting = LiveRooms.call(cb -> LiveController.getInstance2().startRandomMatch(0, 0, cb));
        assertTrue(waiting.isErrorNone());

        LiveRooms.startApp(LiveRooms.GUEST);
        // The app's message service runs, and takes the server's socket messages off the queue.
        Robolectric.buildService(YAService.class).create();
        // The pairing message can only arrive over a connected socket, so the page is not opened
        // until the server counts at least one connection.
        Waits.until(() -> SocketServer.connectedCount() > 0);
        ControllerFactory.getFunctionRouter().gotoRandomMatch();
        // The page is built from the intent the router just started, so it gets whatever extras
        // the router put on it.
        RandomMatchActivity page = Robolectric.buildActivity(RandomMatchActivity.class, LiveRooms.nextStarted())
                .setup().get();
        page.findViewById(R.id.btn_start_match).performClick();
        // The start button going GONE shows the click took effect; only then is the tip text
        // compared.
        Waits.until(() -> page.findViewById(R.id.btn_start_match).getVisibility() == View.GONE);
        assertEquals(page.getString(R.string.people_i_wait_for),
                ((TextView) page.findViewById(R.id.txt_tip)).getText().toString());

        // The server pairs the two and tells this phone; the voice chat with its countdown opens.
        TextView countDown = Waits.until(() -> (TextView) page.findViewById(R.id.txt_count_down));
        // An empty countdown would mean the chat view exists but its timer has not begun, so the
        // wait holds out for at least one character.
        Waits.until(() -> countDown.getText().length() > 0);
    }
}
