/*
 * Adapts the chat SDK's EMCallBack to a two-method listener, posting each forwarded result to a
 * Handler on the context's main looper. Only success and the user-not-found error reach the
 * listener; progress is ignored.
 */
package com.app.hx.callback;

import android.content.Context;
import android.os.Handler;

import com.app.util.MLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

/**
 * Result of an HXHelper login, handed to the listener on the main thread: success, or an unknown
 * user (the caller then fetches the chat account again). Other failures are only logged.
 */
public class HXLoginCallBack implements EMCallBack {
    private final Handler handler;
    private final HXLoginListener listener;

    public HXLoginCallBack(Context context, HXLoginListener listener) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread the
        // SDK calls back on.
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed; the posted runnable then does nothing.
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }
        });
    }

    @Override
    public void onError(int code, String error) {
        MLog.e("XX", "hx login failed: " + code + " " + error);
        // Every other error code is only logged above, and the listener hears nothing.
        if (code == EMError.USER_NOT_FOUND) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUserNotFound();
                    }
                }
            });
        }
    }

    @Override
    public void onProgress(int progress, String status) {
    }

    public interface HXLoginListener {
        void onLoginSuccess();

        void onUserNotFound();
    }
}
