// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

/** A chat user, named by user name, with an optional nick. */
public class EMContact {
    protected String username;
    protected String nick;

    public EMContact() {
    }

    public String getUsername() {
        return username;
    }
}
