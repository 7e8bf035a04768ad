// Stand-in for the Agora RTC SDK (io.agora.rtc): in-process, no media.
package io.agora.rtc;

/**
 * Engine callbacks. Every method is empty; callers override the ones they need.
 */
public abstract class IRtcEngineEventHandler {

    /**
     * Only the broadcaster role is defined here, while the SDK's ClientRole also defines
     * CLIENT_ROLE_AUDIENCE.
     */
    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = Constants.CLIENT_ROLE_BROADCASTER;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /** Statistics of a call; the stand-in has none to give. */
    public static class RtcStats {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableLocalVideo(int uid, boolean enabled) {
    }
}
