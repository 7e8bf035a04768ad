/*
 * Normalizes URLs as plain text; nothing is parsed or encoded.
 */
package com.app.util;

/**
 * URL helpers for the pages the app opens in a web view.
 */
public class NUtil {

    /**
     * Makes a URL fit to load: trimmed, with http:// when it has no scheme, and without an empty
     * query part ("?&" becomes "?", a trailing '?' or '&' is dropped).
     */
    public static String formatUrl(String url) {
        // Null gives an empty string, so the result is never null.
        if (url == null) {
            return "";
        }
        String result = url.trim();
        if (result.isEmpty()) {
            return result;
        }
        if (!result.contains("://")) {
            result = "http://" + result;
        }
        result = result.replace("?&", "?");
        while (result.endsWith("?") || result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
