/*
 * Receives onPlayFinished from IjkPlayerSurfaceview, which calls it only when this listener has
 * been set.
 */
package com.app.ijkplayerlib;

public interface PlayStatusListener {
    public void onPlayFinished();

}
