/*
 * Static string helpers that accept null without throwing.
 */
package com.alipay.b.a.a.a;

/**
 * String helpers of the device report uploader.
 */
public final class a_2 {

    private a_2() {
    }

    /** True for null or blank text. */
    public static boolean a(String text) {
        // The null check runs first, so trim() never sees null; text made only of spaces or
        // control characters counts as blank.
        return text == null || text.trim().length() == 0;
    }

    /** The text to send: null becomes "". */
    public static String e(String text) {
        return text == null ? "" : text;
    }
}
