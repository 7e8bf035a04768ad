// Stand-in for the ijkplayer Java API (tv.danmaku.ijk.media.player): player interface under the names the code calls.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

public interface IMediaPlayer {

    void a(OnPreparedListener listener);

    void a(OnCompletionListener listener);

    void a(OnInfoListener listener);

    void a(OnSeekCompleteListener listener);

    void a(OnBufferingUpdateListener listener);

    void a(OnErrorListener listener);

    /** Sets the data source. */
    void a(String path) throws IOException;

    /** Sets the display; null detaches it. */
    void a(SurfaceHolder holder);

    /** Prepares asynchronously. */
    void g();

    /** Starts or resumes. */
    void h();

    /** Stops. */
    void i();

    /** Pauses. */
    void j();

    /** Releases. */
    void p();

    /** Resets to the idle state. */
    void q();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    interface OnBufferingUpdateListener {
        void a(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void b(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean a(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean b(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void a(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void c(IMediaPlayer mp);
    }

    /**
     * No setter for this listener is declared here, unlike the library's interface, which has one.
     */
    interface OnVideoSizeChangedListener {
        void a(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
