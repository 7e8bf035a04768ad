/*
 * Both sizes come from the system Resources' display metrics, so no Context is needed, and they
 * are read afresh on every call.
 */
package com.app.utils;

import android.content.res.Resources;

/**
 * Size of the display in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
