// Stand-in for the Hyphenate chat SDK (com.hyphenate.util): in-process, in memory, no network.
package com.hyphenate.util;

/** Base of the app's image path helpers; the callers use none of its own members. */
public class ImageUtils {
}
