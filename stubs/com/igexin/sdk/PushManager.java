// Stand-in for the Getui push SDK (com.igexin.sdk): in-process, no push server; gives a stable local client id.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {
    private static PushManager instance;
    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;
    private boolean running;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Only records the service class and marks push as running; the Getui SDK here starts its push
     * service and connects to its server.
     */
    public void initialize(Context context, Class<? extends Service> serviceClass) {
        pushService = serviceClass;
        running = true;
    }

    /** Records the receiver; like the real service, it gets the client id later, on the main thread. */
    public void registerPushIntentService(final Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GTIntentService receiver = newReceiver();
                if (receiver != null) {
                    receiver.onReceiveClientId(context, clientId(context));
                }
            }
        });
    }

    public void stopService(Context context) {
        running = false;
    }

    /**
     * Hands a pass-through payload to the registered GTIntentService, as a push from the server
     * would. Returns false when push is stopped or nothing is registered.
     */
    public boolean deliver(Context context, String taskId, String messageId, byte[] payload) {
        GTIntentService receiver = running ? newReceiver() : null;
        if (receiver == null) {
            return false;
        }
        String pkg = context.getPackageName();
        receiver.onReceiveMessageData(context, new GTTransmitMessage(pkg, taskId, messageId, payload, pkg, clientId(context)));
        return true;
    }

    private GTIntentService newReceiver() {
        if (intentService == null) {
            return null;
        }
        try {
            return intentService.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + intentService.getName(), e);
        }
    }

    private static String clientId(Context context) {
        // Gives the same id on every device for one package, a name-based UUID of the package name
        // without dashes, while Getui's server gives each device and app its own client id.
        byte[] seed = context.getPackageName().getBytes(Charset.forName("UTF-8"));
        return UUID.nameUUIDFromBytes(seed).toString().replace("-", "");
    }
}
