// Stand-in for the Hyphenate chat SDK (com.hyphenate.util): in-process, in memory, no network.
package com.hyphenate.util;

import android.util.Log;

/** Logs through android.util.Log; debug lines only while debug mode is on. */
public class EMLog {
    /** Set by EMClient.setDebugMode. */
    public static boolean debugMode = true;

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
