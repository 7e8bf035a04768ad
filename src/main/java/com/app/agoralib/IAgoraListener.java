package com.app.agoralib;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * Receives AgoraHelper engine events before the registered event handlers do.
 */
public interface IAgoraListener {

    void onError(int i);

    void onJoinSuccess(int i);

    void onUserJoined(int i);

    void onUserOffline(int i);

    void onAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> audioVolumeInfos);

    void onUserMuteVideo(int i, boolean b);
}
