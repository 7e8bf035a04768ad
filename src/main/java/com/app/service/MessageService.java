/*
 * Hands the Android service life-cycle to a ServiceMain that the subclass supplies. Around it,
 * MsgPush gets release() on create and close() on destroy.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.msg.MsgPush;

/**
 * The app's background service: hands its start intents to the ServiceMain of the app and runs
 * the push message queue while it lives.
 */
public abstract class MessageService extends Service {

    protected abstract ServiceMain getServiceMain();

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs before any onStartCommand, because Android calls onCreate first.
        getServiceMain().init(this);
        MsgPush.getInstance().release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts a sticky service it passes a null intent, and that intent is
        // not handed on.
        if (intent != null) {
            getServiceMain().onStartCommand(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The push queue is closed before ServiceMain tears down.
        MsgPush.getInstance().close();
        getServiceMain().onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
