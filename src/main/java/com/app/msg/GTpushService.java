/*
 * A started service whose start does no work of its own.
 */
package com.app.msg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's service, named to PushManager.initialize; it keeps running (sticky) while the
 * push SDK needs it and offers no binding.
 */
public class GTpushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after killing it, calling this again
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
