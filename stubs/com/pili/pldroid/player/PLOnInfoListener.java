// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): info callback.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
