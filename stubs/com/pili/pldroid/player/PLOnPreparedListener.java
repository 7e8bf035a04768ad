// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): prepared callback.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
