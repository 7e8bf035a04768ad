/*
 * Checks that a "match_maker_evaluation" push makes the main screen open the rating dialog. The
 * app is launched after sign-in, so it lands on MainActivity. YAService is started by hand and the
 * test waits for a socket client to connect. The pushed nickname and content then appear in the
 * dialog's fields.
 */
package com.app.yueai.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.SocketServer;

import chat.dialog.BroadImpressionDialog;

import com.app.yueai.Screens;
import com.app.yueai.service.YAService;
import com.jieyuanhunlian.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void aWebsocketRatingRequestOpensTheRatingDialog() {
        // Signing in first makes the launch go straight to the main screen.
        Session.signIn();
        assertEquals(MainActivity.class, Screens.launch().getClass());
        // The app's message service runs (the app starts it on a push or when it goes to the
        // background); it takes the websocket's messages off the queue.
        Robolectric.buildService(YAService.class).create();
        Waits.until(() -> SocketServer.connectedCount() > 0);

        // The dialog is expected to show the nickname and content fields of this payload.
        SocketServer.push("{\"action\":\"match_maker_evaluation\",\"box_type\":2,\"user_id\":1002,"
                + "\"nickname\":\"Ajie\",\"content\":\"How was the date?\"}");
        Dialog dialog = Waits.until(() -> ShadowDialog.getLatestDialog() instanceof BroadImpressionDialog
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Ajie", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("How was the date?",
                ((TextView) dialog.findViewById(R.id.tv_impression)).getText().toString());
    }
}
