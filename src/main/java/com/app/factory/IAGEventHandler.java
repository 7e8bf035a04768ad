package com.app.factory;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Receives RTC engine events; the volume and stats callbacks take the engine's own
 * IRtcEngineEventHandler types as their parameters.
 */
public interface IAGEventHandler {
    void onUserMuteAudio(int uid, boolean muted);

    void onUserMuteVideo(int uid, boolean muted);

    void onJoinChannelSuccess(String channel, int ui, int elapsed);

    void onLeaveChannel();

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined2(int uid, int elapsed);

    void onRemoteVideoSize(int uid, int elapsed);

    void onNetworkQuality(int uid, int elapsed);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);
}
