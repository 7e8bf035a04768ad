// Stand-in for the Agora raw-data sample plugin (io.agora.rtc.plugin.rawdata, in no SDK): in-process, no media.
package io.agora.rtc.plugin.rawdata;

/** Receives raw video frames from the plugin. */
public interface MediaDataVideoObserver {
    void onCaptureVideoFrame(byte[] data, int frameType, int width, int height, int bufferLength,
                             int yStride, int uStride, int vStride, int rotation, long renderTimeMs);

    void onRenderVideoFrame(int uid, byte[] data, int frameType, int width, int height, int bufferLength,
                            int yStride, int uStride, int vStride, int rotation, long renderTimeMs);
}
