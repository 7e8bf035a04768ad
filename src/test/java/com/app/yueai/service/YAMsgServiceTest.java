/*
 * Delivers a push payload through PushManager and follows it to a visible notification. The
 * delivery produces a request to start YAService with the payload. Robolectric does not run
 * started services by itself, so the test creates and starts the service from the captured intent.
 * It then finds the posted notification by its title and checks its text and the NotificationForm
 * in its tap intent.
 */
package com.app.yueai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.AppTestRunner;

import com.app.model.form.NotificationForm;
import com.igexin.sdk.PushManager;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class YAMsgServiceTest {

    @Test
    public void aPushWithoutActionBecomesANotification() {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"id\":7,\"title\":\"New visitor\",\"body\":\"Someone saw your profile\","
                + "\"client_url\":\"url://m/visitors\",\"created_at\":1700000000}";
        // A true result means the payload was accepted for handling.
        assertTrue(PushManager.getInstance().deliver(app, "task1", "msg1",
                payload.getBytes(Charset.forName("UTF-8"))));

        // The message service is not running, so YAMsgService asks for it with the payload.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(YAService.class.getName(), start.getComponent().getClassName());
        // Starting the service from the captured intent keeps the payload the request carried.
        Robolectric.buildService(YAService.class, start).create().startCommand(0, 1);

        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Other notifications may already be posted, so the one with the payload's title is
        // picked; if none matches, shown stays null and the next assertion throws.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("New visitor".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                shown = n;
            }
        }
        assertEquals("Someone saw your profile", shown.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the notification's PendingIntent wraps, that is, what a tap
        // would start.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        NotificationForm form = (NotificationForm) tap.getSerializableExtra("param");
        assertEquals("url://m/visitors", form.getClient_url());
    }
}
