/*
 * Plays one video from the URL in the launching SimpleForm with a PLMediaPlayer shown on a
 * SurfaceView, with a seek bar, elapsed and total time labels and a play/pause image.
 * initializeView configures the player and starts asynchronous preparation. onPrepared then starts
 * playback and a main-thread runnable that refreshes the bar every 40 ms. The isPlaying flag is
 * shared by the tap handler, the seek bar callbacks and the lifecycle methods, and pauseMedia and
 * restartMedia keep it in step with the player and the refresh loop. onDestroy releases the
 * player.
 */
package chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.KeepNotProguard;
import com.app.form.SimpleForm;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.utils.CommonTimer;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import demo.tuboshu.com.chatlib.R;

import java.io.IOException;

@KeepNotProguard
public class VideoPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, PLOnCompletionListener, PLOnErrorListener, PLOnInfoListener, PLOnPreparedListener, PLOnVideoSizeChangedListener {

    private String url;
    private SurfaceView surface_view;
    /**
     * Set in initializeView and nulled by playerRelease; most methods return early on null, but
     * the refresh runnable and completionRestartPlayer assume it is set.
     */
    private PLMediaPlayer mediaPlayer;
    /**
     * Display width in pixels, used as the surface width whenever the video size changes.
     */
    private int screenWidth;
    private SeekBar sb_play_bar;
    private ImageView img_play;
    private TextView txt_playing_timer;
    private TextView txt_total_timer;
    private TextView txt_follow_video;
    /**
     * Time of the last ACTION_DOWN in milliseconds, read on ACTION_UP to tell a short tap from a
     * longer press.
     */
    private Long press_time;// 按下时间
    /**
     * Bound to the main looper so the runnable may touch views; pauseMedia and playerRelease clear
     * every pending callback on it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Tracked separately from the player: set true by onPrepared, restartMedia,
     * completionRestartPlayer and onStopTrackingTouch, and false by pausing, completion, a seek
     * drag starting and release.
     */
    private boolean isPlaying;
    private View v_seek_bar;
    /**
     * Carries across onPause and onResume whether playback was running, so only video the user
     * left playing resumes.
     */
    private boolean resumeOnReturn;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_player);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        // The launcher must pass a SimpleForm as the parameter, or this cast fails.
        url = ((SimpleForm) (getParam())).getUrl();
        findViewById(R.id.layout_title).setBackgroundResource(R.color.transparent);
        setLeftPic(R.drawable.icon_white_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        handler = new Handler(Looper.getMainLooper());// 用于处理线程UI问题

        AVOptions options = new AVOptions();

        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 0);

        options.setInteger("fast-open", 1);
        options.setInteger("open-retry-times", 5);

        options.setInteger("accurate-seek", 1);

        options.setInteger("prefer-format", 2);


        mediaPlayer = new PLMediaPlayer(VideoPlayerActivity.this, options);
        // With no URL the method stops here, so views, listeners and the surface are never set up;
        // sb_play_bar stays null, which the touch handler checks for.
        if (BaseUtils.isEmptyString(url) || BaseUtils.isNull(mediaPlayer))
            return;

        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            showToast("视频解析出错~");
            return;
        }

        // Keeps a partial wake lock while playing, so the CPU stays awake.
        mediaPlayer.setWakeMode(VideoPlayerActivity.this, PowerManager.PARTIAL_WAKE_LOCK);

        // 错误回调
        mediaPlayer.setOnErrorListener(this);
        // 信息回调
        mediaPlayer.setOnInfoListener(this);
        // 播放完成回调
        mediaPlayer.setOnCompletionListener(this);
        // 视频大小改变回调
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // 解析成功准备播放回调(该方法里面再调用开始播放和不断更新seekBar)
        mediaPlayer.setOnPreparedListener(this);

        surface_view = findViewById(R.id.PLVideoView);
        sb_play_bar = findViewById(R.id.sb_play_bar);
        img_play = findViewById(R.id.img_play);
        txt_playing_timer = findViewById(R.id.txt_playing_timer);
        txt_total_timer = findViewById(R.id.txt_total_timer);
        txt_follow_video = findViewById(R.id.txt_follow_video);
        v_seek_bar = findViewById(R.id.v_seek_bar);


        // surfaceView添加回调
        SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

            // The player is bound to the holder only here, once the surface actually exists.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                MLog.log("zsh", "surfaceCreated");
                // 将mediaPlayer和surfaceView绑定
                mediaPlayer.setDisplay(surface_view.getHolder());

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                MLog.log("zsh", "surfaceChanged");

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                MLog.log("zsh", "surfaceDestroyed");

            }
        };
        surface_view.getHolder().addCallback(surfaceCallback);

        // 给视频拖动时间调设置拖标事件
        sb_play_bar.setOnSeekBarChangeListener(this);

        // Reschedules itself only while the player reports playing, so the loop ends by itself at
        // pause or completion; every resume path posts it again.
        runnable = new Runnable() {

            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    // Progress is in milliseconds, matching setMax in onPrepared; the label uses
                    // whole seconds, e.g. 75400 ms gives 75.
                    sb_play_bar.setProgress(Integer.parseInt(String.valueOf(mediaPlayer.getCurrentPosition())));
                    txt_playing_timer.setText(CommonTimer.formatMinutesSeconds((int) mediaPlayer.getCurrentPosition() / 1000));
                    handler.postDelayed(this, 40);// 每40毫秒刷新一次
                }

            }
        };

        // Playback starts only in onPrepared, after this asynchronous preparation finishes.
        mediaPlayer.prepareAsync();

    }

    @Override
    protected void initializeListener() {
        // Consumes every touch on the root view; only a down-up pair lasting 1 to 499 ms counts as
        // a tap.
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (BaseUtils.isNull(sb_play_bar))
                    return true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下
                        press_time = System.currentTimeMillis();
                        MLog.log("zsh", "按下" + String.valueOf(press_time));
                        break;
                    case MotionEvent.ACTION_UP:// 抬起
                        long release_time = System.currentTimeMillis();
                        long press_time_long = release_time - press_time;
                        MLog.log("zsh", "抬起" + release_time + "时长:" + press_time_long);

                        // Example: down at 1000 and up at 1300 gives 300, a tap; up at 1600 gives
                        // 600 and is ignored.
                        if (press_time_long > 0 && press_time_long < 500) {
                            // The end is detected either by the bar at its maximum or by equal
                            // time labels, which onCompletion sets; in that case a tap replays
                            // instead of toggling.
                            if (sb_play_bar.getProgress() == sb_play_bar.getMax() || BaseUtils.getViewText(txt_playing_timer).equals(BaseUtils.getViewText(txt_total_timer))) {// 表示播放完毕，重新播放
                                completionRestartPlayer();
                                MLog.log("zsh", "重播");
                                return true;
                            }

                            // When resuming, restartMedia hides the image again at once; when
                            // pausing, the play icon stays shown.
                            if (!isPlaying) {
                                img_play.setImageResource(R.drawable.img_video_pause);
                                showView(img_play);
                                restartMedia();
                                MLog.log("zsh", "播放");
                            } else {
                                img_play.setImageResource(R.drawable.img_video_play);
                                showView(img_play);
                                pauseMedia();
                                MLog.log("zsh", "暂停");
                            }
                        }

                        break;
                }
                return true;
            }
        });

    }

    /**
     * Only logs the code; returning true reports the error as handled.
     */
    @Override
    public boolean onError(int what) {
        MLog.log("zsh", "Error happened, errorCode = " + what);
        return true;
    }

    @Override
    public void onInfo(int what, int extra) {
        MLog.logMessage("what:" + what + " extra:" + extra);
    }

    /**
     * Only echoes the value back to the bar; the player seeks only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        // Pausing clears the refresh loop so it cannot move the thumb while the user drags it.
        pauseMedia();
        isPlaying = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        MLog.log("zsh", "进度:" + seekBar.getProgress() + ",总共:" + seekBar.getMax());
        // Bar progress is already in milliseconds, so it goes to seekTo unchanged.
        mediaPlayer.seekTo(seekBar.getProgress());
        // Playback resumes after any drag, even one begun while paused.
        restartMedia();
        hideView(img_play);
        isPlaying = true;
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion() {
        if (BaseUtils.isNull(mediaPlayer))
            return;
        // Setting the elapsed label to the full duration makes it equal the total label, which the
        // tap handler treats as finished.
        txt_playing_timer.setText(CommonTimer.formatMinutesSeconds((int) mediaPlayer.getDuration() / 1000));
        MLog.log("zsh", "播放完成");
        img_play.setImageResource(R.drawable.img_video_play);
        showView(img_play);
        // Each completion attaches a new replay listener to the image, replacing the previous one.
        img_play.setOnClickListener(new VideoPlayerActivity$5(this));
        isPlaying = false;
    }

    /**
     * 播放完成后重新播放
     */
    final void completionRestartPlayer() {
        // Reached from a tap after the end or from the replay image; it resets bar, position and
        // elapsed label to the start and restarts the refresh loop.
        hideView(img_play);
        sb_play_bar.setProgress(0);
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        isPlaying = true;
        handler.post(runnable);
        txt_playing_timer.setText(R.string.txt_time_start);

    }

    /**
     * 视频大小改变长宽回调
     *
     * @param width
     * @param height
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (BaseUtils.isNull(mediaPlayer))
            return;

        // A zero dimension is ignored, leaving the surface layout unchanged.
        if (width == 0 || height == 0)
            return;
        int[] wh = BaseUtils.calculateFitSize(VideoPlayerActivity.this, width, height);

        if (BaseUtils.isNull(wh) || wh.length == 0)
            return;

        // Width is always the screen width; only the height, wh[1], is taken from
        // calculateFitSize, and the surface is centred in its frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, wh[1]);
        params.gravity = Gravity.CENTER;
        surface_view.setLayoutParams(params);

    }

    /**
     * 准备就绪后回调
     *
     * @param preparedTime 时间
     */
    @Override
    public void onPrepared(int preparedTime) {
        if (BaseUtils.isNull(mediaPlayer))
            return;

        // Playback and the refresh loop start as soon as preparation completes.
        mediaPlayer.start();// 开始播放
        handler.post(runnable);// 开始更新进度条
        mediaPlayer.setLooping(false);// 循环播放设为否
        MLog.log("zsh", "最大长度:" + Integer.parseInt(String.valueOf(mediaPlayer.getDuration())));
        // Bar maximum is the duration in milliseconds, e.g. 90000 for a 90-second clip, whose
        // total label is built from 90 seconds.
        sb_play_bar.setMax(Integer.parseInt(String.valueOf(mediaPlayer.getDuration())));// 进度条最大长度
        txt_total_timer.setText(CommonTimer.formatMinutesSeconds((int) mediaPlayer.getDuration() / 1000));
        hideView(img_play);
        isPlaying = true;

    }

    /**
     * 释放播放器里所有资源
     */
    private void playerRelease() {
        if (mediaPlayer != null) {
            // Detaches the surface before stopping and releasing; nulling the field turns later
            // guarded calls into no-ops, and clearing the handler stops the runnable from reaching
            // the released player.
            mediaPlayer.setDisplay(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 暂停播放
     */
    private void pauseMedia() {
        if (BaseUtils.isNull(mediaPlayer))
            return;

        mediaPlayer.pause();
        isPlaying = false;
        // Clearing all callbacks ends the refresh loop; the runnable is the only thing this class
        // posts.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 继续播放
     */
    private void restartMedia() {
        if (BaseUtils.isNull(mediaPlayer))
            return;

        mediaPlayer.start();
        isPlaying = true;
        // Restarts the refresh loop that pauseMedia cleared.
        handler.post(runnable);
        hideView(img_play);
    }

    @Override
    protected void onPause() {
        // Must be read before pauseMedia, which sets isPlaying to false.
        resumeOnReturn = isPlaying;
        if (isPlaying)
            pauseMedia();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeOnReturn) {
            // Cleared first, so a later pause while already paused does not resume on return.
            resumeOnReturn = false;
            restartMedia();
        }
    }

    @Override
    protected void onDestroy() {
        playerRelease();// 释放播放器
        super.onDestroy();
    }
}
