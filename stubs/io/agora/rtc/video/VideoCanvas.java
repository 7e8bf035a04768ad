// Stand-in for the Agora RTC SDK (io.agora.rtc.video): in-process, no media.
package io.agora.rtc.video;

import android.view.View;

/** The view a uid's video would be drawn in. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
