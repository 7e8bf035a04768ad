// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

/** Holds the contact listener. No contact events arise in this process. */
public class EMContactManager {
    private EMContactListener contactListener;

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }
}
