/*
 * Tests that a push payload becomes a notification and that tapping it opens the app at the push's
 * link. The test signs in, grants two permissions, and starts YAService with an intent before
 * handing a JSON payload to MsgPush. It then waits for the notification under the payload's
 * created_at value. It resolves the tap intent to the broadcast receiver that the package manager
 * reports, calls its onReceive directly, and checks the screens that follow: splash, main, then
 * the web screen. The service is destroyed in a finally block.
 */
package com.jieyuanhunlian.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.AppTestRunner;
import app.Session;
import app.Waits;

import com.app.activity.WebActivity;
import com.app.model.form.WebForm;
import com.app.msg.MsgPush;
import com.app.yueai.Screens;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.service.YAService;
import com.app.yueai.splash.SplashActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(AppTestRunner.class)
public class YAReceiverTest {

    @Test
    public void tappingAPushOpensTheAppAtItsLink() throws Exception {
        Session.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the service is created, so they are already held
        // when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // startCommand(0, 1) delivers the intent, with its "type" and "back" extras, to
        // onStartCommand using flags 0 and start id 1; create() alone would not pass the intent
        // on.
        ServiceController<YAService> service = Robolectric.buildService(YAService.class,
                new Intent().putExtra("type", 1).putExtra("back", true)).create().startCommand(0, 1);
        try {
            // The payload has id 8 and created_at 200, and the notification is later looked up by
            // the 200, not by the 8.
            MsgPush.getInstance().enqueuePayload(("{\"id\":8,\"created_at\":200,\"title\":\"Offer\","
                    + "\"body\":\"See it\",\"client_url\":\"url://m/products/index\"}")
                    .getBytes(StandardCharsets.UTF_8));
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            // The push is posted under its created_at.
            Notification shown = Waits.until(() -> shadowOf(manager).getNotification(200));

            // The system hands the tap to the receiver that the manifest names for the intent.
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            // Takes the first matching receiver; the list is empty and get(0) throws if no
            // receiver matches the tap intent.
            ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(tap, 0).get(0);
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, tap);
            // The tap has to open the splash screen first and then the main screen, in that order,
            // before the page.
            Screens.next(SplashActivity.class);
            Screens.next(MainActivity.class);
            Intent page = Screens.nextIntent();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            String url = ((WebForm) page.getSerializableExtra("param")).getUrl();
            // The URL must contain the push's path followed by "?", so the link opens with query
            // parameters added.
            assertTrue(url, url.contains("/m/products/index?"));
        } finally {
            // Runs even when an assertion fails, so the service does not outlive the test.
            service.destroy();
        }
    }
}
