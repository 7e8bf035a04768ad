/*
 * Android service shell that gets its logic from the YYServiceMain singleton and decides on each
 * start whether to run in the foreground.
 */
package com.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.app.util.Util;

public class YYService extends MessageService {

    @Override
    protected ServiceMain getServiceMain() {
        return YYServiceMain.instance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground mode posts notification id 450, which opens the configured start activity
        // when tapped; otherwise any foreground notification is removed.
        if (Util.isForegroundNeeded(this)) {
            Intent n = new Intent(this, RuntimeData.getInstance().getAppConfig().startActivity);
            PendingIntent pending = PendingIntent.getActivity(this, 0, n, 0);
            Notification notification = new Notification.Builder(YYService.this).setContentIntent(pending).build();
            startForeground(450, notification);

        } else {
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }
}
