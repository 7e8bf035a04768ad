package com.app.model;

/**
 * Constants shared by the core classes.
 */
public class BaseConst {
    /** Log tag of the core classes. */
    public static final String DEBUG_TAG = "XX";
    /** Sent with every request as api_version; release builds raise it in the application. */
    public static String API_VERSION = "1";
}
