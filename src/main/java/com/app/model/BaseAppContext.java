package com.app.model;

/**
 * Process-wide switches read by the core classes.
 */
public class BaseAppContext {
    /** When true, LanguageHelper applies the language the user picked instead of the system one. */
    public static boolean i18n = false;
}
