/*
 * Hosts a full-size, centered SurfaceView and drives an IjkMediaPlayer that is bound to that
 * surface's holder. The caller sets a source with setPlayingSources. The first call only adds the
 * SurfaceView, and its callback's surfaceChanged then runs preparePlayer. Later calls run
 * preparePlayer directly. preparePlayer replaces any earlier player with a new one, registers this
 * view as its listener, and gives it the source string and the holder. The public control and
 * query methods act on the current player and do nothing, or return 0, while there is none.
 */
package com.app.ijkplayerlib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerSurfaceview extends FrameLayout implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener{

    /**
     * Source string read at each preparation, so a new value takes effect the next time the player
     * is rebuilt.
     */
    private String sources = "";
    private SurfaceView surfaceView;
    /**
     * Null before the first preparation and after release; every control method checks it.
     */
    private IMediaPlayer mediaPlayer;
    private PlayStatusListener playStatusListener;
    /**
     * Stays false until the first setPlayingSources call adds the SurfaceView; after that, the
     * method prepares the player at once instead of waiting for the surface callback.
     */
    private boolean initialized;
    private Context context;

    public IjkPlayerSurfaceview(@NonNull Context context) {
        super(context);
        this.init(context);
    }

    public IjkPlayerSurfaceview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public IjkPlayerSurfaceview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context ctx){
        this.context = ctx;
        this.initialized = false;
    }

    public void setPlayStatusListener(PlayStatusListener listener){
        this.playStatusListener = listener;
    }

    public void setPlayingSources(String src){
        this.sources = src;
        // The first call only creates the surface; the player is prepared once the surface changes
        if (!initialized){
            createSurfaceView();
            this.initialized = true;
        }else{
           this.preparePlayer();
        }
    }

    private void createSurfaceView(){
        surfaceView = new SurfaceView(context);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new LmnSurfaceCallback());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        this.addView(surfaceView);
    }

    /**
     * Needs createSurfaceView to have run first, because it reads surfaceView's holder; it is
     * reached from surfaceChanged or from a later setPlayingSources call. Any earlier player gets
     * three calls, one of them passing a null SurfaceHolder, before the field points at a fresh
     * instance.
     */
    private void preparePlayer(){
        if (mediaPlayer != null){
            mediaPlayer.i();
            mediaPlayer.a((SurfaceHolder)null);
            mediaPlayer.p();
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(3);
        mediaPlayer = player;
        // Each cast picks which a() overload receives this view, one for each listener interface
        // it implements.
        mediaPlayer.a((IMediaPlayer.OnPreparedListener)this);
        mediaPlayer.a((IMediaPlayer.OnCompletionListener)this);
        mediaPlayer.a((IMediaPlayer.OnInfoListener)this);
        mediaPlayer.a((IMediaPlayer.OnSeekCompleteListener)this);
        mediaPlayer.a((IMediaPlayer.OnBufferingUpdateListener)this);
        mediaPlayer.a((IMediaPlayer.OnErrorListener)this);
        // A failing source only prints the stack trace; the holder is still set and g() still
        // called on the same player.
        try {
            mediaPlayer.a(this.sources);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.a(this.surfaceView.getHolder());
        mediaPlayer.g();
    }




    public void start(){
        if (mediaPlayer != null){
            mediaPlayer.h();
        }
    }

    /**
     * Clears the reference after its two calls, so later control calls do nothing until another
     * preparation builds a new player.
     */
    public void release(){
        if (mediaPlayer != null){
            mediaPlayer.q();
            mediaPlayer.p();
            mediaPlayer = null;
        }
    }

    public void pause(){
        if (mediaPlayer != null){
            mediaPlayer.j();
        }
    }

    public void stop(){
        if (mediaPlayer != null){
            mediaPlayer.i();
        }
    }

    public void reset(){
        if (mediaPlayer != null){
            mediaPlayer.q();
        }
    }

    /**
     * Returns 0 while no player exists, for example before the surface first changes or after
     * release.
     */
    public long getDuration(){
        return mediaPlayer !=null?mediaPlayer.getDuration():0;
    }

    public long getCurrentPosition(){
        return mediaPlayer !=null?mediaPlayer.getCurrentPosition():0;
    }

    public void seekTo(long pos){
        if (mediaPlayer != null){
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void a(IMediaPlayer iMediaPlayer, int percent) {

    }

    @Override
    public void a(IMediaPlayer iMediaPlayer) {

    }

    // Error callback: only logged, the player handles the error itself
    @Override
    public boolean a(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.i("IjkPlayer.onError()","what="+what+"_extra="+extra);
        return false;
    }

    @Override
    public boolean b(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    // Notify the listener and play again
    @Override
    public void b(IMediaPlayer iMediaPlayer) {
        // The player's h() is reached only when a listener is set; with no listener this callback
        // does nothing.
        if (this.playStatusListener != null){
            this.playStatusListener.onPlayFinished();
            iMediaPlayer.h();

        }
    }

    @Override
    public void c(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void a(IMediaPlayer iMediaPlayer, int w, int h, int sarNum, int sarDen) {
        // Only logs the new size; the SurfaceView keeps its MATCH_PARENT, centered layout.
        Log.i("onVideoSizeChanged()","width="+w+"_height="+h);
    }

    /**
     * Registered on the holder in createSurfaceView, and only surfaceChanged acts. Android calls
     * surfaceChanged after creation and on every format or size change, so each such change
     * rebuilds the player from sources.
     */
    class LmnSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            preparePlayer();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }
    }

}
