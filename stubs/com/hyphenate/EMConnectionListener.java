// Stand-in for the Hyphenate chat SDK (com.hyphenate): in-process, in memory, no network.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
