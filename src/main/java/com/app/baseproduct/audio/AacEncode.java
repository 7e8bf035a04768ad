/*
 * Encoder handle whose release() does nothing, so it may be called any number of times.
 */
package com.app.baseproduct.audio;

/**
 * The encoder object AudioRecoder holds for one recording. Encoding is done by AudioManager in
 * plain Java (PCM in a WAV frame), which keeps no native codec, so there is nothing to free.
 */
public class AacEncode {

    public void release() {
    }
}
