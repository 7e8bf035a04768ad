// Stand-in for the SVGA player (com.opensource.svgaplayer): playback callback.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
