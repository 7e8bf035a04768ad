// Stand-in for the ijkplayer Java API (tv.danmaku.ijk.media.player): hands on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private static int logLevel;

    /**
     * Every call goes to this platform MediaPlayer and its codecs, not to the library's
     * FFmpeg-based native player.
     */
    private final MediaPlayer player = new MediaPlayer();

    /**
     * Only stores the level, which gates the data-source log line; the library passes it to its
     * native logger.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    @Override
    public void a(final OnPreparedListener listener) {
        // Playback starts once prepared: the callers never start it after preparing.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.a(IjkMediaPlayer.this);
                }
                mp.start();
            }
        });
    }

    @Override
    public void a(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.b(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void a(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.b(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void a(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.c(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void a(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.a(IjkMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void a(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.a(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void a(String path) throws IOException {
        if (logLevel <= Log.DEBUG) {
            Log.d("IjkMediaPlayer", "source " + path);
        }
        player.setDataSource(path);
    }

    @Override
    public void a(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void g() {
        player.prepareAsync();
    }

    @Override
    public void h() {
        player.start();
    }

    @Override
    public void i() {
        player.stop();
    }

    @Override
    public void j() {
        player.pause();
    }

    @Override
    public void p() {
        player.release();
    }

    @Override
    public void q() {
        player.reset();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(long msec) {
        // MediaPlayer takes int milliseconds, so the position is cast to int; the library's player
        // takes the long as is.
        player.seekTo((int) msec);
    }
}
