// Stand-in for the Agora RTC SDK (io.agora.rtc): in-process, no media.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An engine bound to one event handler. Engines of this process that join the same channel name
 * see each other: joins, leaves, video mutes and local-video switches reach the other members'
 * handlers. Callbacks are posted to the main looper in call order, as the SDK calls back later
 * rather than inside the call. No audio or video flows; the settings are only recorded.
 */
public class RtcEngine {
    /** onUserOffline reason for a user who left on purpose. */
    private static final int USER_OFFLINE_QUIT = 0;

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static RtcEngine current;
    private static Handler mainHandler;
    private static int nextUid = 1000000;

    private final IRtcEngineEventHandler handler;

    private String channel;
    private int uid;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int channelProfile;
    private String logFile;
    private final List<String> parameters = new ArrayList<>();
    private boolean speakerphone;
    private boolean audioEnabled = true;
    private int audioProfile;
    private int audioScenario;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private VideoEncoderConfiguration encoderConfiguration;
    private int localVideoMirrorMode;
    private boolean dualStream;
    private int remoteDefaultStreamType = Constants.VIDEO_STREAM_HIGH;
    private int volumeIndicationInterval;
    private int volumeIndicationSmooth;
    private int playbackSignalVolume = 100;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;
    private boolean frontCamera = true;
    private boolean previewing;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private LiveTranscoding liveTranscoding;
    private final Set<String> publishUrls = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        current = new RtcEngine(handler);
        return current;
    }

    /** Leaves the channel of the engine last created, without a callback to it, and forgets it. */
    public static synchronized void destroy() {
        if (current != null) {
            current.leave(false);
            current = null;
        }
    }

    /**
     * Returns a fixed string, where the SDK returns its own version number.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    /**
     * Gives a plain SurfaceView that nothing ever draws into, while the SDK's renderer view shows
     * video once a VideoCanvas binds it.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Callbacks are delivered on the main thread here, but the SDK calls its handler on its own
     * worker thread, so a callback that touches views may pass here and still need a hop to the UI
     * thread with the SDK.
     */
    private static void post(final IRtcEngineEventHandler target, final Event event) {
        if (target == null) {
            return;
        }
        synchronized (RtcEngine.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                event.deliver(target);
            }
        });
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    private List<RtcEngine> others() {
        List<RtcEngine> list = new ArrayList<>();
        List<RtcEngine> members = channel == null ? null : CHANNELS.get(channel);
        if (members != null) {
            for (RtcEngine engine : members) {
                if (engine != this) {
                    list.add(engine);
                }
            }
        }
        return list;
    }

    /**
     * Joins channelName as uid (0 picks a free uid). The handler gets onConnectionStateChanged
     * (connected), onJoinChannelSuccess and onUserJoined for each member already there; each of
     * those members gets onUserJoined for this uid. Returns -1 when already in a channel, -2 for
     * an empty channel name.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -1;
            }
            if (channelName == null || channelName.isEmpty()) {
                return -2;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            int newUid = optionalUid;
            while (newUid == 0 || uidTaken(members, newUid)) {
                newUid = nextUid++;
            }
            channel = channelName;
            uid = newUid;
            final int joinedUid = newUid;
            // The elapsed arguments are always 0 here, while the SDK passes the milliseconds since
            // the join began.
            post(handler, new Event() {
                @Override
                public void deliver(IRtcEngineEventHandler h) {
                    h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, 0);
                    h.onJoinChannelSuccess(channelName, joinedUid, 0);
                }
            });
            // Every member is announced whatever its client role, while in the SDK's
            // live-broadcasting profile only broadcasters trigger onUserJoined, so audience
            // members that stay hidden there show up here.
            for (final RtcEngine other : members) {
                post(handler, new Event() {
                    @Override
                    public void deliver(IRtcEngineEventHandler h) {
                        h.onUserJoined(other.uid, 0);
                    }
                });
                post(other.handler, new Event() {
                    @Override
                    public void deliver(IRtcEngineEventHandler h) {
                        h.onUserJoined(joinedUid, 0);
                    }
                });
            }
            members.add(this);
            return 0;
        }
    }

    private static boolean uidTaken(List<RtcEngine> members, int uid) {
        for (RtcEngine engine : members) {
            if (engine.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** The handler gets onLeaveChannel; the other members get onUserOffline (reason quit). */
    public int leaveChannel() {
        leave(true);
        return 0;
    }

    private void leave(boolean notifySelf) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return;
            }
            final int leftUid = uid;
            // Audience members are reported offline too, unlike the SDK's live-broadcasting
            // profile, which reports only broadcasters.
            for (RtcEngine other : others()) {
                post(other.handler, new Event() {
                    @Override
                    public void deliver(IRtcEngineEventHandler h) {
                        h.onUserOffline(leftUid, USER_OFFLINE_QUIT);
                    }
                });
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            channel = null;
            uid = 0;
            mutedRemoteAudio.clear();
            mutedRemoteVideo.clear();
            remoteCanvases.clear();
            if (notifySelf) {
                post(handler, new Event() {
                    @Override
                    public void deliver(IRtcEngineEventHandler h) {
                        h.onLeaveChannel(stats);
                    }
                });
            }
        }
    }

    /** In a channel, a changed role is reported by onClientRoleChanged. */
    public int setClientRole(final int role) {
        synchronized (RtcEngine.class) {
            final int oldRole = clientRole;
            clientRole = role;
            if (channel != null && oldRole != role) {
                post(handler, new Event() {
                    @Override
                    public void deliver(IRtcEngineEventHandler h) {
                        h.onClientRoleChanged(oldRole, role);
                    }
                });
            }
            return 0;
        }
    }

    /** Other members get onUserMuteVideo for this uid. */
    public int muteLocalVideoStream(final boolean muted) {
        synchronized (RtcEngine.class) {
            localVideoMuted = muted;
            final int selfUid = uid;
            for (RtcEngine other : others()) {
                post(other.handler, new Event() {
                    @Override
                    public void deliver(IRtcEngineEventHandler h) {
                        h.onUserMuteVideo(selfUid, muted);
                    }
                });
            }
            return 0;
        }
    }

    /** Other members get onUserEnableLocalVideo for this uid. */
    public int enableLocalVideo(final boolean enabled) {
        synchronized (RtcEngine.class) {
            localVideoEnabled = enabled;
            final int selfUid = uid;
            for (RtcEngine other : others()) {
                post(other.handler, new Event() {
                    @Override
                    public void deliver(IRtcEngineEventHandler h) {
                        h.onUserEnableLocalVideo(selfUid, enabled);
                    }
                });
            }
            return 0;
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setParameters(String parameters) {
        this.parameters.add(parameters);
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        localVideoMirrorMode = mode;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(int streamType) {
        remoteDefaultStreamType = streamType;
        return 0;
    }

    /** Recorded only: with no audio there is no volume to report. */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeIndicationInterval = interval;
        volumeIndicationSmooth = smooth;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackSignalVolume = volume;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    /** A null canvas unbinds the local view. */
    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas != null) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        liveTranscoding = transcoding;
        return 0;
    }

    /**
     * Only records the URL, so nothing is pushed and no streaming callback follows, whereas the
     * SDK starts the CDN push and reports its outcome to the event handler.
     */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return -2;
        }
        publishUrls.add(url);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        publishUrls.remove(url);
        return 0;
    }
}
