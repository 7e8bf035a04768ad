/*
 * Shows toasts after swapping each toast's internal handler, reached by reflection through the
 * private mTN and mHandler fields, for a wrapper that swallows exceptions during message dispatch.
 * The fields are looked up once in the static block. If that lookup fails they stay null,
 * replaceHandler quietly does nothing, and the toast shows unwrapped. The show() overloads only
 * delegate to showToast.
 */
package com.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 替换toast内部的Handler，避免显示时崩溃
 */
public class ToastUtils {
    private static Field tnField;
    private static Field handlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);

            // Looks up mHandler on the declared type of mTN, not on Toast itself.
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignore) {

        }
    }

    private static void replaceHandler(Toast toast) {
        try {
            // If the reflective lookup failed, tnField is null and the resulting exception is
            // caught, leaving the toast unchanged.
            Object tn = tnField.get(toast);
            Handler originHandler = (Handler) handlerField.get(tn);
            // The default Handler constructor binds the wrapper to the calling thread's looper;
            // without one it throws, and the catch leaves the original handler in place.
            handlerField.set(tn, new SafelyHandlerWarpper(originHandler));

        } catch (Exception ignore) {

        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        replaceHandler(toast);
        toast.show();
    }

    public static void showToast(Toast toast) {
        if (toast != null) {
            replaceHandler(toast);
            toast.show();
        }
    }

    public static void show(Toast toast) {
        showToast(toast);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    private static class SafelyHandlerWarpper extends Handler {

        private Handler wrapped;

        public SafelyHandlerWarpper(Handler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Routes to callbacks or to handleMessage below; any exception thrown there is
                // dropped instead of reaching the looper.
                super.dispatchMessage(msg);
            } catch (Exception ignore) {

            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Delegates to the original handler's own message handling.
            wrapped.handleMessage(msg);
        }
    }
}
