/*
 * Plays chat voice messages through one MediaPlayer. playAudio notes the row's side, icon and bean
 * and reports and resets any row still playing. It then plays a local path at once, or downloads
 * an http URL on a new thread into a cached file on external storage. When the download ends, the
 * handler runs playFile, which prepares synchronously, starts and reports through MusicListener;
 * the completion callback resets the player. release must be the last call.
 */
package chat.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.app.model.protocol.ChatListDetailsP;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 播放音频
 */

public class MyPlayMusicHelper implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    public static final int MSG_PROGRESS = 0x01;
    public MediaPlayer mediaPlayer;
    private String localPath;
    private long contentLength = 0;
    private MusicListener listener;
    private boolean isSelf;
    private ImageView playIcon;
    /**
     * True until the first URL change. That first change skips the reset because a newly created
     * player is still Idle.
     */
    private boolean firstPlay = true;
    private String currentUrl = "";
    private ChatListDetailsP.ChatListDetailsB audioBean;
    // Set once a data source is prepared; start is valid only then.
    private boolean prepared = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    playFile(localPath);
                    break;
                default:
                    break;
            }
        }

    };

    public MyPlayMusicHelper(Context context,@NonNull MusicListener listener) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            this.listener = listener;
        } catch (Exception e) {
            MLog.log("XX", "创建音频播放器失败");
        }
    }

    public void startPlayback() {
        mediaPlayer.start();
    }

    /**
     * The stop notice must use the old isSelf, playIcon and audioBean, so it comes before they are
     * overwritten with this call's values.
     */
    public void playAudio(boolean isSelf, ImageView playIcon, ChatListDetailsP.ChatListDetailsB audioBean) {
        if (mediaPlayer.isPlaying() && !BaseUtils.isNull(playIcon)&&!BaseUtils.isNull(this.audioBean)){
            listener.onPlayStateChangedWithAudio(this.isSelf, this.playIcon, this.audioBean);
            resetPlayer();
        }
        this.playIcon = playIcon;
        this.isSelf = isSelf;
        this.audioBean = audioBean;
        String audioUrl = this.audioBean.getAudio_url();
        try {
            // MediaPlayer accepts setDataSource only when Idle, so a URL other than the last
            // downloaded one resets the player first. currentUrl is set only by the download
            // thread.
            if (!currentUrl.equals(audioUrl)) {
                if (firstPlay) firstPlay = false;
                else resetPlayer();
            }
            // Anything not starting with http is played as a file path. This includes beans
            // rewritten to their cached file by an earlier download.
            if (!audioUrl.startsWith("http")) {
                MLog.log("XX", "已缓存");
                playFile(audioUrl);
                MLog.log("本地音频", "本地音频");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    currentUrl = audioUrl;
                    downloadAudio(audioUrl);
                }
            }).start();
            // This runs right after the thread starts, before the download can finish, so it acts
            // on the state left by earlier calls. It pauses if the player is still playing, or
            // starts a source that is still prepared.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    this.pausePlayback();
                } else if (prepared) {
                    this.startPlayback();
                }
            }
        } catch (Exception e) {
            listener.onPlayError();
        }

    }


    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer != null) {
            return mediaPlayer;
        } else {
            return null;
        }
    }

    public void pausePlayback() {
        mediaPlayer.pause();
    }

    /**
     * mediaPlayer is null afterwards. playAudio, startPlayback and pausePlayback use it unchecked,
     * while isPlaying then returns false.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopPlayback() {
        listener.onPlayStateChangedWithAudio(isSelf, playIcon, audioBean);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private void resetPlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * 下载音频
     */

    private void downloadAudio(String audioUrl) {
        listener.onDownloadStart();
        try {
            URL url = new URL(audioUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("RANGE", "bytes=" + 0 + "-");
            InputStream is = conn.getInputStream();
            contentLength = conn.getContentLength();
            // -1 means the length is unknown. The method then returns with no file, no playback
            // and no error callback.
            if (contentLength == -1) {
                return;
            }
            String fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
            localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/VideoCache/" + File.separator + fileName;
            File file = new File(localPath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // rws mode writes content and metadata synchronously, and setLength sizes the file
            // before writing. With 10240-byte reads, a 25000-byte file needs at least three reads,
            // each followed by onDownloadProgress. A failed write reports onPlayError and the loop
            // continues.
            RandomAccessFile raf = new RandomAccessFile(file, "rws");
            raf.setLength(contentLength);
            raf.seek(0);
            int len;
            byte[] bs = new byte[1024 * 10];

            while (-1 != (len = is.read(bs))) {
                try {
                    raf.write(bs, 0, len);
                } catch (Exception e) {
                    listener.onPlayError();
                }
                listener.onDownloadProgress();
            }
            is.close();
            raf.close();
            // Sent only after both streams close, so playFile opens the complete file on the
            // handler's thread.
            handler.sendEmptyMessage(MSG_PROGRESS);
            // Points the bean at the cached file only if it still holds this download's URL, so
            // replaying it takes the local-file branch.
            ChatListDetailsP.ChatListDetailsB bean = audioBean;
            if (audioUrl.equals(bean.getAudio_url())) {
                bean.setAudio_url(file.getPath());
            }
        } catch (MalformedURLException e) {
            listener.onPlayError();
        } catch (IOException e) {
            listener.onPlayError();
        }
    }

    private void playFile(String localPath) {
        try {
            mediaPlayer.setDataSource(localPath);
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
            listener.onPlayStateChanged(isSelf, playIcon);
            // On finish the player is reset to Idle and prepared is cleared, so the next
            // setDataSource is legal. The row is then reported stopped.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    mp.reset();
                    prepared = false;
                    listener.onPlayStateChangedWithAudio(isSelf, playIcon, audioBean);
                }
            });
        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {

        } catch (IOException e) {
            listener.onPrepareFailed(isSelf, playIcon);
        }
    }

}
