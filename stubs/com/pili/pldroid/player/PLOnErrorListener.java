// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): error callback.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int what);
}
