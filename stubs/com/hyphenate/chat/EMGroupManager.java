// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

/** Groups would be loaded from local storage; this process keeps none. */
public class EMGroupManager {
    /**
     * Empty body here; in the SDK this loads the saved groups from the local database into memory.
     */
    public void loadAllGroups() {
    }
}
