/*
 * Runs one delayed step on the main thread and, through BaseUtils.isActivityDestroyed, tells the
 * listener whether the activity survived the delay.
 */
package com.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Timed steps on a screen.
 */
public class TimeUtils {

    public interface OnPagePauseListener {
        /** The pause begins. */
        void onPause();

        /** The pause is over and the screen is still there. */
        void onResume();

        /** The screen closed before the pause was over. */
        void onInterrupted();
    }

    /**
     * Pauses for delayMillis on the main thread, then resumes: onPause now, then onResume, or
     * onInterrupted when the activity is finishing or gone by then.
     */
    public static void runAfterPause(final Activity activity, long delayMillis, final OnPagePauseListener listener) {
        // onPause runs at once on the caller's thread. Afterwards exactly one of onResume or
        // onInterrupted runs on the main thread, whatever thread called this.
        listener.onPause();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseUtils.isActivityDestroyed(activity)) {
                    listener.onInterrupted();
                } else {
                    listener.onResume();
                }
            }
        }, delayMillis);
    }
}
