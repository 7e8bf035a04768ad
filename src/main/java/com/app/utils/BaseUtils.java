package com.app.utils;

/**
 * Small checks and conversions shared by the whole app.
 */
public class BaseUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
