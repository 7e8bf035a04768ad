/*
 * Runs one video call: once camera and microphone are granted, it joins the RTC and RTM channels
 * named by the launch PhoneChatP and renders own and peer video into two containers that a tap can
 * swap. Each resume reloads call info, and the first answer starts a timer that refreshes the
 * balance at one second in every 60. Gift notifications from the RTM channel go into giftQueue
 * under the activity's monitor, and a background thread hands them to the UI thread while fewer
 * than two banners show. Clicks pass through SingleClickAspect into handleClick, and leaveChannel
 * is the normal exit, releasing timer, receiver, animations and channels.
 */
package chat.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.controller.GiftAnimatorController;
import chat.dialog.ImpressionDialog;
import chat.iview.IVideoChatView;
import chat.presenter.VideoChatPresenter;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.ChannelListener;
import com.app.agoralib.IAgoraListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAgLeavelHandler;
import com.app.gift.GiftManager;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.views.EditProfileDialog;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.utils.CommonTimer;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import demo.tuboshu.com.chatlib.R;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.plugin.rawdata.MediaDataObserverPlugin;
import io.agora.rtc.plugin.rawdata.MediaDataVideoObserver;
import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Video call screen. It joins the RTC and RTM channels named by the PhoneChatP passed as the
 * launch parameter, shows both video feeds, plays gift animations and tracks the call's balance.
 * Calls end through leaveChannel; onDestroy releases what is still held if the activity is destroyed
 * another way.
 */
public class VideoChatActivity extends BaseActivity
        implements View.OnClickListener, IVideoChatView, CoreActivity.onRequestPermissionsResult, IAgoraListener, SendGiftListener, MediaDataVideoObserver {

    /**
     * Holds whichever uid setLocalVideo last placed there, by default the user's own camera, drawn
     * as a media overlay above remoteContainer.
     */
    private RelativeLayout localContainer;
    private RelativeLayout remoteContainer;
    private View switchButton;
    private View cameraButton;
    private TextView notEnoughText;
    private TextView timeText;
    private TextView promptView;
    private TextView interestText;
    private TextView cameraLabel;
    private View cameraIcon;
    private ImageView remoteAvatar;
    private ImageView localAvatar;
    /**
     * True while the own video stream is muted: toggleCamera sets it with muteLocalVideo(true) and
     * clears it with muteLocalVideo(false).
     */
    private boolean cameraOn;
    private UserSimpleP selfUser;
    private VideoChatPresenter chatPresenter;
    /**
     * True while localContainer shows the own video and remoteContainer the other party; the
     * fl_local tap flips it, and toggleCamera and onUserMuteVideo read it to pick which container
     * and avatar to swap.
     */
    private boolean localIsMain = true;
    /**
     * The slideOut pair animates payText and the banner trio animates interestText; each set is
     * nulled on end or cancel so later isRunning checks never touch a finished set.
     */
    private ObjectAnimator slideOutAnimator = null;
    private AnimatorSet slideOutSet = null;
    private AnimatorSet bannerSet = null;
    private ObjectAnimator bannerInAnimator = null;
    private ObjectAnimator bannerOutAnimator = null;
    private View giftButton;
    private View contentView;
    private SVGAImageView giftSvgaView;
    private PopupRoomGift giftPopup;
    private ImagePresenter avatarLoader = new ImagePresenter(-1);
    /**
     * Set on the UI thread when an SVGA gift starts and cleared by the SVGA finish callback or the
     * gift thread's timeout; while true, the gift thread takes no gift from the queue.
     */
    private boolean svgaPlaying = false;
    private LinearLayout giftBannerLayout;
    private TextView payText;
    private ImageView editProfileIcon;
    public EditProfileDialog editProfileDialog;
    private TextView reportText;
    private PhoneChatP phoneChatInfo;
    private VideoCallInfoP callInfo; //通话信息
    /**
     * Created once by the first showCallInfo and stopped by leaveChannel or onDestroy.
     */
    private CommonTimer callTimer;
    private Toast otherEndToast;
    private WebSocketBrod evaluationReceiver; //印象回执广播
    private LocalBroadcastManager broadcastManager;
    /**
     * Pending gift notifications, created lazily by handleLiveMessage; every access shown is
     * synchronized on the activity, so the UI thread and gift thread never change it at the same
     * time.
     */
    protected LinkedList<GiftNotifyB> giftQueue = null;
    /**
     * Loop flag of the gift thread; only stopGiftThread changes it, and startGiftThread does not
     * set it back to true.
     */
    protected volatile boolean threadRunning = true;
    protected Thread giftThread;
    private ImageView closeButton;
    /**
     * Builds the gift banners inside giftBannerLayout; leaveChannel cancels its animations.
     */
    private GiftAnimatorController giftAnimator;
    private ImpressionDialog impressionDialog;
    /**
     * uid of the last remote user that joined, written by onUserJoined.
     */
    private int remoteUid = 0;
    protected MediaDataObserverPlugin mediaDataPlugin;
    private View placeholderView;
    /**
     * Receives RTM traffic once joinChannel registers it; both message callbacks parse the JSON
     * into a LiveMessage and hand it to the UI thread, because handleLiveMessage touches views and
     * animators.
     */
    private ChannelListener channelListener = new ChannelListener() {
        @Override
        public void onChannelEvent(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleLiveMessage(JSON.parseObject(message, LiveMessage.class));
                }
            });
        }

        @Override
        public void onChannelMessage(final String message, String channelName) {
            // 忽略其他频道的消息和空消息
            if (!channelName.equals(phoneChatInfo.getChannel_name()) || message.equals("")) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleLiveMessage(JSON.parseObject(message, LiveMessage.class));
                }
            });
        }

        // RTM user events are ignored; the RTC callbacks onUserJoined and onUserOffline drive the
        // video instead.
        @Override
        public void onChannelUserEvent(String message, int code) {
        }
    };

    @Override
    protected Presenter getPresenter() {
        return getChatPresenter();
    }

    /**
     * Creates the presenter on first use so getPresenter and the view callbacks share one
     * instance.
     */
    protected VideoChatPresenter getChatPresenter() {
        if (BaseUtils.isEmpty(chatPresenter)) {
            chatPresenter = new VideoChatPresenter(this);
        }
        return chatPresenter;
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_chat);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {

        // The launch parameter must be a PhoneChatP; its channel name, key and chat id feed
        // joinChannel, the RTM filter, the evaluation receiver and leaveChannel.
        phoneChatInfo = (PhoneChatP) getParam();
        giftAnimator = new GiftAnimatorController(this);
        getChatPresenter().setPhoneChat(phoneChatInfo);
        // Registered here and unregistered by whichever of leaveChannel or onDestroy runs first; a
        // non-null evaluationReceiver marks that the call has not been left yet.
        registerEvaluationReceiver();
        // One Toast is built up front and reused: onUserOffline shows its default text, while
        // showOrmosia replaces the text with the server's reason before showing it.
        otherEndToast = Toast.makeText(this, getString(R.string.txt_video_other_end), Toast.LENGTH_SHORT);
        selfUser = UserControllerImpl.getInstance().getCurrentUser();
        contentView = findViewById(R.id.rl_video_content);
        localContainer = (RelativeLayout) findViewById(R.id.fl_local);
        remoteContainer = (RelativeLayout) findViewById(R.id.fl_remote);
        closeButton = (ImageView) findViewById(R.id.iv_top_left);
        closeButton.setImageResource(R.drawable.img_video_chat_close);
        closeButton.setVisibility(View.VISIBLE);
        giftButton = findViewById(R.id.v_gift);
        switchButton = findViewById(R.id.v_switch);
        cameraButton = findViewById(R.id.v_camera);
        timeText = (TextView) findViewById(R.id.tv_time);
        promptView = (TextView) findViewById(R.id.tv_prompt);
        localAvatar = (ImageView) findViewById(R.id.iv_local);
        remoteAvatar = (ImageView) findViewById(R.id.iv_remote);
        cameraIcon = findViewById(R.id.iv_camera);
        cameraLabel = (TextView) findViewById(R.id.tv_camera);
        notEnoughText = (TextView) findViewById(R.id.tv_ormosia_not_enough);
        interestText = (TextView) findViewById(R.id.tv_interest);
        giftBannerLayout = (LinearLayout) findViewById(R.id.ll_gift_banner);
        reportText = (TextView) findViewById(R.id.txt_report_yellow);
        giftSvgaView = (SVGAImageView) findViewById(com.app.liveroomwidget.R.id.svga_view);
        // Each SVGA gift plays once, after which the finish callback clears svgaPlaying.
        giftSvgaView.setLoops(1);
        payText = (TextView) findViewById(R.id.tv_pay);
        editProfileIcon = (ImageView) findViewById(R.id.img_edit_profile);
        ViewGroup viewGroup = getRootView();
        editProfileDialog = new EditProfileDialog(this, viewGroup);
        // Runtime permission checks apply only above API 22; on older releases the call joins at
        // once. When camera or microphone is missing, joining is deferred to the permission
        // callback storageAccepted.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                setOnRequestPermissionInterface(this);
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 0x00000C8);
            } else {
                joinChannel();
            }
        } else {
            joinChannel();
        }
    }

    @Override
    protected void initializeListener() {
        // Every view here routes to onClick and so through SingleClickAspect; the close button
        // alone bypasses it and calls leaveChannel directly, even before callInfo has loaded.
        remoteContainer.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        localContainer.setOnClickListener(this);
        notEnoughText.setOnClickListener(this);
        payText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        editProfileIcon.setOnClickListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveChannel();
            }
        });
        giftSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Lets the gift thread take the next queued gift once an SVGA animation ends.
                svgaPlaying = false;
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    /**
     * Does nothing without the call data or a logged-in user, so a missing launch parameter leaves
     * the screen idle. Listeners are set before joining so join and user events reach this
     * activity, and the local renderer is attached before startPreview.
     */
    private void joinChannel() {
        if (BaseUtils.isEmpty(phoneChatInfo) || BaseUtils.isEmpty(selfUser))
            return;
        // Unmuting first puts the engine in the state that cameraOn starting false assumes.
        AgoraHelper.getInstance().muteLocalVideo(false);
        AgoraHelper.getInstance().setAgoraListener(this);
        AgoraHelper.getInstance().setChannelProfile(1);
        // The user's own id is the RTC uid here, which is why setLocalVideo and setRemoteVideo
        // compare uids with selfUser.getId().
        AgoraHelper.getInstance().joinChannel(2, phoneChatInfo.getChannel_key(), phoneChatInfo.getChannel_name(), selfUser.getId());
        AgoraHelper.getInstance().enableVideo(true);
        RTMAgoraHelper.getInstance().setChannelListener(channelListener);
        RTMAgoraHelper.getInstance().joinChannel(phoneChatInfo.getChannel_name());
        localContainer.removeAllViews();
        SurfaceView localView = RtcEngine.CreateRendererView(getBaseContext());
        // Media-overlay z-order puts the local surface above the remote one, which onUserJoined
        // renders with overlay off.
        localView.setZOrderMediaOverlay(true);
        getRtcEngine().setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, selfUser.getId()));
        localContainer.addView(localView, -1, -1);
        getRtcEngine().startPreview();
        MLog.debug("dev", "绘制本地图像");
        getChatPresenter().loadGiftInfo(); //获取礼物信息和余额
        startGiftThread();
    }


    @Override
    protected void onResume() {
        // Runs on every resume, so showCallInfo can run many times; it keeps the timer created by
        // its first run.
        super.onResume();
        getChatPresenter().loadVideoCallInfo(); //获取通话信息
    }

    /**
     * Body of onClick, reached only through the closure that SingleClickAspect runs; being static,
     * it reaches fields through the activity argument. Every button is ignored until showCallInfo
     * has stored callInfo, because several branches read the other user's id from it.
     */
    static final void handleClick(VideoChatActivity activity, View v, JoinPoint point) {
        int id = v.getId();
        if (BaseUtils.isEmpty(activity.callInfo))
            return;

        if (id == R.id.v_gift) {
            // giftPopup stays null until showGift gets a non-empty gift list; until then the gift
            // button does nothing.
            if (!BaseUtils.isEmpty(activity.giftPopup)) {
                activity.giftPopup.togglePopup(v);
            }

        } else if (id == R.id.v_switch) {
            AgoraHelper.getInstance().switchCamera();
            // 切换摄像头

        } else if (id == R.id.v_camera) {
            activity.toggleCamera();
            // 打开关闭摄像头

        } else if (id == R.id.fl_local) {
            // When the own video is in localContainer, the own uid moves to remoteContainer and
            // the other party's uid to localContainer; the next tap reverses it, and setLocalVideo
            // keeps localContainer in front.
            if (activity.localIsMain) {
                activity.setRemoteVideo(activity.selfUser.getId());
                activity.setLocalVideo(activity.callInfo.getUser().getOther_user_id());
                activity.localIsMain = false;
            } else {
                activity.setRemoteVideo(activity.callInfo.getUser().getOther_user_id());
                activity.setLocalVideo(activity.selfUser.getId());
                activity.localIsMain = true;
            }

        } else if (id == R.id.tv_ormosia_not_enough) {
            // The shortage notice and the pay banner open the same products page.
            BaseControllerFactory.getAppController().openWeex("url://m/products/index");

        } else if (id == R.id.tv_pay) {
            BaseControllerFactory.getAppController().openWeex("url://m/products/index");

        } else if (id == R.id.txt_report_yellow) {

        } else if (id == R.id.img_edit_profile) { //设置标签
            // The result arrives in showUser, which fills editProfileDialog.
            activity.chatPresenter.loadUserInfo(activity.callInfo.getUser().getOther_user_id());
        }
    }

    /**
     * Mutes or unmutes the own stream and, in the container holding it, swaps the video for the
     * own avatar or back. Example: with localIsMain true and cameraOn false, a tap mutes, shows
     * the own avatar in localAvatar and hides localContainer; a second tap reverses it. Reads
     * callInfo, so it relies on handleClick's callInfo check.
     */
    private void toggleCamera() {
        if (!cameraOn) {
            AgoraHelper.getInstance().muteLocalVideo(true);
            cameraOn = true;
            cameraIcon.setBackgroundResource(R.drawable.img_video_chat_camera_open);
            cameraLabel.setText(getString(R.string.txt_video_chat_switch));
            if (localIsMain) {
                avatarLoader.displayImage(callInfo.getUser().getAvatar_url(), localAvatar);
                showView(localAvatar);
                hideView(localContainer);
            } else {
                avatarLoader.displayImage(callInfo.getUser().getAvatar_url(), remoteAvatar);
                showView(remoteAvatar);
                hideView(remoteContainer);
            }
        } else {
            AgoraHelper.getInstance().muteLocalVideo(false);
            cameraOn = false;
            cameraIcon.setBackgroundResource(R.drawable.img_video_chat_camera_close);
            cameraLabel.setText(getString(R.string.txt_video_chat_close));
            if (localIsMain) {
                avatarLoader.displayImage(callInfo.getUser().getAvatar_url(), localAvatar);
                hideView(localAvatar);
                showView(localContainer);
            } else {
                avatarLoader.displayImage(callInfo.getUser().getAvatar_url(), remoteAvatar);
                hideView(remoteAvatar);
                showView(remoteContainer);
            }
        }
    }

    //处理接收到的直播消息
    protected void handleLiveMessage(LiveMessage msg) {
        // Messages are matched by action; any other action is ignored.
        String action = msg.getAction();

        if (action.equals("")) {
            return;
        }

        // Gifts are only queued here; the gift thread decides when each is shown, taking one only
        // while giftBannerLayout has fewer than two children and no SVGA is playing.
        if (action.equals("send_gift")) {
            GiftNotifyB giftNotify = msg.getGift();
            if (giftNotify == null) {
                return;
            }

            // Locks the activity, the same monitor the gift thread holds when it removes entries.
            synchronized (this) {
                if (giftQueue == null) {
                    giftQueue = new LinkedList<>();
                }

                giftQueue.add(giftNotify);
            }
        } else if (action.equals("need_to_know")) {
            // A positive user_id targets one user, so only that user sees the banner; zero or a
            // negative id shows it to everyone in the channel.
            int usrId = msg.getUser_id();
            if (usrId > 0) {
                if (selfUser.getId() == usrId) {
                    // A banner still running is cancelled so the new one starts from the right
                    // edge. Cancelling an AnimatorSet also fires onAnimationEnd, which hides
                    // interestText, so the view is made visible only after playBannerIn.
                    if (bannerSet != null && bannerSet.isRunning()) {
                        bannerSet.cancel();
                        bannerSet = null;
                        bannerInAnimator = null;
                    }
                    playBannerIn(interestText);
                    interestText.setVisibility(View.VISIBLE);
                }
            } else {
                // Same restart as the targeted case, for a message addressed to everyone.
                if (bannerSet != null && bannerSet.isRunning()) {
                    bannerSet.cancel();
                    bannerSet = null;
                    bannerInAnimator = null;
                }
                playBannerIn(interestText);
                interestText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 对方视频加入
     *
     * @param uid 对方的uid
     */
    @Override
    public void onUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it creates and attaches a SurfaceView; the joined
                // user is always placed in remoteContainer, whatever localIsMain says.
                remoteUid = uid;
                remoteContainer.removeAllViews();
                SurfaceView remoteView = RtcEngine.CreateRendererView(getBaseContext());
                getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                // Requests the high-quality stream for remote users by default.
                getRtcEngine().setRemoteDefaultVideoStreamType(Constants.VIDEO_STREAM_HIGH);
                remoteContainer.addView(remoteView, -1, -1);
                remoteView.setZOrderMediaOverlay(false);
                MLog.debug("dev_1", uid + "");
            }
        });
    }

    @Override
    public void onUserOffline(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Until call info has loaded, the other user's id is unknown, so offline events
                // are ignored.
                if (BaseUtils.isEmpty(callInfo))
                    return;

                // Only the other party going offline ends the call; the finished check stops a
                // second leaveChannel while the activity is already closing.
                if (uid == callInfo.getUser().getOther_user_id()) {
                    if (!BaseUtils.isActivityFinished(VideoChatActivity.this)) {
                        leaveChannel();
                    }
                    if (!BaseUtils.isEmpty(otherEndToast)) {
                        ToastUtils.show(otherEndToast);
                    }
                }
            }
        });
    }

    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {

        MLog.debug("dev", "muted:" + muted);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseUtils.isEmpty(callInfo))
                    return;

                // Only the other party's mute state is shown; the avatar goes into whichever
                // container holds that party's video, remoteContainer while localIsMain is true
                // and localContainer after a swap.
                if (uid == callInfo.getUser().getOther_user_id()) {
                    if (muted) {
                        if (localIsMain) {
                            avatarLoader.displayImage(callInfo.getUser().getOther_user_avatar_url(), remoteAvatar);
                            showView(remoteAvatar);
                            hideView(remoteContainer);
                        } else {
                            avatarLoader.displayImage(callInfo.getUser().getOther_user_avatar_url(), localAvatar);
                            showView(localAvatar);
                            hideView(localContainer);
                        }
                    } else {
                        if (localIsMain) {
                            avatarLoader.displayImage(callInfo.getUser().getOther_user_avatar_url(), remoteAvatar);
                            hideView(remoteAvatar);
                            showView(remoteContainer);
                        } else {
                            avatarLoader.displayImage(callInfo.getUser().getOther_user_avatar_url(), localAvatar);
                            hideView(localAvatar);
                            showView(localContainer);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {

    }

    /**
     * Back only closes an open profile dialog and otherwise does nothing, so the call is left
     * through leaveChannel, which calls the superclass back handling itself.
     */
    @Override
    public void onBackPressed() {
        if (editProfileDialog != null && editProfileDialog.isVisible()) {
            editProfileDialog.hide();
            return;
        }
    }

    // 初始化广播接收信息
    private void registerEvaluationReceiver() {
        // Listens on the app-local broadcast bus for evaluation events until leaveChannel or
        // onDestroy unregisters it.
        evaluationReceiver = new WebSocketBrod();
        IntentFilter filter = new IntentFilter();
        filter.addAction("video_call_evaluation");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(evaluationReceiver, filter);
    }

    /**
     * 广播接收
     */
    private class WebSocketBrod extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once the activity is finishing, without an action, without a
            // WebSocketMsgForm in the parcel extra, or for another chat id.
            if (BaseUtils.isActivityFinished(VideoChatActivity.this))
                return;
            String action = intent.getAction();
            if (intent.getAction() == null) {
                MLog.debug("dev", "Action = null");
                return;
            }
            WebSocketMsgForm msgForm = (WebSocketMsgForm) intent.getParcelableExtra("parcel");
            if (BaseUtils.isEmpty(msgForm))
                return;
            if (BaseUtils.isEqual(msgForm.getChat_id(), phoneChatInfo.getChat_id())) {
                if ("video_call_evaluation".equals(action)) {
                    MLog.debug("dev", "印象弹框");
                    // The dialog is built once with its listener and reused; later evaluations
                    // only rebind the new form before show.
                    if (BaseUtils.isEmpty(impressionDialog)) {
                        impressionDialog = new ImpressionDialog(getActivity(), msgForm,
                                new ImpressionDialog.ImpressionListener() {
                                    @Override
                                    public void onWait(int userId) { //想认识
                                        // Tells the channel this user wants to know userId;
                                        // receivers handle it in handleLiveMessage under
                                        // need_to_know.
                                        LiveMessage msg = new LiveMessage("need_to_know");
                                        msg.setUser_id(userId);
                                        chatPresenter.sendLiveMessage(msg);
                                    }

                                    @Override
                                    public void onGift(int userId, int id, int count) { //发送礼物
                                        // Passes true to sendGift, where onSendGift passes false.
                                        GivingGiftP gift = new GivingGiftP(id, count, 0, String.valueOf(userId), 6);
                                        getChatPresenter().sendGift(gift, true);
                                    }
                                });
                    } else {
                        impressionDialog.bindImpression(msgForm);
                        MLog.debug("dev", "印象弹框-替换数据");
                    }
                    impressionDialog.show();
                }
            }
        }
    }

    /**
     * Normal end of the call. When called on the UI thread, runOnUiThread runs the cleanup at
     * once, before super.onBackPressed; from another thread the cleanup is posted and
     * super.onBackPressed runs first. Calling the superclass skips this class's onBackPressed,
     * which would only close the dialog.
     */
    private void leaveChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callTimer != null) {
                    callTimer.stopTimer();
                }
                // Clearing evaluationReceiver here tells onDestroy that the channels have already
                // been left.
                if (evaluationReceiver != null) {
                    broadcastManager.unregisterReceiver(evaluationReceiver);//取消广播接收
                    broadcastManager = null;
                    evaluationReceiver = null;
                }
                if (giftAnimator != null) {
                    giftAnimator.cancelAnimations();
                }
                if (slideOutSet != null && slideOutSet.isRunning()) {
                    slideOutSet.cancel();
                    slideOutSet = null;
                    slideOutAnimator = null;
                }
                if (bannerSet != null && bannerSet.isRunning()) {
                    bannerSet.cancel();
                    bannerSet = null;
                    bannerInAnimator = null;
                    bannerOutAnimator = null;
                }
                if (!BaseUtils.isEmpty(impressionDialog) && impressionDialog.isShowing()) {
                    impressionDialog.dismiss();
                }
                // Notifies the presenter with this chat's id before the channels are left.
                getChatPresenter().sendTextMessage(phoneChatInfo.getChat_id(), 6);
                AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                    @Override
                    public void onLeave() {
                        MLog.e(getClass().getSimpleName().toString(), "onleaveChannelSuccess");
                    }
                });
                // 离开频道
                AgoraHelper.getInstance().leaveChannel();
                RTMAgoraHelper.getInstance().leaveChannel();
                // Sets threadRunning to false; a thread blocked in sleep gets the interrupt in its
                // catch block, re-enters run and leaves the loop at once.
                stopGiftThread();
            }
        });
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Covers destruction without leaveChannel: the timer and gift thread are stopped
        // regardless, but the channels are left only while the receiver is still registered, that
        // is, when leaveChannel never ran.
        if (callTimer != null) {
            callTimer.stopTimer();
        }
        stopGiftThread();
        if (evaluationReceiver != null) {
            broadcastManager.unregisterReceiver(evaluationReceiver);
            broadcastManager = null;
            evaluationReceiver = null;
            AgoraHelper.getInstance().leaveChannel();
            RTMAgoraHelper.getInstance().leaveChannel();
        }
        super.onDestroy();
    }

    @Override
    public void showGift(GiftInfoP infoP) {
        // Needs a non-empty gift list; each call builds a new popup holding the current balance,
        // and until then balance updates have no popup to act on.
        if (BaseUtils.isEmpty(infoP) || BaseUtils.isEmpty(infoP.getGifts()))
            return;

        giftPopup = new PopupRoomGift(this, this);
        giftPopup.setGiftInfo(infoP, 6);
        giftPopup.setRedBeanBalance(infoP.getOrmosia());
    }

    @Override
    public void showGivingGift(GivingGiftP givingGift) {
        // Updates only the popup's balance after a gift is sent; does nothing before showGift has
        // built the popup.
        if (!BaseUtils.isEmpty(giftPopup)) {
            giftPopup.setRedBeanBalance(givingGift.getOrmosia());
        }
    }

    @Override
    public void showCallInfo(final VideoCallInfoP info) {
        // Ignores answers without user data. Since onResume calls loadVideoCallInfo each time,
        // this may run repeatedly; views refresh on every call, but the timer is created only
        // once.
        if (BaseUtils.isEmpty(info) || BaseUtils.isEmpty(info.getUser())) {
            return;
        }
        this.callInfo = info;
        UserSimpleP user = callInfo.getUser();

        if (!BaseUtils.isEmptyText(info.getVideo_ormosia())) {
            promptView.setText(info.getVideo_ormosia());
            showView(promptView);
        }
        avatarLoader.displayImage(user.getAvatar_url(), localAvatar);
        avatarLoader.displayImage(user.getOther_user_avatar_url(), remoteAvatar);

        // A shortage slides the pay banner in from the left; showView follows playSlideOut because
        // the animation leaves visibility to the caller.
        if (info.getUser().isInsufficient()) {
            showView(notEnoughText);
            playSlideOut(payText);
            showView(payText);
        } else {
            hideView(notEnoughText);
            hideView(payText);
        }

        if (!BaseUtils.isEmpty(giftPopup)) {
            giftPopup.setRedBeanBalance(info.getUser().getOrmosia());
        }
        //自己有角色且对方无角色时才显示编辑标签入口
        if (selfUser.getUser_role() > 0 && info.getUser().getOther_user_role() == 0) {
            editProfileIcon.setVisibility(View.VISIBLE);
        } else {
            editProfileIcon.setVisibility(View.GONE);
        }
        //开始通话计时
        if (BaseUtils.isEmpty(callTimer)) {
            // The listener keeps the info from the first call, so later calls with new info do not
            // change the refresh second.
            callTimer = new CommonTimer(this, new CommonTimer.CommonTimerListener() {
                @Override
                public void onTick(String time, int totalS) {
                    timeText.setText(time);
                    // Refreshes the balance when elapsed seconds modulo 60 equal
                    // video_call_ormosia. Example: with 10 it fires at 10 s, 70 s and 130 s; a
                    // value of 60 or more never matches.
                    if (totalS % 60 == info.getVideo_call_ormosia()) { //每分钟刷新一次余额
                        getChatPresenter().loadOrmosiaInfo();
                    }
                }
            });
            callTimer.resetAndStartTimer();
        }
    }

    @Override
    public void showOrmosia(final OrmosiaAndNumP infoP) {
        // isErrorNone clears the shortage views; -2 shows the server's reason and ends the call;
        // -11 shows the shortage notice and the pay banner; any other code only shows the reason.
        if (BaseUtils.isEmpty(infoP))
            return;
        if (!BaseUtils.isEmpty(giftPopup)) {
            // The balance comes as a string here and is parsed to int for the popup.
            giftPopup.setRedBeanBalance(Integer.parseInt(infoP.getOrmosia()));
        }

        if (infoP.isErrorNone()) { //余额充足
            hideView(notEnoughText);
            hideView(payText);
        } else if (infoP.getError_code() == -2) { //提示并结束通话
            otherEndToast.setText(infoP.getError_reason());
            ToastUtils.show(otherEndToast);
            if (!BaseUtils.isActivityFinished(this))
                leaveChannel();
        } else if (infoP.getError_code() == -11) { //余额不足
            showView(notEnoughText);
            if (slideOutSet != null && slideOutSet.isRunning()) {
                slideOutSet.cancel();
                slideOutSet = null;
                slideOutAnimator = null;
            }
            // The banner slides in only when it is not already showing, so repeated -11 answers do
            // not replay it.
            if (payText.getVisibility() != View.VISIBLE) {
                playSlideOut(payText);
                showView(payText);
            }
        } else { //其余显示类错误提示
            ToastUtils.show(this, infoP.getError_reason(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showUser(UserSimpleP infoP) {
        // Fills the profile dialog with the user loaded by the img_edit_profile click.
        editProfileDialog.bindProfile(infoP);
    }

    private RtcEngine getRtcEngine() {
        return AgoraHelper.getInstance().getRtcEngine();
    }

    @Override
    public void storageAccepted() {
        joinChannel();
    }

    /**
     * With permission refused, nothing is joined and the screen stays without video.
     */
    @Override
    public void storageRefuse() {

    }

    /**
     * Slides view in from 1100 px left of its place to 0 over 200 ms, linearly; slideOutSet is
     * cleared when it ends.
     */
    private void playSlideOut(View view) { //注意需要手动调用view.setVisible(VIEW.VISIBLE)
        slideOutSet = new AnimatorSet();
        slideOutAnimator = ObjectAnimator.ofFloat(view, "translationX", -1100, 0);
        slideOutAnimator.setDuration(200);
        slideOutSet.play(slideOutAnimator);
        slideOutSet.setInterpolator(new LinearInterpolator());
        slideOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideOutSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        slideOutSet.start();
    }

    /**
     * Slides view in from 1100 px to the right over 200 ms, holds it for 5 s, then slides it 1100
     * px left over 200 ms, about 5.4 s in all. The end listener hides interestText whatever view
     * was animated.
     */
    private void playBannerIn(final View view) { //注意需要手动调用view.setVisible(VIEW.VISIBLE)
        bannerSet = new AnimatorSet();
        bannerInAnimator = ObjectAnimator.ofFloat(view, "translationX", 1100, 0);
        bannerInAnimator.setDuration(200);
        bannerOutAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -1100);
        bannerOutAnimator.setDuration(200);
        bannerOutAnimator.setStartDelay(5000);
        bannerSet.play(bannerInAnimator).before(bannerOutAnimator);
        bannerSet.setInterpolator(new LinearInterpolator());
        bannerSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                interestText.setVisibility(View.GONE);
                bannerSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        bannerSet.start();
    }

    @Override
    public void onError(int err) {
        MLog.debug("dev", "加入媒体房间失败 err:" + err);
    }

    @Override
    public void onJoinSuccess(int uid) {
        MLog.debug("dev", "加入媒体房间成功");
    }

    /**
     * Only one gift thread runs at a time: a call while one is alive returns.
     */
    protected void startGiftThread() {
        if (giftThread != null && giftThread.isAlive()) {
            return;
        }

        giftThread = new Thread() {
            @Override
            public void run() {
                try {
                    int count = 0;
                    // While an SVGA plays, the loop waits 666 ms per pass instead of taking gifts.
                    // Each wait adds one to count; once it passes 22, the flag is forced false and
                    // count reset, so from zero a missed finish callback blocks the queue for 23
                    // waits, about 15.3 s. count is not reset when playback ends normally.
                    while (threadRunning) {
                        if (svgaPlaying) {
                            Thread.sleep(666);
                            count++;
                            if (count > 22) {
                                svgaPlaying = false;
                                count = 0;
                            }
                            continue;
                        }

                        GiftNotifyB next = null;
                        synchronized (VideoChatActivity.this) {
                            // A gift is taken only while giftBannerLayout has fewer than two
                            // children; otherwise the loop checks again at once.
                            if (giftBannerLayout.getChildCount() < 2 && giftQueue != null && giftQueue.size() > 0) {
                                next = giftQueue.removeFirst();
                            }
                        }
                        if (next != null) {

                            final GiftNotifyB gift = next;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Interest gifts use the star style for everyone; other gifts
                                    // use the sender style for the user who sent them and the
                                    // receiver style for everyone else.
                                    if (gift.getSender_id() == selfUser.getId()) {
                                        if (gift.isIs_interest_gift()) {
                                            giftAnimator.showGift(giftBannerLayout, gift, GiftAnimatorController.TYPE_STAR, selfUser.getId());
                                        } else {
                                            giftAnimator.showGift(giftBannerLayout, gift, GiftAnimatorController.TYPE_SENDER, selfUser.getId());
                                        }

                                    } else {
                                        if (gift.isIs_interest_gift()) {
                                            giftAnimator.showGift(giftBannerLayout, gift, GiftAnimatorController.TYPE_STAR, selfUser.getId());
                                        } else {
                                            giftAnimator.showGift(giftBannerLayout, gift, GiftAnimatorController.TYPE_RECEIVER, selfUser.getId());
                                        }
                                    }

                                    // Render type 2 also plays an SVGA; svgaPlaying is set before
                                    // it starts so the thread pauses the queue.
                                    if (gift.getRender_type() == 2) {
                                        svgaPlaying = true;
                                        playGiftSvga(gift);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including the interrupt from stopGiftThread, waits 200 ms and
                    // calls run again with count back at zero; the loop then exits at once if
                    // threadRunning is false.
                    SystemClock.sleep(200);
                    run();
                }
            }
        };

        giftThread.start();
    }

    /**
     * Fills the SVGA's image slots with sender and receiver avatars and its text slots with both
     * names and a combined sender-to-receiver caption, then plays it on giftSvgaView with the
     * gift's music.
     */
    protected void playGiftSvga(GiftNotifyB gift) {
        HashMap<String, String> imgMap = new HashMap<String, String>();
        if (BaseUtils.isEmpty(gift)) {
            return;
        }
        imgMap.put("sender_avatar", gift.getSender_avatar_small_url());
        HashMap<String, String> textMap = new HashMap<String, String>();
        textMap.put("receiver_nickname", gift.getUser_nickname());
        imgMap.put("receiver_avatar", gift.getUser_avatar_small_url());
        textMap.put("sender_nickname", gift.getSender_nickname());
        textMap.put("sender_receiver", gift.getSender_nickname() + "给" + gift.getUser_nickname() + "送" + gift.getName());
        MLog.e("XX", "播放SVGA礼物：" + gift.getName() + "," + gift.getId());
        GiftManager.getInstance().playSvga(giftSvgaView, gift.getSvga_image_name(), gift.getSvga_image_url(), imgMap, textMap, true, gift.getMusic_url());
    }

    protected void stopGiftThread() {
        // Only ends the loop: a thread blocked in sleep is interrupted, and one busy handing off a
        // gift stops when it next checks threadRunning.
        threadRunning = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
        }
    }

    /**
     * Renders uid into localContainer, through setupLocalVideo for the own uid and
     * setupRemoteVideo with the high stream for any other. The overlay surface and bringToFront
     * keep it above remoteContainer after a swap.
     */
    public void setLocalVideo(int uid) {
        SurfaceView surface;
        surface = RtcEngine.CreateRendererView(getBaseContext());
        surface.setZOrderMediaOverlay(true);
        if (uid==selfUser.getId()) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            localContainer.removeAllViews();
            localContainer.addView(surface, new RelativeLayout.LayoutParams(-1, -1));
        } else {
            getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            getRtcEngine().setRemoteDefaultVideoStreamType(Constants.VIDEO_STREAM_HIGH);
            localContainer.removeAllViews();
            localContainer.addView(surface, new RelativeLayout.LayoutParams(-1, -1));
        }
        localContainer.bringToFront();
    }

    /**
     * Counterpart for remoteContainer; its surfaces are not overlays, so localContainer's overlay
     * surface stays above.
     */
    public void setRemoteVideo(int uid) {
        if (uid==selfUser.getId()) {
            SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
            getRtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            remoteContainer.removeAllViews();
            remoteContainer.addView(surface, new RelativeLayout.LayoutParams(-1, -1));
        } else {
            SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
            getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            getRtcEngine().setRemoteDefaultVideoStreamType(Constants.VIDEO_STREAM_HIGH);
            remoteContainer.removeAllViews();
            remoteContainer.addView(surface, new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * 视频聊天赠送礼物
     *
     * @param isInterestGift 是否为印象礼物
     */
    @Override
    public void onSendGift(int id, int count, boolean isInterestGift) {
        // Gifts need the other user's id from callInfo, so they are dropped before it loads.
        // Interest gifts go as GivingBackP through sendGiftBack, others as GivingGiftP through
        // sendGift, both with flag false.
        if (BaseUtils.isEmpty(callInfo))
            return;
        if (isInterestGift) { //是否为印象礼物
            GivingBackP back = new GivingBackP(id, count, String.valueOf(callInfo.getUser().getOther_user_id()), 6);
            getChatPresenter().sendGiftBack(back, false);
        } else { //普通状态礼物
            GivingGiftP gift = new GivingGiftP(id, count, 0, String.valueOf(callInfo.getUser().getOther_user_id()), 6);
            getChatPresenter().sendGift(gift, false);
        }
    }

    /**
     * No observer is registered with mediaDataPlugin in this class, so both frame callbacks do
     * nothing.
     */
    @Override
    public void onCaptureVideoFrame(byte[] yuv, int width, int height, int rotation, int rotationCCW, int type, int render, int strike, int position, long timeMS) {

    }

    @Override
    public void onRenderVideoFrame(int uid, byte[] yuv, int width, int height, int rotation, int rotationCCW, int type, int render, int strike, int position, long timeMS) {
    }

    /**
     * Static description of onClick from which each click's JoinPoint for SingleClickAspect is
     * built.
     */
    private static JoinPoint.StaticPart joinPointOnClick;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("VideoChatActivity.java", VideoChatActivity.class);
        joinPointOnClick = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","chat.activity.VideoChatActivity",
                        "android.view.View","v", "", "void"), 323);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Clicks do not run handleClick directly: the activity, view and JoinPoint are packed into
        // a closure, and SingleClickAspect's around advice decides whether to proceed into it.
        // Throwables from the advice are rethrown unchanged.
        try {
            JoinPoint point = Factory.makeJP(joinPointOnClick, this,
                    this,v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] params = {this,v, point};
            aspect.aroundJoinPoint(new VideoChatActivity$AjcClosure1(params).linkClosureAndJoinPoint(69648));
        } catch(Throwable throwable){
            throw rethrow(throwable);
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked Throwable leaves without being
        // declared; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
