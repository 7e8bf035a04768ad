/*
 * Callbacks MyPlayMusicHelper sends as audio downloads, starts, stops, fails to prepare or errors.
 * The row side and play icon come back with each state change.
 */
package chat.player;

import android.widget.ImageView;

import com.app.model.protocol.ChatListDetailsP;

public interface MusicListener {
    void onDownloadStart();
    void onDownloadProgress();
    void onPlayStateChanged(boolean isSelf, ImageView playIcon);
    void onPlayStateChangedWithAudio(boolean isSelf, ImageView playIcon, ChatListDetailsP.ChatListDetailsB audioBean);
    void onPrepareFailed(boolean isSelf, ImageView playIcon);
    void onPlayError();
}
