package com.app.factory;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Receives RTC engine events; the volume and stats callbacks take the engine's own
 * IRtcEngineEventHandler types as their parameters. The default methods are events a handler may
 * ignore.
 */
public interface IAGEventHandler {
    void onUserMuteAudio(int uid, boolean muted);

    void onUserMuteVideo(int uid, boolean muted);

    void onJoinChannelSuccess(String channel, int ui, int elapsed);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onConnectionStateChanged(int state, int reason);

    void onConnectionLost();

    default void onUserEnableLocalVideo(int uid, boolean enabled) {
    }

    default void onRemoteVideoSize(int uid, int elapsed) {
    }

    default void onNetworkQuality(int uid, int elapsed) {
    }

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    default void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }
}
