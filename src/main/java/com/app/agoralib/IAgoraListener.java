/*
 * Receives the engine events AgoraHelper forwards to its single listener; onJoinSuccess also fires
 * on rejoin.
 */
package com.app.agoralib;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public interface IAgoraListener {

    void onError(int err);

    void onJoinSuccess(int uid);

    void onUserJoined(int uid);

    void onUserOffline(int uid);

    void onAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> audioVolumeInfos);

    void onUserMuteVideo(int uid, boolean muted);
}
