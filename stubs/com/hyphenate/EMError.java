// Stand-in for the Hyphenate chat SDK (com.hyphenate): in-process, in memory, no network.
package com.hyphenate;

/** Codes passed to EMConnectionListener.onDisconnected. */
public class EMError {
    /**
     * The SDK's codes have other values.
     */
    public static final int USER_REMOVED = 1;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 2;
    /** Login failure: no such user (EMClient.login with an empty user name or password). */
    public static final int USER_NOT_FOUND = 3;
}
