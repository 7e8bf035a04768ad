/*
 * Callbacks from MyPlayMusicHelper about downloading and playing a voice message; the isReceive
 * flag and ImageView passed back are those given to playAudio, so the caller can update that
 * message's icon.
 */
package com.app.yueai.message.chat.config.player;

import android.widget.ImageView;

import com.app.model.protocol.ChatListDetailsP;

public interface MusicListener {

    //开始播放回调
    void onPlayStarted(boolean isReceive, ImageView ivAudioStatusIcon);

    //播放停止回调
    void onPlayStopped(boolean isReceive, ImageView ivAudioStatusIcon, ChatListDetailsP.ChatListDetailsB currentMessage);

    //开始下载网络音频
    void onDownloadStart();

    //下载或播放失败
    void onFailure();

    //正在下载
    void onDownloadProgress();

    //播放错误
    void onPlayError(boolean isReceive, ImageView ivAudioStatusIcon);
}
