/*
 * Each method maps a caller-facing name to one android.util.Log level, with a null message
 * replaced by the text null so that null never reaches Log. The one-argument methods write under
 * DEFAULT_TAG.
 */
package com.app.util;

import android.util.Log;

/**
 * App log. Callers use several names for the same levels; each one writes through
 * android.util.Log. The flags are the debug switch under the names callers read: debug-only
 * toasts and stack traces show only when one is set. All are off by default.
 */
public class MLog {

    /**
     * Tag for the methods that take only a message.
     */
    private static final String DEFAULT_TAG = "MLog";

    public static boolean debug = false;
    public static boolean a = false;
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean enabled = false;

    /**
     * For example, text(null) gives "null", and text("x") gives "x" unchanged.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    /**
     * log, a, d, debug, print and logMessage all write at debug level.
     */
    public static void log(String msg) {
        Log.d(DEFAULT_TAG, text(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void a(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void print(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void logMessage(String msg) {
        Log.d(DEFAULT_TAG, text(msg));
    }

    /**
     * v and verbose write at verbose level, and i and info write at info level.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, text(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    /**
     * warn is the only method that writes at warn level.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    /**
     * e, error, logError and logException all write at error level. logException takes a string,
     * not a Throwable, so no stack trace is written.
     */
    public static void e(String msg) {
        Log.e(DEFAULT_TAG, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void logException(String tag, String msg) {
        Log.e(tag, text(msg));
    }
}
