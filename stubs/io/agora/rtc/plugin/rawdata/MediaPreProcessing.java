// Stand-in for the Agora raw-data sample plugin (io.agora.rtc.plugin.rawdata, in no SDK): in-process, no media.
package io.agora.rtc.plugin.rawdata;

import java.nio.ByteBuffer;

/**
 * Holds the plugin and the capture buffer that a native frame hook would fill. The stand-in has no
 * native hook, so no frames arrive.
 */
public class MediaPreProcessing {
    private static MediaDataObserverPlugin callback;
    private static ByteBuffer videoCaptureBuffer;

    public static void setCallback(MediaDataObserverPlugin plugin) {
        callback = plugin;
    }

    public static void setVideoCaptureByteBuffer(ByteBuffer buffer) {
        videoCaptureBuffer = buffer;
    }

    public static void releasePoint() {
        callback = null;
        videoCaptureBuffer = null;
    }
}
