// Stand-in for the Umeng analytics SDK (com.umeng.analytics): no server, events go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    /** Counts an event. */
    public static void c(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** Page start. */
    public static void a(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    /** Page end. */
    public static void b(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    /** Whether activities are counted as pages. */
    public static void d(boolean enabled) {
        Log.d(TAG, "activity pages " + enabled);
    }
}
