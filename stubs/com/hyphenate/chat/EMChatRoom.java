// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

/** A joined chat room. */
public class EMChatRoom {
    /**
     * Has no getId here, unlike the SDK.
     */
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }
}
