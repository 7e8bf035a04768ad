// Stand-in for the SVGA player (com.opensource.svgaplayer): an ImageView whose play runs the loops through the callback at once (no frame decoder).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops;
    private SVGACallback callback;

    private final Runnable playRun = new Runnable() {
        @Override
        public void run() {
            SVGACallback cb = callback;
            if (cb == null) {
                return;
            }
            for (int i = 1; i < loops; i++) {
                cb.onRepeat();
            }
            cb.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Number of runs; 0 or less runs until stopAnimation. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        handler.removeCallbacks(playRun);
        // No frames play: for loops > 0, onRepeat runs loops − 1 times and onFinished runs at
        // once; onStep and onPause never fire.
        if (loops > 0) {
            handler.post(playRun);
        }
    }

    public void stopAnimation() {
        handler.removeCallbacks(playRun);
    }
}
