/*
 * Creates one shared instance lazily under the class lock, and guards the player field with the
 * instance lock, so stop and release cannot interleave.
 */
package com.app.service;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The app's one audio player; stopped when the user signs out and released when the service
 * ends. Nothing in the app plays through it yet, so until then both calls find no player.
 */
public class AudioPlayManager {
    private static AudioPlayManager instance = null;

    private MediaPlayer player = null;

    private AudioPlayManager() {
    }

    /**
     * The context is not read; instance() passes null, and whichever call comes first creates the
     * object.
     */
    public static synchronized AudioPlayManager instance(Context context) {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public static AudioPlayManager instance() {
        return instance(null);
    }

    /** Stops what is playing; the player can be started again. */
    public synchronized void stop() {
        // isPlaying is checked so that an idle or already stopped player is left alone.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /** Stops and frees the player. */
    public synchronized void release() {
        if (player != null) {
            player.release();
            // Clearing the field turns later stop and release calls into no-ops.
            player = null;
        }
    }
}
