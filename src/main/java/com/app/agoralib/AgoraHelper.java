/*
 * Wraps one shared Agora RtcEngine for live broadcasting. It creates the engine lazily from an
 * explicit app id or the current user's, configures audio or video for a join, and fans engine
 * callbacks out to a single IAgoraListener and to every registered IAGEventHandler. A context must
 * be stored through getInstance(Context) or setContext before any engine can be created.
 * joinChannel records the channel name that shouldJoin and leaveChannel(handler) check, and the
 * leave and error callbacks clear it. release tears the engine down and nulls it, so the next
 * engine-creating call builds a fresh one.
 */
package com.app.agoralib;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAGEventHandler;
import com.app.factory.IAgLeavelHandler;
import com.app.model.BaseConst;
import com.app.model.protocol.UserSimpleP;
import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.plugin.rawdata.MediaDataObserverPlugin;
import io.agora.rtc.plugin.rawdata.MediaPreProcessing;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class AgoraHelper {

    private static AgoraHelper instance;
    private Context context;
    private IAgoraListener listener;
    private RtcEngine rtcEngine;
    private IAgLeavelHandler leaveHandler;
    /**
     * Empty until initRtcEngine receives a non-empty id while a context is set, or
     * initDefaultEngine reads one from the current user; setClientRole reuses it to create the
     * engine.
     */
    private String appId = "";

    private MediaDataObserverPlugin mediaDataObserver;

    /**
     * 320x240 at 15 fps in fixed portrait; applied only on the video branch of joinChannel.
     */
    private VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

    private int lighteningContrast = 1;
    private float lightening =  0.5f ;
    private float smoothness =  0.5f ;
    private float redness = 0.4f;
    /**
     * Built once from the four fields above when the helper is constructed, so later changes to
     * those fields do not reach it.
     */
    private BeautyOptions beautyOptions = new BeautyOptions(lighteningContrast, lightening, smoothness, redness);

    private int joinAttempts = 0;
    /**
     * Set true by the join and rejoin callbacks and false by onLeaveChannel.
     */
    private boolean joined = false;
    /**
     * An empty string means no channel is recorded; joinChannel sets it as soon as the join is
     * requested, and onLeaveChannel and onError clear it.
     */
    private String channelName = "";
    private String extraInfo = "";
    /**
     * Starts as audience and changes only when setClientRole reaches an existing engine.
     */
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE ;
    /**
     * Holds only the most recent URL passed to addPublishStreamUrl; it is empty when nothing is
     * published.
     */
    private String publishUrl = "";
    private AudioManager audioManager;
    /**
     * Stored even when no engine exists, but initRtcEngine does not apply it to a newly created
     * engine.
     */
    private boolean beautyEnabled = true;
    /**
     * The callbacks iterate only the keys; each value counts repeated adds of the same handler.
     */
    private ConcurrentHashMap<IAGEventHandler, Integer> eventHandlers = new ConcurrentHashMap();
    private ConcurrentHashMap<IAgLeavelHandler, Integer> leaveHandlers = new ConcurrentHashMap();



    /**
     * The first add stores 0 and each repeat adds 1, so adding one handler three times leaves 2;
     * it is still notified once per event, and a null handler throws from ConcurrentHashMap.
     */
    public void addEventHandler(IAGEventHandler iaGEventHandler) {
        if (this.eventHandlers.containsKey(iaGEventHandler)) {
            ConcurrentHashMap concurrentHashMap = this.eventHandlers;
            concurrentHashMap.put(iaGEventHandler, Integer.valueOf(((Integer) concurrentHashMap.get(iaGEventHandler)).intValue() + 1));
            return;
        }
        this.eventHandlers.put(iaGEventHandler, Integer.valueOf(0));
    }

    /**
     * Null until initRtcEngine has finished its plugin setup, and null again after release.
     */
    public MediaDataObserverPlugin getMediaDataObserverPlugin(){
        return  mediaDataObserver;
    }

    /**
     * Replaces any pending handler; onLeaveChannel runs it once and then clears it.
     */
    public void setLeaveHandler(IAgLeavelHandler iAgLeavelHandler) {
        this.leaveHandler = iAgLeavelHandler;
    }

    /**
     * Drops the handler outright, whatever its add count.
     */
    public void removeEventHandler(IAGEventHandler iAGEventHandler) {
        this.eventHandlers.remove(iAGEventHandler);
    }

    /**
     * Creates the singleton on first use without a context, so engine creation still needs one to
     * be supplied.
     */
    public static AgoraHelper getInstance() {
        if (instance == null)
            instance = new AgoraHelper();
        return instance;
    }

    /**
     * Same instance; keeps the application context when none is set yet.
     */
    public static AgoraHelper getInstance(Context context) {
        AgoraHelper helper = getInstance();
        if (helper.context == null && context != null) {
            helper.context = context.getApplicationContext();
        }
        return helper;
    }

    /**
     * Stores the given context as-is, unlike getInstance(Context), and overwrites any earlier one.
     */
    public void setContext(Context context) {
        this.context = context;
    }



    public void setAgoraListener(IAgoraListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setAgoraListener; only one listener is held, so each call replaces the previous
     * one.
     */
    public void setListener(IAgoraListener listener) {
        setAgoraListener(listener);
    }

    /**
     * appId stays "" until an init has gone through, so before that the initRtcEngine call returns
     * without creating anything. The role is stored only when an engine exists.
     */
    public void setClientRole(int clientRole) {
        if (rtcEngine == null) {
            initRtcEngine(appId);
        }
        if (rtcEngine != null ) {
            this.clientRole = clientRole;
            rtcEngine.setClientRole(clientRole);
        }
    }

    /**
     * Can still return null when no context is set or the current user has no app id.
     */
    public RtcEngine getRtcEngine() {
        if (rtcEngine == null){
            initDefaultEngine();
        }
        return rtcEngine;
    }

    /**
     * Passed to RtcEngine.create. Each callback updates local state first, then notifies the
     * listener, then every registered handler.
     */
    private IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onWarning(int warn) {
            MLog.log("mRtcEventHandler.onWarning()", "onWarning=" + warn);
        }

        @Override
        public void onError(int err) {
            MLog.log("mRtcEventHandler.onError()", "onError=" + err);
            // The listener is told before channelName is cleared.
            if (listener != null ) listener.onError(err);
            // Clearing the name makes shouldJoin return true for every channel after an error.
            channelName = "";
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            MLog.log("mRtcEventHandler.onJoinChannelSuccess()", "uid=" + uid);
            if (listener != null ) listener.onJoinSuccess(uid);
            joined = true;
            // ConcurrentHashMap iterators are weakly consistent, so handlers added or removed
            // during dispatch do not raise ConcurrentModificationException.
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onJoinChannelSuccess(channel, uid, elapsed);
                }
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // A rejoin is reported to the listener as a plain join success.
            if (listener != null ) listener.onJoinSuccess(uid);
            joined = true;
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onRejoinChannelSuccess(channel, uid, elapsed);
                }
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            MLog.log("mRtcEventHandler.onLeaveChannel()", "onLeaveChannel");
            joined = false;
            // Clearing the name lets a later leaveChannel(handler) run its handler at once and
            // lets shouldJoin accept any channel.
            channelName = "";
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onLeaveChannel(stats);
                }
            }

            // Runs after every event handler has seen the leave, then is cleared so it fires once.
            if (leaveHandler != null) {
                leaveHandler.onLeave();
                leaveHandler= null;
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            MLog.log("mRtcEventHandler.onClientRoleChanged()", "oldRole="+oldRole+" newRole="+newRole);
            super.onClientRoleChanged(oldRole, newRole);
            MLog.log(BaseConst.DEBUG_TAG, "oldRole:" + oldRole+ "   newRole:" + newRole);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            MLog.log("mRtcEventHandler.onUserJoined()", "uid=" + uid);
            if (listener != null ) listener.onUserJoined(uid);
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onUserJoined(uid, elapsed);
                }
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            MLog.log("mRtcEventHandler.onUserOffline()", "uid=" + uid);
            if (listener != null ) listener.onUserOffline(uid);
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onUserOffline(uid, reason);
                }
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            // Forwarded only to handlers, not to the listener.
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onConnectionStateChanged(state, reason);
                    // Logged once per handler, so nothing is logged when no handler is registered.
                    MLog.log("mRtcEventHandler.onConnectionStateChanged()", "state:" + state +"__" + reason);
                }
            }
        }

        @Override
        public void onConnectionLost() {
            MLog.log("mRtcEventHandler.onConnectionLost()");
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onConnectionLost();
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // Arrays.asList wraps the speakers array as a list view without copying it.
            if (listener != null) listener.onAudioVolume(Arrays.asList(speakers));
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onAudioVolumeIndication(speakers, totalVolume);
                }
            }
        }

        // Not forwarded to the listener or to any handler.
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            if (listener != null) listener.onUserMuteVideo(uid, muted);
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onUserMuteVideo(uid, muted);
                }
            }
        }

        @Override
        public void onUserEnableLocalVideo(int uid, boolean enabled) {
            // Forwarded only to handlers, not to the listener.
            Iterator<IAGEventHandler> iterator = eventHandlers.keySet().iterator();
            while (iterator.hasNext()) {
                IAGEventHandler next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
                if (next != null) {
                    next.onUserEnableLocalVideo(uid, enabled);
                }
            }
        }
    };

    /**
     * Does nothing when an engine already exists, the id is empty or no context is set. A null id
     * throws inside the try and is only printed.
     */
    public void initRtcEngine(String appId) {
        if (rtcEngine == null) {
            try {
                if (appId.equals("") || context == null) return;
                // Stored before create, so it remains set even if create or a later step throws.
                this.appId = appId;
                rtcEngine = RtcEngine.create(context, appId, rtcEventHandler); {
                    // Log file agora_app.txt in the app directory; it is created when absent, and
                    // if that fails with IOException, setLogFile is skipped.
                    File file = new File(FileUtil.getAppDir() ,  "agora_app.txt");
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        rtcEngine.setLogFile(file.getAbsolutePath());
                    }
                    catch (IOException e) { }
                }
                MLog.log(BaseConst.DEBUG_TAG, "RtcEngine.ver():" + RtcEngine.getSdkVersion());
                rtcEngine.setParameters("{\"che.audio.quality.streaming\":\"false\"}");
                // Live broadcasting profile, which is the profile where the client role from
                // setClientRole applies.
                rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                // Audio plays through the speakerphone by default.
                rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);

                // Routes captured frames through the raw-data plugin. release() frees these
                // buffers.
                mediaDataObserver = MediaDataObserverPlugin.the();
                MediaPreProcessing.setCallback(mediaDataObserver);
                MediaPreProcessing.setVideoCaptureByteBuffer(mediaDataObserver.byteBufferCapture);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 使用当前用户的 app id 初始化引擎
     */
    public void initDefaultEngine() {
        // Returns silently when there is no current user or the user's app id is empty;
        // initRtcEngine still needs a context.
        if (rtcEngine == null) {

            UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
            if(user == null || TextUtils.isEmpty(user.getApp_id())) return;
            this.appId = user.getApp_id();
            initRtcEngine(appId);
        }
    }


    /**
     * 设置美颜
     */
    public void setBeautyEnabled(boolean enabled) {
        // Stored first, so isBeautyEnabled reports the requested state even without an engine.
        beautyEnabled = enabled;
        if (rtcEngine == null) return;
        // Both branches pass the same options object; only the on/off flag differs.
        if (enabled) {
            rtcEngine.setBeautyEffectOptions(true, beautyOptions);
        } else {
            rtcEngine.setBeautyEffectOptions(false, beautyOptions);
        }
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    /**
     * No-op without an engine.
     */
    public void switchCamera() {
        if (rtcEngine != null) {
            rtcEngine.switchCamera();
        }
    }

    /**
     * Sets the channel profile before a join; creates the default engine if needed.
     */
    public void setChannelProfile(int profile) {
        RtcEngine engine = getRtcEngine();
        if (engine != null) {
            engine.setChannelProfile(profile);
        }
    }

    /**
     * true enables video and the local camera; false turns the local camera off.
     */
    public void enableVideo(boolean enabled) {
        if (rtcEngine == null) return;
        if (enabled) {
            rtcEngine.enableVideo();
        }
        rtcEngine.enableLocalVideo(enabled);
    }

    /**
     * true turns the local camera on and starts its preview; false turns the camera off (the
     * caller detaches and stops the preview).
     */
    public void enableLocalPreview(boolean enabled) {
        if (rtcEngine == null) return;
        rtcEngine.enableLocalVideo(enabled);
        if (enabled) {
            rtcEngine.startPreview();
        }
    }

    /**
     * 加入频道
     * @param profile  1 为音频，其他为视频
     * @param content  token
     * @param channel  频道号
     * @param rtmUid   uid
     */
    public void joinChannel(int profile, String content, String channel, int rtmUid) {
        // Returns early only when all three are empty or non-positive; an empty token with channel
        // "room1" and uid 0 still joins. content and channel must be non-null.
        if (content.equals("") && channel.equals("") && rtmUid <=0) return;
        if (rtcEngine == null ) {
            initDefaultEngine();
        }
        if (rtcEngine == null ) return;
        // Profile 1 enables audio only; any other value enables video, the local camera, the
        // encoder settings above and dual-stream mode.
        if (profile == 1) {
            rtcEngine.enableAudio();
            rtcEngine.setAudioProfile(4, 1);
        } else {
            rtcEngine.enableVideo();
            rtcEngine.enableLocalVideo(true);
            rtcEngine.setVideoEncoderConfiguration(encoderConfig);
            rtcEngine.setLocalVideoMirrorMode(1);
            rtcEngine.enableDualStreamMode(true);
        }
        // Asks for volume reports every 500 ms, which arrive through onAudioVolumeIndication.
        rtcEngine.enableAudioVolumeIndication(500, 3);
        rtcEngine.adjustPlaybackSignalVolume(60);
        // Joins with the token, channel, empty optional info and rtmUid as the uid.
        rtcEngine.joinChannel(content, channel, "", rtmUid);

        // Recorded right after the request, before onJoinChannelSuccess arrives; onError clears it
        // again.
        channelName = channel;
    }

    /**
     * True when no channel is recorded or when a different one is recorded. With channelName "a",
     * "a" gives false and "b" gives true; with none recorded, any channel, even "", gives true.
     */
    public boolean shouldJoin(String channel){
        return channelName.equals("") || !channelName.equals(channel);
    }

    public void muteRemoteAudio(int uid, boolean allow) {
        if (rtcEngine != null) {
            // allow is passed straight as the mute flag, so true silences that uid's audio.
            rtcEngine.muteRemoteAudioStream(uid, allow);
        }
    }

    public void muteLocalAudio(boolean allow) {
        if (rtcEngine != null) {
            // allow is the mute flag: true stops sending local audio.
            rtcEngine.muteLocalAudioStream(allow);
        }
    }

    public void muteLocalVideo(boolean allow) {
        if (rtcEngine != null) {
            // allow is the mute flag: true stops sending local video.
            rtcEngine.muteLocalVideoStream(allow);
        }
    }

    /**
     * Does not clear a stored leaveHandler, which still runs when onLeaveChannel fires.
     */
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Leaves and runs the handler once the channel is left; outside a channel it runs at once.
     */
    public void leaveChannel(IAgLeavelHandler handler) {
        if (rtcEngine == null || channelName.equals("")) {
            if (handler != null) handler.onLeave();
            return;
        }
        // The handler is stored before leaving, so it is in place when onLeaveChannel fires.
        setLeaveHandler(handler);
        rtcEngine.leaveChannel();
    }

    /**
     * hashMap must map the indices 0 to size-1 to uids, because a missing index makes get(i) null
     * and unboxing throws. The engine must exist. The given uid is placed at x 0 and every other
     * uid at x 360, each 360x640.
     */
    public void setLiveTranscoding(int uid, HashMap<Integer, Integer> hashMap) {
        ArrayList<LiveTranscoding.TranscodingUser> arrayList = new ArrayList<>(hashMap.size());
        LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
        LiveTranscoding liveTranscoding = new LiveTranscoding();
        transcodingUser.uid = uid;
        transcodingUser.x = 0;
        transcodingUser.y = 0;
        transcodingUser.width = 360;
        transcodingUser.height = 640;
        transcodingUser.zOrder = 1;
        transcodingUser.audioChannel = 0;

        // With one entry, only uid is added and the map's value is never read; with an empty map,
        // no users are set.
        if (hashMap.size() == 1) {
            liveTranscoding.addUser(transcodingUser);
        } else if (hashMap.size() >= 2){
            arrayList.add(transcodingUser);
            for (int i = 0 ; i <hashMap.size(); i++){
                // Integer compared with int unboxes, so values are compared. With uid 7 and map
                // {0:7, 1:9}, the users are 7 at x 0 and 9 at x 360.
                if (hashMap.get(i) != uid){
                    LiveTranscoding.TranscodingUser transcodingUser1 = new LiveTranscoding.TranscodingUser();
                    transcodingUser1.uid = hashMap.get(i);
                    transcodingUser1.x = 360;
                    transcodingUser1.y = 0;
                    transcodingUser1.width = 360;
                    transcodingUser1.height = 640;
                    transcodingUser1.zOrder = 1;
                    transcodingUser1.audioChannel = 0;
                    arrayList.add(transcodingUser1);
                }
            }
            liveTranscoding.setUsers(arrayList);
        }
        // Output stream is 360x640 at 1200 kbps and 15 fps, with low latency requested.
        liveTranscoding.width = 360;
        liveTranscoding.height = 640;
        liveTranscoding.videoBitrate = 1200;
        liveTranscoding.videoFramerate = 15;
        liveTranscoding.lowLatency = true;
        rtcEngine.setLiveTranscoding(liveTranscoding);
    }

    public void addPublishStreamUrl(String url) {
        if (TextUtils.isEmpty(url)) return;

        // Needs an engine. false publishes without transcoding; only this URL is kept, so an
        // earlier one can no longer be removed here.
        rtcEngine.addPublishStreamUrl(url,false);
        publishUrl = url;
    }

    public void removePublishStreamUrl() {
        // No-op when nothing has been published through addPublishStreamUrl.
        if (TextUtils.isEmpty(publishUrl)) return;
        rtcEngine.removePublishStreamUrl(publishUrl);
        publishUrl = "";
    }

    /**
     * Leaves the channel, frees the raw-data buffers, destroys the engine and swallows any
     * exception. channelName is not reset here.
     */
    public void release() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            try {
                if (mediaDataObserver != null) {
                    mediaDataObserver.removeAllBuffer();
                    MediaPreProcessing.releasePoint();
                    mediaDataObserver = null;
                }

                RtcEngine.destroy();
            } catch (Exception e) {
            }
        }
        // Nulled even if the teardown threw, so the next engine-creating call creates a new
        // engine.
        rtcEngine = null;
    }


}
