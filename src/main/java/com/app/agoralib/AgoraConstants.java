package com.app.agoralib;

public class AgoraConstants {

    /**
     * Width of the video
     */
    public static final int VIDEO_WIDTH = 360;

    /**
     * Height of the video
     */
    public static final int VIDEO_HEIGHT = 640;

    /**
     * Frame-rate of the video
     */
    public static final int VIDEO_FRAME_RATE = 15;

    /**
     * Bit-rate of the video
     */
    public static final int VIDEO_BITRATE = 1200;

}
