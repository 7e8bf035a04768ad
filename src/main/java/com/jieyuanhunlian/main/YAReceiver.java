/*
 * Starts the splash screen in a new task, since a receiver's context has no task of its own. It
 * passes on the client_url of the NotificationForm found under "param".
 */
package com.jieyuanhunlian.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.model.form.NotificationForm;
import com.app.yueai.splash.SplashActivity;

/**
 * Receives the tap on a push notification (NotificationBarManager, YYServiceMain) and opens the
 * app through its splash screen, which takes a signed-in user to the main screen with the
 * notification's client_url.
 */
public class YAReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, SplashActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationForm form = (NotificationForm) intent.getSerializableExtra("param");
        // Without a "param" extra the app still opens, only without a clientUrl.
        if (form != null) {
            open.putExtra("clientUrl", form.getClient_url());
        }
        context.startActivity(open);
    }
}
