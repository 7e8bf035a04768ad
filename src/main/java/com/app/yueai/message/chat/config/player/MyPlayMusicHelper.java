/*
 * Plays chat voice messages through one MediaPlayer owned by the helper. playAudio reports any
 * message still playing as stopped, remembers the new message with its icon and side, then either
 * plays a local path at once or downloads an http address on a new thread into a VideoCache folder
 * on external storage. When the download ends, a Handler message makes playLocal run the cached
 * file. release must be the last call, since it clears mediaPlayer.
 */
package com.app.yueai.message.chat.config.player;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 聊天语音播放器：本地路径直接播放，网络地址先下载缓存到本地再播放
 */

public class MyPlayMusicHelper implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{

    public MediaPlayer mediaPlayer;
    private long contentLength = 0;
    private MusicListener listener;
    /**
     * Lets the first playAudio skip resetPlayer; each later call with a URL different from
     * currentUrl resets the player first.
     */
    private boolean firstPlay = true;
    private String currentUrl = "";
    //播放器是否已设置数据源并准备完成
    private boolean prepared = false;

    //下载完成后通知播放本地缓存文件的Handler
    @SuppressLint("HandlerLeak")
    private Handler progressHandler=new Handler(){

        // The Handler uses the looper of the thread that built the helper, so playLocal for
        // downloaded files runs there, reading localPath from the latest finished download.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE_PROGRESS:
                    playLocal(localPath);
                    break;
                default:break;
            }
        }
    };

    public final static int MSG_UPDATE_PROGRESS=1;
    private String localPath;
    private ImageView currentImage;
    private boolean currentReceive;
    private ChatListDetailsP.ChatListDetailsB currentMessage;

    /**
     * If creating or setting up the MediaPlayer throws, the error is only logged and listener
     * stays unset.
     */
    public MyPlayMusicHelper(Context context, @NonNull MusicListener listener) {
        try {
            mediaPlayer = new MediaPlayer();
            //默认声音调取
            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
            //注册缓冲和准备完成的监听器
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            this.listener = listener;
        } catch (Exception e) {
            MLog.log("XX", "创建音频播放器失败");
        }
    }

    public void play() {
        mediaPlayer.start();
    }

    /**
     * 播放一条语音消息
     */
    public void playAudio(boolean isReceive, ImageView image,
                          ChatListDetailsP.ChatListDetailsB currentMessage) {
        // A message still playing is reported stopped with its own icon and side before the fields
        // are overwritten, so the caller can reset that icon.
        if (mediaPlayer.isPlaying() && !BaseUtils.isEmpty((Object) image) && !BaseUtils.isEmpty(this.currentMessage)) {
            listener.onPlayStopped(this.currentReceive, this.currentImage, this.currentMessage);
            resetPlayer();
        }
        this.currentImage = image;
        this.currentReceive = isReceive;
        this.currentMessage = currentMessage;
        //播放的消息体content可能本地路径可能网络路径
        String audio_url = this.currentMessage.getAudio_url();
        try {

            String url = audio_url;

            // MediaPlayer accepts a new data source only after reset, so this reset lets
            // playLocal's setDataSource work for a different file. currentUrl is written only by
            // the download thread, so for local files it keeps the last downloaded address.
            if(!currentUrl.equals(url)){

                if (firstPlay) {
                    firstPlay = false;
                } else {
                    resetPlayer();
                }
            }
            if (!url.startsWith("http")) {
                //执行该判断内容：内容路径来自与本地，曾经加载好了
                MLog.log("XX", "已缓存");
                playLocal(url);
                MLog.log("本地音频","本地音频");

            } else {
                //是网络路径还得开线程去拉去好了存本地再播放
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        currentUrl = url;
                        downloadAudio(url);
                    }
                }).start();
                // While the download runs, this toggles the player: a playing clip is paused, and
                // a prepared but stopped one resumes.
                if (mediaPlayer != null){
                    if (mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }else if (prepared) {
                        mediaPlayer.start();
                    }
                }
            }
        } catch (Exception e) {
            listener.onFailure();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer == null ? null : mediaPlayer;
    }

    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * Stops and frees the native player; afterwards getMediaPlayer returns null.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * reset returns the player to idle and prepared is cleared to match, so the network branch of
     * playAudio will not try to resume it.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            prepared = false;
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }
    /**
     * Runs on the background thread started by playAudio, so onDownloadStart, onDownloadProgress
     * and onFailure reach the listener from that thread.
     */
    private void downloadAudio(String url) {
        listener.onDownloadStart();
        HttpURLConnection conn = null;
        try {
            URL audioUrl = new URL(url);
            conn = (HttpURLConnection)audioUrl.openConnection();
            conn.setConnectTimeout(3 * 1000);
            conn.setRequestProperty("RANGE", "bytes=0-");
            InputStream inStream = conn.getInputStream();
            contentLength = conn.getContentLength();
            // A length of -1 means the server sent none; then nothing is saved and no further
            // callback follows.
            if (contentLength != -1) {
                // The cache name is the text after the last slash, so a URL ending in /a/v12.mp3
                // is stored as v12.mp3.
                String fileName = url.substring(url.lastIndexOf("/") + 1); // 音频文件名

                //保存在根目录下面的VideoCache文件夹
                localPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/VideoCache/"+File.separator+fileName;

                //在这个路径下面创建一个文件
                File file = new File(localPath);

                //先创建上级目录，再创建文件
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // Mode rws writes each chunk through to storage; setLength sizes the file to the
                // reported length before writing starts at offset 0.
                RandomAccessFile file1 = new RandomAccessFile(file, "rws");//可读可写
                file1.setLength(contentLength);
                file1.seek(0);
                byte[] arr = new byte[10 * 1024];
                int len = 0;
                // Reads in 10 KB chunks. A 100 KB file reports progress at least 10 times.
                while ((len = inStream.read(arr)) != -1) {

                    try {
                        file1.write(arr,0,len);
                    } catch (Exception e) {
                        listener.onFailure();
                    }

                    listener.onDownloadProgress();

                }

                inStream.close();
                file1.close();
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                // The current message gets the local path only if it still holds this download's
                // URL, so its next playAudio takes the local branch.
                ChatListDetailsP.ChatListDetailsB message = currentMessage;
                if (url.equals(message.getAudio_url())) {
                    message.setAudio_url(file.getPath());
                }
            }
        } catch (MalformedURLException e) {
            listener.onFailure();
        } catch (IOException e) {
            listener.onFailure();
        }

    }
    /**
     * setDataSource and the blocking prepare must succeed before start; an
     * IllegalArgumentException or IllegalStateException ends the attempt with no listener call,
     * while an IOException reports onPlayError.
     */
    private void playLocal(String path) {

        try {

            mediaPlayer.setDataSource(path);// 指定音频文件的路径
            mediaPlayer.prepare();//让mediaplayer进入到准备的状态
            prepared = true;
            mediaPlayer.start();
            listener.onPlayStarted(currentReceive, currentImage);
            //播放完成的回调
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        // Reads currentReceive, currentImage and currentMessage when playback
                        // ends, so it reports whichever message the fields hold at that moment.
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            prepared = false;
                            listener.onPlayStopped(currentReceive, currentImage, currentMessage);
                        }
                    }
            );

        } catch (IllegalArgumentException | IllegalStateException e) {

        } catch (IOException e) {
            listener.onPlayError(currentReceive, currentImage);
        }
    }
}
