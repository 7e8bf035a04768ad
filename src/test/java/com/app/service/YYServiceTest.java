package com.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.AppTestRunner;
import app.Waits;

import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.app.msg.MsgPush;
import com.app.yueai.service.YAService;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(AppTestRunner.class)
public class YYServiceTest {

    @Test
    public void pushesWithoutActionReachTheNotificationBarAndActionsRouteInTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // As CoreActivity starts it when the app goes to the background.
        ServiceController<YAService> service = Robolectric.buildService(YAService.class,
                new Intent().putExtra("type", 1).putExtra("back", true)).create().startCommand(0, 1);
        try {
            push("{\"id\":7,\"created_at\":100,\"title\":\"New visitor\",\"body\":\"Someone saw you\"}");
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            Notification shown = Waits.until(() -> shadowOf(manager).getNotification(0));
            assertEquals("New visitor", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Someone saw you", shown.extras.getString(Notification.EXTRA_TEXT));

            push("{\"action\":\"update_user_info\",\"user\":{\"id\":1001,\"nickname\":\"Renamed\"}}");
            Waits.until(() -> {
                UserSimpleP user = UserControllerImpl.getInstance().getCurrentLocalUser();
                return user != null && "Renamed".equals(user.getNickname());
            });
        } finally {
            service.destroy();
        }
    }

    /** A payload as the push receiver and the web socket hand it on. */
    private static void push(String json) {
        MsgPush.getInstance().enqueuePayload(json.getBytes(StandardCharsets.UTF_8));
    }
}
