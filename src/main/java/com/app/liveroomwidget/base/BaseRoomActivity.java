/*
 * Provides the shared activity for every live room type: it joins the room's RTC and RTM channels
 * and its chat room, receives room events, and keeps the seat list, chat list and gift display in
 * step with them. Start-up runs in a fixed order: onCreateContent checks the RoomInfoFrom
 * parameter and the camera and microphone permissions, then initRoom joins the room and calls the
 * hooks that subclasses override to find views and attach listeners. Room messages arrive from
 * local broadcasts and from the presenter through onLiveMessage, which moves them to the UI thread
 * and passes them to handleLiveMessage2 and receiveLiveChannelMessage. Gifts go into giftQueue
 * under the activity's lock, and a background thread plays them one at a time, using giftPlaying
 * to wait for the current one. The exit paths (exitRoomSuccess, liveEnded, roomClosed, the static
 * finishRoom) all call exitLiveRoom, which sets destroyed and releases the handler, the receiver,
 * the gift thread and roomRef.
 */
package com.app.liveroomwidget.base;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAGEventHandler;
import com.app.floatView.FloatControl;
import com.app.form.DialogForm;
import com.app.form.FloatForm;
import com.app.form.HomeForm;
import com.app.form.LiveRoomForm;
import com.app.gift.GiftManager;
import com.app.hx.main.EMClientController;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.adapter.LiveRankAdapter;
import com.app.liveroomwidget.adapter.ThreeRoomAreaGridAdapter;
import com.app.liveroomwidget.adapter.ThreeViewHolder;
import com.app.liveroomwidget.adapter.TopicMessageAdapter;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.dialog.BecomeAngleDialog;
import com.app.liveroomwidget.dialog.BecomeLoveDialog;
import com.app.liveroomwidget.form.RoomEndingForm;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.fragment.InputDialogFragment;
import com.app.liveroomwidget.iview.ILiveRoomView;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.model.EvaluationInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.RandomReportP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.liveroomwidget.views.EditProfileDialog;
import com.app.liveroomwidget.views.EmojiController;
import com.app.liveroomwidget.views.EmojiCountDownTimer;
import com.app.liveroomwidget.views.EvaluationUserDialog;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.RoomMessageController;
import com.app.liveroomwidget.views.UserDetailsCardDialog;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.SeatFlowerNumB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.umengShare.UmengShareManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.plugin.rawdata.MediaDataObserverPlugin;
import io.agora.rtc.plugin.rawdata.MediaDataVideoObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract base of the room screens: a subclass supplies the layout, the seat view holders and the
 * gift animation, and extends the message handling through handleLiveMessage2. It is the RTC event
 * handler, the chat input's send listener and the presenter's view all at once.
 */
public abstract class BaseRoomActivity extends BaseActivity implements IAGEventHandler, InputDialogFragment.TopMsgSendListener, ILiveRoomView {

    public final String tag = this.getClass().getSimpleName();
    /**
     * Registered in registerLiveReceiver and unregistered and set to null in releaseResources, so
     * a null value means that no receiver is registered.
     */
    protected LocalBroadcastManager localBroadcastManager;
    protected LiveBroadcastReceiver liveReceiver;
    public LiveRoomPresenter roomPresenter;
    /**
     * One image loader shared by the gift banner and anything else in the subclasses that loads
     * images.
     */
    protected ImagePresenter imagePresenter = new ImagePresenter(0);
    /**
     * Indexed by seat position, the same index the presenter's getSeatIndex returns and the same
     * order as the server's seat list. This class only replaces entries with set, so a subclass
     * must fill the list to the full seat count before any seat update arrives; set on a shorter
     * list throws.
     */
    protected List<RoomSeatData> roomSeats = new ArrayList<>();
    /**
     * Only read here: exitLiveRoom passes it to the app controller's leaveRoom.
     */
    protected boolean active = true;

    /**
     * Set only in registerVideoObserver, which runs only when the room allows screenshots; every
     * snapshot and decode-buffer path checks it for null and does nothing without it.
     */
    private MediaDataObserverPlugin mediaDataPlugin;
    private MediaDataVideoObserver videoObserver = null;

    /**
     * Compared with liveTypeOne to liveTypeFive below; taken from the room info in
     * onCreateContent.
     */
    public int liveType;
    protected TopicMessageAdapter topicAdapter;
    protected TopicMessageAdapter topicAdapter2;
    protected ThreeRoomAreaGridAdapter seatAdapter;
    protected LiveRankAdapter rankAdapter;
    protected PopupRoomGift giftPopup;
    protected PopupWindow sharePopup;
    protected EmojiController emojiController;
    protected UserBasicInfo selfInfo;
    protected UserBasicInfo roomOwner;
    protected UserSimpleP selfSimpleInfo;
    protected LiveRoomInfoP roomInfo;
    /**
     * Read from the room info and handed to the presenter in onCreateContent.
     */
    public int roomLabel;

    protected SVGAImageView svgaView;

    /**
     * Holds the latest user count the presenter reports through updateUserNum.
     */
    protected int pendingCount;
    /**
     * Starts from the room's user_chat setting in initRoomView; a mute_chat message for this user
     * changes it, and onSendTopicMessage refuses to send while it is false.
     */
    protected boolean canChat;
    /**
     * Set to false when the RTC connection starts reconnecting; a later connected state seen with
     * this flag false triggers the seat re-check in onConnectionStateChanged.
     */
    private boolean connected = true;
    /**
     * Time of the last seat re-check after a reconnect; a new check needs more than 5000 ms since
     * then.
     */
    private long lastSeatCheckTime = 0L;
    /**
     * Time of the last seat check started by a speaking off-seat user; it limits those checks to
     * one per 5000 ms.
     */
    private long lastVolumeCheckTime = 0L;

    public int roomCode = 12450;
    /**
     * The five room type values that liveType is compared against.
     */
    public int liveTypeOne = 1;
    public int liveTypeTwo = 2;
    public int liveTypeThree = 3;
    public int liveTypeFour = 4;
    public int liveTypeFive = 5;
    /**
     * Guards the reconnect seat check, the network mask, the screenshot decode buffers and the
     * message count reload on resume; exitLiveRoom sets it back to false.
     */
    protected boolean roomJoined = false;

    /**
     * True while a gift animation is on screen. The UI thread sets it when a gift starts; the SVGA
     * finish callback or the gift thread's timeout clears it.
     */
    protected boolean giftPlaying = false;
    /**
     * Loop condition of the gift thread; releaseResources clears it before interrupting the
     * thread.
     */
    protected boolean threadRunning = true;

    /**
     * Pending gifts, sorted by show_rank. The code that touches it in this class holds the lock on
     * the activity, the same lock the gift thread uses.
     */
    protected LinkedList<GiftNotifyB> giftQueue = null;
    /**
     * Gifts that take precedence over giftQueue: the gift thread plays them first and shows their
     * notice text as a car banner.
     */
    protected LinkedList<GiftNotifyB> renderQueue = null;
    /**
     * The banner animation that is running now; showGiftBanner cancels it when a new gift arrives,
     * and its end listener sets it back to null.
     */
    protected AnimatorSet giftAnimator = null;
    /**
     * Used only to post runnables now or after a delay; releaseResources removes all pending
     * callbacks and sets it to null.
     */
    protected MyHandler messageHandler = null;

    private UserDetailsCardDialog userCardDialog;
    private EvaluationUserDialog evaluationDialog;

    protected LinearLayout giftBannerLayout;
    protected ViewStub giftBannerStub;

    protected LinearLayout carBannerLayout;
    protected ViewStub carStubView;
    protected TextView carBannerText;

    protected ImageView giftImage;
    protected TextView giftSenderName;
    protected TextView giftReceiverName;
    protected TextView giftNameNums;

    protected TextView inputText;
    protected ImageView emojiButton;

    protected ImageView shareButton;
    protected ImageView giftButton;
    protected ImageView inputMessageButton;
    private FrameLayout hxMessageLayout;
    protected TextView messageTipView;
    protected TextView unreadTipView;


    /**
     * Set once the ending page has been opened.
     */
    protected boolean roomEnded;
    /**
     * send_timer of the last gift message that was handled; gift messages with an equal or older
     * value are dropped.
     */
    private long lastSendTimer;
    private ViewStub networkMaskStub;
    private LinearLayout networkMaskLayout;
    public RecyclerView topicRecycler;
    public EditProfileDialog editProfileDialog;
    /**
     * Emoji codes whose result comes from the server: sending one of these first fetches a random
     * number with getRandomResult.
     */
    public static String moraCode = "mora";
    public static String diceCode = "dice";
    public static String flipcoinCode = "flipcoin";

    /**
     * Static weak reference to the open room, set in initRoomView, so the static helpers can reach
     * it without keeping the activity alive; releaseResources and releaseCurrentRoom clear it.
     */
    public static WeakReference<BaseRoomActivity> roomRef;

    /**
     * Cleared and set to null in releaseResources; this class does not fill it.
     */
    protected SparseArray<EmojiCountDownTimer> countDownTimers;
    private Thread giftThread;
    protected ViewStub angleBannerStub;
    /**
     * The mode passed to giftPopup.setGiftInfo each time the gift data is set.
     */
    private final int defaultMode = 1;

    /**
     * Plays a gift whose render_type is not 2; the gift thread posts this call to the UI thread
     * after it sets giftPlaying. This class clears giftPlaying only when an SVGA finishes or the
     * thread's wait runs out, so otherwise the thread keeps waiting until that timeout.
     */
    protected abstract void showGiftAnimation(GiftNotifyB giftNotifyB);

    /**
     * Receives the owner's flower rank from a gift's rank list; updateRankList calls it only when
     * liveType is above 2.
     */
    protected abstract void updateOwnerRank(List<FlowerRankUserB> list);

    protected abstract void onSeatChanged(int userId, int muted);

    /**
     * Set as the content view in onCreateContent before initRoom looks up any view.
     */
    protected abstract int getLayoutId();

    /**
     * Called by joinRoom instead of joining the RTC channel when a type 1 room is entered again
     * with the same chat room.
     */
    protected abstract void restoreRoom();

    /**
     * createViewHolder delegates to this for a seat index.
     */
    protected abstract ThreeViewHolder getSeatViewHolder(int i);

    /**
     * Set to true when a type 4 host gets an application dialog, and to false when the host agrees
     * in that dialog.
     */
    protected abstract void setApplyPending(boolean z);

    @Override
    protected Presenter getPresenter() {
        return getRoomPresenter();
    }

    protected LiveRoomPresenter getRoomPresenter() {
        // Created on the first call and reused afterwards; this activity is passed for both
        // constructor arguments.
        if (roomPresenter == null) {
            roomPresenter = new LiveRoomPresenter(this, this);

        }
        return roomPresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The handler is added before the parameter check; if that check finishes the screen,
        // onDestroy still runs exitLiveRoom, which removes the handler again.
        AgoraHelper.getInstance().addEventHandler((IAGEventHandler) this);
        RoomInfoFrom from = (RoomInfoFrom) getParam();
        // Without the room info nothing can be built, so the screen shows an error toast and
        // closes before any view exists.
        if (from == null || from.getRoomInfo() == null) {
            showToast("进入错误，未传入数据");
            finish();
            return;
        }
        roomInfo = from.getRoomInfo();
        // The logged-in user; its id is compared with seat users, gift senders and message targets
        // throughout the class.
        selfSimpleInfo = BaseControllerFactory.getUserController().getCurrentUser();
        // roomPresenter is used directly here, so it must already have been created through
        // getRoomPresenter before this method runs.
        roomPresenter.setRoomInfo(roomInfo);

        liveType = roomInfo.getLive_type();
        roomLabel = roomInfo.getLabel();
        roomPresenter.setLabel(roomLabel);

        // The layout must be in place before super.onCreateContent and before initRoom looks up
        // views.
        setContentView(this.getLayoutId());
        Window window = getWindow();
        // Draws the content under a transparent status bar: the translucent flag is cleared, the
        // layout extends behind the bar, the window draws the bar background, and on API 21 and
        // later the bar colour is made transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreateContent(savedInstanceState);
        // On API 23 and later the camera and microphone are runtime permissions; initRoom runs at
        // once when both are granted, and otherwise only after the request succeeds. On refusal
        // nothing further happens here.
        if (Build.VERSION.SDK_INT > 22) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                initRoom();
            } else {
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {
                        initRoom();
                    }

                    @Override
                    public void storageRefuse() {
                    }
                });
                // Request code 200; the result comes back through the listener set just above.
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, 200);
            }
        } else {
            initRoom();
        }
    }

    /**
     * Listens on the local broadcast bus for app, socket, RTM, dialog, evaluation, gift and
     * message-count actions; the application context keeps the manager independent of this
     * activity's lifetime.
     */
    private void registerLiveReceiver() {
        liveReceiver = new LiveBroadcastReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.back.fore");
        filter.addAction("live_room");
        filter.addAction("rtm_point_message");
        filter.addAction("live_room_dialog");
        filter.addAction("match_maker_evaluation");
        filter.addAction("send_gift");
        filter.addAction("notify_room_messageNums");
        localBroadcastManager.registerReceiver(liveReceiver, filter);

    }

    /**
     * getEngine and getRtcEngine both return the shared engine held by AgoraHelper.
     */
    protected RtcEngine getEngine() {
        return AgoraHelper.getInstance().getRtcEngine();
    }

    /**
     * Shown to a non-host user whom the host invites to a seat: the left button refuses, and the
     * right button accepts the invite for the given seat and inviter. It is skipped while the
     * activity is finishing so no dialog is attached to a closing window.
     */
    protected void showInviteDialog(final int userId, final int seatId) {
        if (!isFinishing()) {
            BaseDialog.getInstance().showDialog(this, new DialogForm(getResString(R.string.txt_invitation),
                    getString(R.string.room_owner_invite), getResString(R.string.cancel), getString(R.string.seat), false), new IBaseDialogListener() {
                @Override
                public void leftListener() {
                    roomPresenter.refuseInvite();
                }

                @Override
                public void rightListener() {
                    roomPresenter.acceptInvite(seatId, true, userId, 0);
                }
            });
        }
    }

    /**
     * Hands the owner id, the room type and the room id to the presenter, because later steps such
     * as isHost and getOwnerId depend on them.
     */
    protected void initRoomData() {
        roomOwner = roomInfo.getRoom_owner();
        roomPresenter.setOwnerId(roomOwner.getUser_id());
        roomPresenter.setLiveType(roomInfo.getLive_type());
        roomPresenter.setRoomId(roomInfo.getId());
        ViewGroup rootView = getRootView();
        editProfileDialog = new EditProfileDialog(this, rootView);
    }

    /**
     * The order matters: joinRoom starts the channel joins, initRoomData sets the owner before
     * initRoomContent reads it, initViews must find the views before initListeners attaches to
     * them, and initRoomView starts the gift thread and sets roomRef last.
     */
    protected void initRoom() {
        joinRoom();
        registerLiveReceiver();
        messageHandler = new MyHandler(this);
        initRoomData();
        initRoomContent();
        initSelfInfo();
        initViews();
        initListeners();
        initRoomView();
    }

    public RtcEngine getRtcEngine() {
        return AgoraHelper.getInstance().getRtcEngine();
    }

    public UserSimpleP getUserSimpleInfo() {
        return selfSimpleInfo;
    }

    /**
     * An empty chat room id ends the screen at once. When a type 1 room is entered again with the
     * same chat room, the chat client is reset if needed and the subclass restores the room
     * instead of joining the RTC channel; every other case joins the channel. joinChatRoom is
     * always called after that but does nothing for the same chat room.
     */
    public void joinRoom() {
        if (TextUtils.isEmpty(roomInfo.getChat_room_id())) {
            finish();
            return;
        }
        if (roomInfo.isSameChatRoom) {
            if (liveType == liveTypeOne) {
                if (EMClientController.getInstance().needReset()) {
                    EMClientController.getInstance().reset();
                }
                restoreRoom();
            } else {
                joinChannel();
            }
        } else {
            joinChannel();
        }
        joinChatRoom(roomInfo.getChat_room_id());
    }

    /**
     * When the room allows screenshots, the video observer is registered before joining so
     * snapshots can be taken once streams arrive. The user joins with client role 2, the same role
     * the reconnect seat check sets when the user is found off their seat, while role 1 is set
     * when the user is found on a seat. The RTM listeners are set before the RTM join so its
     * callbacks reach the presenter.
     */
    private void joinChannel() {
        if (roomInfo.can_screen_shot) {
            roomPresenter.setScreenShotEnabled(true);
            registerVideoObserver();
        }
        AgoraHelper.getInstance().setClientRole(2);
        AgoraHelper.getInstance().joinChannel(roomInfo.getLive_type(), roomInfo.getChannel_key(), roomInfo.getChannel_name(), selfSimpleInfo.getId());
        RTMAgoraHelper.getInstance().setClientListener(roomPresenter.getRtmClientListener());
        RTMAgoraHelper.getInstance().setChannelListener(roomPresenter.getRtmChannelListener());
        RTMAgoraHelper.getInstance().setJoinListener(roomPresenter.getRtmJoinListener());
        RTMAgoraHelper.getInstance().joinChannel(roomInfo.getChannel_name());
    }

    /**
     * The observer has empty callbacks; it is created once and reused if this runs again, and
     * exitLiveRoom removes it from the plugin and drops the reference.
     */
    private void registerVideoObserver() {
        mediaDataPlugin = AgoraHelper.getInstance().getMediaDataObserverPlugin();
        if (mediaDataPlugin != null) {
            if (videoObserver == null) {
                videoObserver = new MediaDataVideoObserver() {
                    @Override
                    public void onCaptureVideoFrame(byte[] data, int frameType, int width, int height, int bufferLength,
                                                    int yStride, int uStride, int vStride, int rotation, long renderTimeMs) {
                    }

                    @Override
                    public void onRenderVideoFrame(int uid, byte[] data, int frameType, int width, int height, int bufferLength,
                                                   int yStride, int uStride, int vStride, int rotation, long renderTimeMs) {
                    }
                };
            }
            mediaDataPlugin.addVideoObserver(videoObserver);
        }
    }


    /**
     * Dispatches the local broadcasts by action; "live_room" and "send_gift" carry a socket
     * message that is turned into a LiveMessage or handled in place.
     */
    private class LiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiverAction = intent.getAction();
            if (receiverAction == null) return;
            // Only the host of a type 4 room reacts: it marks an application as pending and shows
            // the agree dialog for the point message.
            if (receiverAction.equals("live_room_dialog")) {
                HomeForm form = (HomeForm) intent.getSerializableExtra("param");
                if (liveType == liveTypeFour) {
                    if (roomPresenter.isHost()) {
                        RTMPointMessage message = form.getMessage();
                        setApplyPending(true);
                        showApplyConnectDialog(message);
                    }
                }
            } else if (receiverAction.equals("match_maker_evaluation")) {
                // Box type 1 opens the evaluation dialog, built from flat fields of the form: the
                // gift fields fill EvaluationInfoP, and the user fields fill a minimal
                // UserBasicInfo whose age is turned into a string.
                WebSocketMsgForm h5Form = intent.getParcelableExtra("parcel");
                if (h5Form.getBox_type() == 1) {
                    EvaluationInfoP evaluationInfoP = new EvaluationInfoP();
                    evaluationInfoP.setTips(h5Form.getContent());
                    evaluationInfoP.setGift_id(h5Form.getGift_id());
                    evaluationInfoP.setGift_image_small_url(h5Form.getGift_image_small_url());
                    evaluationInfoP.setGift_num(h5Form.getGift_num());
                    evaluationInfoP.setGift_name(h5Form.getGift_name());
                    UserBasicInfo basicInfo = new UserBasicInfo();
                    basicInfo.setNickname(h5Form.getNickname());
                    basicInfo.setUser_id(h5Form.getUser_id());
                    basicInfo.setCity_name(h5Form.getCity_name());
                    basicInfo.setAvatar_small_url(h5Form.getAvatar_60x60_url());
                    basicInfo.setProvince_name(h5Form.getProvince_name());
                    basicInfo.setAge(h5Form.getAge() + "");
                    showEvaluationDialog(evaluationInfoP, basicInfo);
                }
            } else if (receiverAction.equals("notify_room_messageNums")) {
                // Adds one to the number shown on the message tip: empty text becomes "1", and "3"
                // becomes "4". Text that is not a number is logged and left as it is.
                if (messageTipView != null) {
                    messageTipView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(messageTipView.getText().toString())) {
                        messageTipView.setText("1");
                    } else {
                        try {
                            int count = Integer.parseInt(messageTipView.getText().toString());
                            count++;
                            messageTipView.setText(String.valueOf(count));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if (receiverAction.equals("live_room") || receiverAction.equals("send_gift")) {
                // Messages for another room are dropped unless their notify_type is empty. For
                // example, with this room's id 5, a message for room 7 with notify_type "x"
                // returns here, while the same message with notify_type "" goes on.
                WebSocketMsgForm protocolP = intent.getParcelableExtra("parcel");
                if (protocolP != null) {
                    if ((protocolP.getRoom_id() != roomInfo.getId() && !protocolP.getNotify_type().equals(""))) return;
                }
                String action = protocolP.getAction();
                if (action == null || action.equals("")) return;

                LiveMessage message = null;
                // An exit with user id 0 is dropped; otherwise the user type and the current rank,
                // if sent, are carried on.
                if (action.equals("exit_room")) {
                    message = new LiveMessage("exit_room");
                    if (protocolP.getUser_id() == 0) return;
                    message.setUser_id(protocolP.getUser_id());
                    message.setUser_type(protocolP.getUser_type());
                    if (protocolP.getCurrent_live_user_rank() != null)
                        message.setCurrent_live_user_rank(protocolP.getCurrent_live_user_rank());
                } else if (action.equals("enter_room")) {
                    // Type 4 rooms show no entry lines. The entry line is the nickname followed by
                    // the entry text, and send_timer takes the server time of the message.
                    if (liveType == liveTypeFour) return;
                    message = new LiveMessage("enter_room");
                    UserBasicInfo basicInfo = protocolP.getUser_info();
                    if (basicInfo == null) return;
                    TopicMessage topicMessage = new TopicMessage("");
                    topicMessage.setContent(basicInfo.getNickname() + " " + getResString(R.string.enter_room_notify));
                    message.setTopic_msg(topicMessage);
                    message.setUser_info(basicInfo);
                    message.setUser_num(protocolP.getUser_num());
                    message.send_timer = protocolP.service_time;
                } else if (action.equals("send_topic_message")) {
                    // Messages without a content type or content are dropped; "personage" becomes
                    // a text chat line, "system_msg" a system line, and any other type is dropped
                    // at the null check below.
                    if (liveType == liveTypeFour) return;
                    if (TextUtils.isEmpty(protocolP.getContent_type()) || TextUtils.isEmpty(protocolP.getContent()))
                        return;
                    message = new LiveMessage("send_topic_message");
                    TopicMessage topicMessage = null;
                    message.setUser_info(protocolP.getUser_info());
                    if (TextUtils.isEmpty(protocolP.getContent_type()))
                        topicMessage = new TopicMessage("text_chat_msg");
                    else if (protocolP.getContent_type().equals("personage"))
                        topicMessage = new TopicMessage("text_chat_msg");
                    else if (protocolP.getContent_type().equals("system_msg"))
                        topicMessage = new TopicMessage("system_msg");
                    if (topicMessage == null) return;
                    if (protocolP.getUser_info() != null)
                        topicMessage.setBasicInfo(protocolP.getUser_info());
                    topicMessage.setContent(protocolP.getContent());
                    message.setTopic_msg(topicMessage);

                } else if (action.equals("send_gift")) {
                    // Type 4 rooms take gifts only through collect_money_notify, so plain gift
                    // messages are ignored there.
                    if (liveType == liveTypeFour) return;
                    GiftNotifyB giftNotifyB = protocolP.getGift();
                    if (giftNotifyB == null) return;
                    message = new LiveMessage("send_gift");
                    message.setGift(giftNotifyB);
                } else if (action.equals("guest_evaluation")) {
                    // Built from the same fields as match_maker_evaluation; the dialog is the
                    // whole handling, so it returns before the shared dispatch below.
                    EvaluationInfoP evaluationInfoP = new EvaluationInfoP();
                    evaluationInfoP.setTips(protocolP.getContent());
                    evaluationInfoP.setGift_id(protocolP.getGift_id());
                    evaluationInfoP.setGift_image_small_url(protocolP.getGift_image_small_url());
                    evaluationInfoP.setGift_num(protocolP.getGift_num());
                    evaluationInfoP.setGift_name(protocolP.getGift_name());
                    UserBasicInfo basicInfo = new UserBasicInfo();
                    basicInfo.setNickname(protocolP.getNickname());
                    basicInfo.setUser_id(protocolP.getUser_id());
                    basicInfo.setCity_name(protocolP.getCity_name());
                    basicInfo.setAvatar_small_url(protocolP.getAvatar_60x60_url());
                    basicInfo.setProvince_name(protocolP.getProvince_name());
                    basicInfo.setAge(protocolP.getAge() + "");
                    showEvaluationDialog(evaluationInfoP, basicInfo);
                    return;
                } else if (action.equals("user_online_confirm")) {
                    // Shown on whatever activity is on top. The left button exits the room and
                    // also finishes the top activity when it is not a room screen; the right
                    // button confirms that the user is online.
                    BaseDialog.getInstance().showOnlineConfirmDialog(RuntimeData.getInstance().getCurrentActivity(), protocolP.getContent(), protocolP.getRoom_id(), protocolP.getExpire_time(), roomPresenter.isHost(), new IBaseDialogListener() {
                        @Override
                        public void leftListener() {
                            startRequestData();
                            if (!(RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity))
                                RuntimeData.getInstance().getCurrentActivity().finish();
                            roomPresenter.exitRoom();
                        }

                        @Override
                        public void rightListener() {
                            if (roomPresenter != null)
                                roomPresenter.confirmOnline();
                        }
                    });
                    return;
                } else if (action.equals("room_screen_shot")) {
                    // Seat id 0 means the owner's video, captured only if this user is the host; a
                    // positive seat id is captured only when that seat maps to an index and its
                    // user is this user. Otherwise userId stays 0 and nothing is uploaded. The
                    // capture always goes to the same cache file, so each new capture replaces the
                    // last one.
                    int roomSeatId = protocolP.getRoom_seat_id();
                    int userId = 0;
                    if (mediaDataPlugin == null) return;
                    String imagePath = FileUtil.getCachePath() + "/image.jpg";
                    if (roomSeatId == 0) {
                        if (roomPresenter.isHost()) {
                            mediaDataPlugin.saveCaptureVideoSnapshot(imagePath);
                            userId = roomPresenter.getOwnerId();
                        }
                    } else if (roomSeatId > 0 && roomPresenter.getSeatIndexBySeatId(roomSeatId) >= 0) {
                        int seatIndex = roomPresenter.getSeatIndexBySeatId(roomSeatId);
                        RoomSeatData data = roomSeats.get(seatIndex);
                        UserBasicInfo info = data.getUserInfo();
                        if (info != null && info.getUser_id() > 0) {
                            if (info.getUser_id() == selfSimpleInfo.getId()) {
                                mediaDataPlugin.saveCaptureVideoSnapshot(imagePath);
                                userId = info.getUser_id();
                            }
                        }
                    }
                    if (userId > 0)
                        roomPresenter.uploadScreenShot(userId, imagePath, "ws");

                    return;
                }

                // Positive room and seat ids from the socket message are copied. A message flagged
                // bc is sent again through the presenter, to the group notify channel when one is
                // named and then to the room; any other message is handled locally through
                // onLiveMessage.
                if (message != null) {
                    if (protocolP.getRoom_id() > 0) message.setRoom_id(protocolP.getRoom_id());
                    if (protocolP.getRoom_seat_id() > 0)
                        message.setRoom_seat_id(protocolP.getRoom_seat_id());
                    if (protocolP.isBc()) {
                        if (protocolP.getG_notify_channel() != null && !TextUtils.isEmpty(protocolP.getG_notify_channel()))
                            roomPresenter.sendChannelMessage(message, protocolP.getG_notify_channel());
                        roomPresenter.sendMessage(message);
                    } else
                        onLiveMessage(message);
                }
            }
        }
    }

    /**
     * Messages with an empty action or for another room are ignored. Any message that gets through
     * shows the channel is alive, so the network mask is hidden.
     */
    protected void receiveLiveChannelMessage(LiveMessage message) {
        final String cmd = message.getAction();
        if (cmd.equals("") || message.getRoom_id() != roomInfo.getId()) return;
        MLog.log("receiveLiveChannelMessage()", "msg:" + JSON.toJSONString(message));
        if (networkMaskLayout != null && networkMaskLayout.getVisibility() == View.VISIBLE)
            networkMaskLayout.setVisibility(View.GONE);
        // The host ignores this, since the host's own exit goes through exitRoomSuccess. Others
        // store the exit model under "infoP" for the ending page, open that page, leave the room
        // and close the screen.
        if (cmd.equals("end_of_live")) {
            if (roomPresenter.isHost()) return;
            else {
                if (message.getExitLiveRoomModel() != null)
                    BaseControllerFactory.getDataController().putData("infoP", message.getExitLiveRoomModel());
                goToEndingPage();
                exitLiveRoom();
                finish();
            }
        } else if (cmd.equals("send_gift")) {
            GiftNotifyB giftNotifyB = message.getGift();
            if (giftNotifyB == null) return;
            // For example, after a gift with send_timer 1000 has been handled, another with 1000
            // is dropped and one with 1001 is handled.
            if (message.send_timer <= lastSendTimer) return;//忽略不晚于上次处理的礼物消息
            // Holds the activity's lock, the same lock the gift thread takes when it removes from
            // giftQueue.
            synchronized (this) {
            if (giftQueue == null)
                giftQueue = new LinkedList<>();
            // A gift to several receivers is always queued. A gift to one receiver is queued when
            // that receiver is the owner or on a seat, and otherwise only when its render_type is
            // 2.
            if (giftNotifyB.getReceiver_ids() != null) {
                if (giftNotifyB.getReceiver_ids().size() > 1) {
                    giftQueue.add(giftNotifyB);
                } else {
                    int receiver_id = giftNotifyB.getReceiver_ids().get(0);
                    if (receiver_id == roomPresenter.getOwnerId() || roomPresenter.isOnSeat(receiver_id))
                        giftQueue.add(giftNotifyB);
                    else {
                        if (giftNotifyB.getRender_type() == 2) {
                            giftQueue.add(giftNotifyB);
                        }
                    }
                }
                if (giftQueue != null && giftQueue.size() > 1) {
                    // Sorts the whole queue by show_rank, highest first. Collections.sort is
                    // stable, so gifts of equal rank keep their order; ranks [1, 3, 2] become [3,
                    // 2, 1].
                    Collections.sort(giftQueue, new Comparator<GiftNotifyB>() {
                        @Override
                        public int compare(GiftNotifyB o1, GiftNotifyB o2) {
                            return o2.getShow_rank() - o1.getShow_rank();
                        }
                    });
                }
            }
            }
            // The chat line and the banner are shown for every gift that gets this far, whether or
            // not it was queued for animation.
            addGiftTopicMessage(message);
            showGiftBanner(giftNotifyB);
            // When this user sent the gift in a type 3 room, or for any gift in a type 4 room,
            // each seated receiver other than the owner whose friend relation in the gift is 2
            // gets that relation copied into the seat's user info, and that seat is redrawn.
            if ((giftNotifyB.getSender_id() == selfSimpleInfo.getId() && liveType == liveTypeThree) || liveType == liveTypeFour) {
                if (giftNotifyB.getMulti_receiver() != null) {
                    for (SeatFlowerNumB seatUser : giftNotifyB.getMulti_receiver()) {
                        if (seatUser.getId() == roomPresenter.getOwnerId()) continue;
                        if (!roomPresenter.isOnSeat(seatUser.getId())) continue;
                        if (seatUser.getUser_friend_relative() != 2) continue;
                        int seatIndex = roomPresenter.getSeatIndex(seatUser.getId());
                        RoomSeatData data = roomSeats.get(seatIndex);
                        if (data != null) {
                            data.getUserInfo().setUser_friend_relative(2);
                            roomSeats.set(seatIndex, data);
                            seatAdapter.updateSeat(seatIndex, data);
                        }
                    }
                }
            }
            // Rank lists and flower counts come with the gift; updateRankList applies them per
            // receiver.
            if (giftNotifyB.getRank_list() != null) {
                updateRankList(giftNotifyB);
            }
            if (giftNotifyB.getCurrent_live_user_rank() != null && giftNotifyB.getCurrent_live_user_rank().size() > 0) {
                if (rankAdapter != null) rankAdapter.setData(giftNotifyB.getCurrent_live_user_rank());
            }
            // Updated only after the gift is fully handled, so an early return above leaves the
            // last timestamp as it was.
            lastSendTimer = message.send_timer;
        } else if (cmd.equals("invited_up_for_seat")) {//主播邀请坐上麦位
            // Only the invited non-host user sees the dialog, and only when a seat id is given.
            int userId = message.getUser_id();
            if (userId == roomPresenter.getCurrentUser().getId() && !roomPresenter.isHost()) {
                if (message.getRoom_seat_id() > 0)
                    showInviteDialog(userId, message.getRoom_seat_id());
            }
        } else if (cmd.equals("refuse_up_seat")) {
            // Shown to the host when a user refuses to go up to a seat.
            if (roomPresenter.isHost())
                showToast(getString(R.string.can_not_connect_now));
        } else if (cmd.equals("mute_chat")) {

            // Applies only to this user: mute_result 0 disables the input and the send button and
            // sets canChat to false; any other value enables them again.
            if (message.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                // 被禁言
                if (message.getMute_result() == 0) {
                    inputText.setText(R.string.under_forbidden);
                    inputText.setEnabled(false);
                    inputMessageButton.setImageResource(R.drawable.img_close_input);
                    inputMessageButton.setEnabled(false);
                    showToast(getString(R.string.forbiddened_by_host));
                    canChat = false;
                } else {
                    inputText.setText("");
                    inputText.setEnabled(true);
                    inputMessageButton.setImageResource(R.drawable.img_send_topic);
                    inputMessageButton.setEnabled(true);
                    canChat = true;
                }
            }
        } else if (cmd.equals("room_notice")) {
            // Copies the notice fields into a WebSocketMsgForm for the app controller's notice
            // view; nothing is shown while the screen is finishing.
            if (isFinishing()) return;
            WebSocketMsgForm str = new WebSocketMsgForm();
            str.setAction(message.getAction());
            str.setRoom_id(message.getRoom_id());
            str.setChannel_name(message.getChannel_name());
            str.setExpire_time(message.getExpire_time());
            str.setContent(message.getContent());
            str.setGift_image_small_url(message.getGift_image_small_url());
            str.setGift_name(message.getGift_name());
            str.setClient_url(message.getClient_url());
            str.setNotify_type(message.getNotify_type());
            str.setBtn_text(message.getBtn_text());
            BaseControllerFactory.getAppController().showNotice(str, false);
        } else if (cmd.equals("collect_money_notify")) {
            // Only the host of a type 4 room sees these, as a banner only; they are not queued for
            // animation.
            if (liveType != liveTypeFour || !roomPresenter.isHost()) return;
            GiftNotifyB giftNotifyB = message.getGift();
            if (giftNotifyB == null) return;
            showGiftBanner(giftNotifyB);
        } else if (message.getAction().equals("send_topic_message")) {
            // Type 4 rooms show no chat lines.
            if (liveType == liveTypeFour) return;
            showTopicMessage(message);
        } else if (message.getAction().equals("bind_lover_success")) {
            // Bind type 1 uses the first layout and any other value the second; the dialog is
            // closed after 5000 ms through messageHandler if it is still showing.
            if (BaseUtils.isNull(message.getModel())) return;
            BecomeLoveDialog dialog = new BecomeLoveDialog(this, (message.getModel().getBind_type() == 1 ? BecomeLoveDialog.LAYOUT_ONE : BecomeLoveDialog.LAYOUT_TWO), message.getModel().getUser(), message.getModel().getCoupler());
            dialog.show();
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) dialog.dismiss();
                }
            }, 5000);

        } else if (message.getAction().equals("guard_notice")) {
            // A notice about this user updates the medal type, and the name when one is sent, so
            // the next entry message carries them. The dialog is shown only when both avatars are
            // present.
            if (TextUtils.isEmpty(message.getContent()))
                return;
            if (message.getUser_id() == selfSimpleInfo.getId()) {
                if (!TextUtils.isEmpty(message.getMedal_user_name()))
                    roomInfo.setMedal_user_name(message.getMedal_user_name());
                roomInfo.setMedal_type(message.getMedal_type());
            }
            if (TextUtils.isEmpty(message.getReceiver_avatar_url()) || TextUtils.isEmpty(message.getSender_avatar_url()))
                return;
            //提示发送的守护成为天使
            BecomeAngleDialog becomeAngleDialog = new BecomeAngleDialog(this);
            becomeAngleDialog.setData(message.getSender_avatar_url(), message.getReceiver_avatar_url(), message.getContent());
            becomeAngleDialog.show();
        } else if (cmd.equals("angel_notice")) {
            // A notice about this user's own gift updates the angel type. A gift with a positive
            // show_rank goes to the head of giftQueue, so it plays next, but only if the queue
            // already exists.
            GiftNotifyB giftNotifyB = message.getGift();
            if (giftNotifyB == null) return;
            if (giftNotifyB.getSender_id() == selfSimpleInfo.getId()) {
                roomInfo.setAngel_type(message.getAngel_type());
            }
            if (giftNotifyB.getShow_rank() > 0) {
                synchronized (this) {
                if (giftQueue != null) {
                    if (giftQueue.size() == 0)
                        giftQueue.add(giftNotifyB);
                    else
                        giftQueue.add(0, giftNotifyB);
                }
                }
            }
        }
    }

    /**
     * Uses the first entry with this user's id and a positive flower count, then stops. For [{id
     * 5, 0 flowers}, {id 5, 12 flowers}] and user 5, the first entry is skipped and 12 is used.
     */
    private void updateOwnFlowerNum(int userId, List<SeatFlowerNumB> seatList) {
        if (seatList == null) return;
        for (int i = 0; i < seatList.size(); i++) {
            SeatFlowerNumB b = seatList.get(i);
            if (b.getId() <= 0 || b.getFlower_num() <= 0) continue;
            if (b.getId() == userId) {
                SeatFlowerNumB dataModel = seatList.get(i);
                if (dataModel != null)
                    updateFlowerNum(dataModel.getFlower_num());
                break;
            }
        }
    }

    /**
     * Hook for subclasses that show the owner's flower count; it goes on to onSeatFlowerUpdated.
     */
    protected void updateFlowerNum(int flowerNum) {
        onSeatFlowerUpdated(flowerNum);
    }

    @Override
    public UserBasicInfo getSelfInfo() {
        return selfInfo;
    }

    /**
     * For each receiver id: the owner gets the rank hook in types above 2 and the flower count in
     * types 1, 2 and 5; a seated user gets the rank list stored on its info in types above 2 and
     * its flower count from the seat list in types 1, 2 and 5. For example, in type 5 the owner
     * gets both updateOwnerRank and updateOwnFlowerNum.
     */
    private void updateRankList(GiftNotifyB obj) {
        if (obj == null) return;
        List<SeatFlowerNumB> seatList = obj.getMulti_seats_flower_num();
        HashMap<Integer, List<FlowerRankUserB>> rankList = obj.getRank_list();
        List<Integer> title = obj.getReceiver_ids();
        if (title == null)
            return;
        for (int profile : title) {
            List<FlowerRankUserB> data;
            data = rankList.get(profile);
            if (profile == roomPresenter.getOwnerId()) {
                if (liveType > liveTypeTwo)
                    updateOwnerRank(data);
                if (liveType != liveTypeFour && liveType != liveTypeThree)
                    updateOwnFlowerNum(profile, seatList);
            } else if (roomPresenter.isOnSeat(profile)) {
                int seatIndex = roomPresenter.getSeatIndex(profile);
                // Receivers that are neither the owner nor on a seat are skipped; a seat without
                // user info is skipped too.
                RoomSeatData seatData = roomSeats.get(seatIndex);
                UserBasicInfo info = seatData.getUserInfo();
                if (info == null) {
                    continue;
                }
                if (liveType > liveTypeTwo)
                    info.setFlower_rank_users(data);
                if (seatList != null && (liveType != liveTypeFour && liveType != liveTypeThree)) {
                    for (int i = 0; i < seatList.size(); i++) {
                        SeatFlowerNumB b = seatList.get(i);
                        if (b.getId() <= 0) continue;
                        if (b.getId() == info.getUser_id()) {
                            info.setFlower_num(b.getFlower_num());
                            break;
                        }
                    }
                }
                // The adapter gets the whole seat list and then redraws the one seat.
                if (seatAdapter != null) {
                    seatData.setUserInfo(info);
                    seatAdapter.setSeats(roomSeats);
                    seatAdapter.updateSeat(seatIndex, seatData);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The gift popup is closed before the window goes away.
        if (giftPopup != null && giftPopup.isShowing())
            giftPopup.dismiss();
        // destroyed is set by exitLiveRoom, and by a minimize that keeps the room. This keeps
        // exitLiveRoom from running twice when a handler has already called it before finish().
        if (!destroyed)
            exitLiveRoom();
        super.onDestroy();
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        MLog.e("XX", "BaseRoomActivity:onRejoinChannelSuccess" + channel + "," + uid);
    }

    /**
     * Creates a new surface on each call; the seat rebuilds below give each occupied seat its own
     * new view.
     */
    protected SurfaceView createRendererView() {
        return RtcEngine.CreateRendererView(BaseRoomActivity.this);
    }

    /**
     * The engine calls this off the UI thread, so the work is posted to it. A connected state
     * hides the network mask; after a reconnect, with the room joined and more than 5000 ms since
     * the last check, the seats are read again from the server.
     */
    @Override
    public void onConnectionStateChanged(final int state, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.log(BaseConst.DEBUG_TAG, "onConnectionStateChanged():" + state);
                if (state == Constants.CONNECTION_STATE_RECONNECTING) {
                    connected = false;
                }
                if (state == Constants.CONNECTION_STATE_CONNECTED) {
                    if (networkMaskLayout != null && networkMaskLayout.getVisibility() == View.VISIBLE)
                        networkMaskLayout.setVisibility(View.GONE);
                    if (!connected && roomJoined && (System.currentTimeMillis() - lastSeatCheckTime > 5000)) {
                        MLog.log(BaseConst.DEBUG_TAG, "checkSeatInfoListCallback()");
                        roomPresenter.checkSeatInfoList(new RequestDataCallback<CheckSeatInfoP>() {
                            @Override
                            public void dataCallback(CheckSeatInfoP checkSeatInfoP) {
                                // The throttle time is set when the answer arrives, not when the
                                // request is sent.
                                lastSeatCheckTime = System.currentTimeMillis();
                                if (checkSeatInfoP != null && checkSeatInfoP.isErrorNone()) {
                                    if (checkSeatInfoP.getRoom_seats() != null) {
                                        // Server seat i is compared with local seat i; users the
                                        // presenter already sees on a seat are left alone. If the
                                        // server puts this user on a seat, the role goes to 1 with
                                        // preview on; if the server has the seat empty but locally
                                        // this user held it, the role goes back to 2 and the local
                                        // video and preview stop. The seat is then rebuilt, with a
                                        // new render view only when it is occupied.
                                        for (int i = 0; i < checkSeatInfoP.getRoom_seats().size(); i++) {
                                            UserBasicInfo basicInfo = checkSeatInfoP.getRoom_seats().get(i);
                                            UserBasicInfo oldInfo = roomSeats.get(i).getUserInfo();
                                            if (roomPresenter.isOnSeat(basicInfo.getUser_id())) continue;
                                            if (basicInfo.getUser_id() > 0 && basicInfo.getUser_id() == selfSimpleInfo.getId()) {
                                                AgoraHelper.getInstance().setClientRole(1);
                                                AgoraHelper.getInstance().enableLocalPreview(true);
                                            } else if (basicInfo.getUser_id() == 0 && oldInfo.getUser_id() == selfSimpleInfo.getId()) {
                                                AgoraHelper.getInstance().setClientRole(2);
                                                AgoraHelper.getInstance().enableLocalPreview(false);
                                                AgoraHelper.getInstance().getRtcEngine().setupLocalVideo(null);
                                                AgoraHelper.getInstance().getRtcEngine().stopPreview();
                                            }
                                            RoomSeatData seatData = new RoomSeatData();
                                            seatData.setUserInfo(basicInfo);
                                            if (basicInfo.getUser_id() > 0) {
                                                SurfaceView surfaceView = createRendererView();
                                                seatData.setSurfaceView(surfaceView);
                                            } else {
                                                seatData.setSurfaceView(null);
                                            }
                                            if (roomSeats != null && seatAdapter != null) {
                                                roomSeats.set(i, seatData);
                                                seatAdapter.updateSeat(i, seatData);
                                            }
                                        }
                                    }

                                }
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        MLog.e("XX", this.getLocalClassName() + ":onLeaveChannel");
    }

    /**
     * Audio and video from the new user are subscribed; with screenshots on and the room joined, a
     * decode buffer is added for that user so snapshots of their video can be taken.
     */
    @Override
    public void onUserJoined(final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.e(BaseConst.DEBUG_TAG, "onUserJoined():uid=" + uid);
                //观众去订阅他们
                getRtcEngine().muteRemoteVideoStream(uid, false);
                getRtcEngine().muteRemoteAudioStream(uid, false);
                if (roomPresenter.isScreenShotEnabled() && roomJoined) {
                    if (mediaDataPlugin != null)
                        mediaDataPlugin.addDecodeBuffer(uid);
                }
            }
        });
    }

    @Override
    public void onConnectionLost() {
        // Before the room is joined a lost connection shows nothing. The mask is inflated the
        // first time it is needed; its empty click listener takes the taps so the room beneath
        // cannot be used, and its "try" text opens the wireless settings.
        if (!roomJoined) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (networkMaskLayout == null)
                    networkMaskLayout = (LinearLayout) networkMaskStub.inflate();
                networkMaskLayout.setFocusable(true);
                networkMaskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                networkMaskLayout.setVisibility(View.VISIBLE);
                TextView txtTryAgain = (TextView) networkMaskLayout.findViewById(R.id.txt_click_try);
                txtTryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });

            }
        });
    }

    /**
     * A visible network mask blocks back, and an open profile editor is closed first. Otherwise a
     * confirm dialog asks before leaving; host and guest differ only in the text. The confirm asks
     * the presenter to exit the room, and the screen is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (networkMaskLayout != null && networkMaskLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (editProfileDialog != null && editProfileDialog.isOpen()) {
            editProfileDialog.close();
            return;
        }
        if (roomPresenter.isHost()) {
            BaseDialog.getInstance().showConfirmDialog(this, new DialogForm(getString(R.string.warm_prompt),
                    getString(R.string.confirm_exit), getResString(R.string.cancel), getString(R.string.confirm), false), new IBaseDialogListener() {
                @Override
                public void leftListener() {
                }

                @Override
                public void rightListener() {
                    startRequestData();
                    roomPresenter.exitRoom();
                }
            });
        } else {
            BaseDialog.getInstance().showConfirmDialog(this, new DialogForm(getString(R.string.warm_prompt),
                    ("请确认是否退出房间"), getResString(R.string.cancel), getString(R.string.confirm)), new IBaseDialogListener() {
                @Override
                public void leftListener() {
                }

                @Override
                public void rightListener() {
                    startRequestData();
                    roomPresenter.exitRoom();
                }
            });
        }
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops the decode buffer that onUserJoined added for this user.
                if (roomPresenter.isScreenShotEnabled() && roomJoined) {
                    if (mediaDataPlugin != null)
                        mediaDataPlugin.removeDecodeBuffer(uid);
                }
                if (reason == 0) {//观众离开直播间
                    // Only the host reports the departure to the server, with the room id, the
                    // user and the room type.
                    if (roomPresenter != null && roomPresenter.isHost()) {
                        LiveRoomForm form = new LiveRoomForm();
                        form.id = roomInfo.getId();
                        form.user_id = uid;
                        form.live_type = liveType;
                        roomPresenter.userLeave(form);
                    }
                }
            }
        });
    }

    /**
     * The seat that the current volume callback found for an off-seat speaker; -1 means none.
     */
    private int speakingSeatIndex = -1;

    /**
     * Anyone who is speaking, not the owner and not on a local seat is muted locally at once. At
     * most one seat check every 5000 ms then looks for that uid in the server's seat list. For
     * example, if uid 42 is speaking and the server lists 42 at index 2, local seat 2 is rebuilt
     * with that user and a new render view.
     */
    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {
        if (isFinishing() || roomSeats == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speakingSeatIndex = -1;
                for (final IRtcEngineEventHandler.AudioVolumeInfo info : audioVolumeInfos) {
                    if (info.volume == 0 || info.uid == 0 || info.uid == roomPresenter.getOwnerId() || roomPresenter.isOnSeat(info.uid))
                        continue;
                    getRtcEngine().muteRemoteAudioStream(info.uid, true);
                    getRtcEngine().muteRemoteVideoStream(info.uid, true);
                    if (System.currentTimeMillis() - lastVolumeCheckTime <= 5000) continue;
                    roomPresenter.checkSeatInfoList(new RequestDataCallback<CheckSeatInfoP>() {
                        @Override
                        public void dataCallback(CheckSeatInfoP checkSeatInfoP) {
                            lastVolumeCheckTime = System.currentTimeMillis();
                            if (checkSeatInfoP != null && checkSeatInfoP.isErrorNone()) {
                                if (checkSeatInfoP.getRoom_seats() != null) {
                                    List<UserBasicInfo> infoList = checkSeatInfoP.getRoom_seats();
                                    for (int i = 0; i < infoList.size(); i++) {
                                        if (infoList.get(i).getUser_id() == info.uid) {
                                            speakingSeatIndex = i;
                                            break;
                                        }
                                    }
                                    UserBasicInfo basicInfo = null;
                                    if (speakingSeatIndex > -1) {
                                        //的确是流数据中的用户，与自己服务器获取的用户座位列表不匹配
                                        basicInfo = infoList.get(speakingSeatIndex);
                                        RoomSeatData seatData = new RoomSeatData();
                                        seatData.setUserInfo(basicInfo);
                                        SurfaceView surfaceView = createRendererView();
                                        seatData.setSurfaceView(surfaceView);
                                        if (seatAdapter != null) {
                                            roomSeats.set(speakingSeatIndex, seatData);
                                            seatAdapter.updateSeat(speakingSeatIndex, seatData);
                                        }

                                    }

                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The stubs found here are inflated only when first needed. SVGA plays one loop, so onFinished
     * fires after a single play and clears giftPlaying. bindViews runs last so subclasses can use
     * these views.
     */
    protected void initViews() {
        carStubView = (ViewStub) findViewById(R.id.stub_car);
        giftButton = (ImageView) findViewById(R.id.img_gift);
        inputText = (TextView) findViewById(R.id.textView_input);
        emojiButton = (ImageView) findViewById(R.id.img_emoji);
        topicRecycler = (RecyclerView) findViewById(R.id.recy_topic);

        giftBannerStub = (ViewStub) findViewById(R.id.stub_gift_banner);
        svgaView = (SVGAImageView) findViewById(R.id.svga_view);

        shareButton = (ImageView) findViewById(R.id.img_share_room);
        inputMessageButton = (ImageView) findViewById(R.id.img_input_message);
        hxMessageLayout = (FrameLayout) findViewById(R.id.fl_hx_message);
        messageTipView = (TextView) findViewById(R.id.tv_message_tip);

        networkMaskStub = (ViewStub) findViewById(R.id.stub_network_mask);
        angleBannerStub = (ViewStub) findViewById(R.id.stub_angle_enter_banner);

        svgaView.setLoops(1);
        bindViews();
    }

    /**
     * Both queues are replaced on each call, even when the thread is already alive and the method
     * returns. While giftPlaying is set, the thread sleeps 666 ms at a time and forces the flag
     * off when waitTimes passes 22, after 23 sleeps of about 15.3 s in all.
     */
    private void startGiftThread() {
        giftQueue = new LinkedList<>();
        renderQueue = new LinkedList<>();
        if (giftThread != null && giftThread.isAlive()) return;
        giftThread = new Thread() {
            @Override
            public void run() {
                int waitTimes = 0;
                try {
                    while (threadRunning) {
                        if (giftPlaying) {
                            Thread.sleep(666);
                            if (++waitTimes > 22) {
                                giftPlaying = false;
                                waitTimes = 0;
                            }
                            continue;
                        }
                        //优先判断这个动画里面是否有内容，同时需要优先展示
                        if (renderQueue != null && renderQueue.size() > 0) {
                            final GiftNotifyB notice = renderQueue.removeFirst();
                            if (notice == null) return;
                            playSvgaGift(notice);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(notice.getNotice_content())) return;
                                    showCarBanner(notice.getNotice_content());
                                }
                            });
                        } else {
                            GiftNotifyB next = null;
                            // Takes one gift under the same lock that the message handling holds
                            // when it adds to giftQueue.
                            synchronized (BaseRoomActivity.this) {
                                if (giftQueue == null)
                                    giftQueue = new LinkedList<>();
                                if (giftQueue.size() > 0)
                                    next = giftQueue.removeFirst();
                            }
                            if (next != null) {
                                final GiftNotifyB gift = next;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is set on the UI thread just before the
                                        // animation starts; the 2000 ms sleep that follows gives
                                        // that post time to run before the loop checks giftPlaying
                                        // again.
                                        giftPlaying = true;
                                        if (gift != null) {
                                            // render_type 2 is an SVGA animation; any other gift
                                            // goes to the subclass's showGiftAnimation.
                                            if (gift.getRender_type() == 2) {
                                                playSvgaGift(gift);
                                            } else {
                                                showGiftAnimation(gift);
                                            }
                                        }
                                    }
                                });
                                Thread.sleep(2000);
                            }
                        }
                    }
                } catch (Exception e) {
                    SystemClock.sleep(200);
                    run();
                }

            }
        };
        giftThread.start();
    }

    /**
     * Fills the SVGA placeholders: the avatars, the nicknames, and a line saying that the sender
     * gives the receiver the gift. With more than one receiver, the receiver avatar is
     * GiftManager.ALL_SEAT_TAG instead of a user avatar.
     */
    protected void playSvgaGift(GiftNotifyB giftNotifyB) {
        if (BaseUtils.isNull(giftNotifyB)) return;
        HashMap<String, String> imageMap = new HashMap<String, String>();
        imageMap.put("sender_avatar", giftNotifyB.getSender_avatar_small_url());
        if (giftNotifyB.getReceiver_ids() != null) {
            if (giftNotifyB.getReceiver_ids().size() > 1)
                imageMap.put("receiver_avatar", GiftManager.ALL_SEAT_TAG);
            else
                imageMap.put("receiver_avatar", giftNotifyB.getUser_avatar_small_url());
        } else {
            imageMap.put("receiver_avatar", giftNotifyB.getUser_avatar_small_url());
        }
        HashMap<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("receiver_nickname", giftNotifyB.getUser_nickname());
        stringMap.put("sender_nickname", giftNotifyB.getSender_nickname());
        stringMap.put("sender_receiver", giftNotifyB.getSender_nickname() + "给" + giftNotifyB.getUser_nickname() + "送" + giftNotifyB.getName());
        MLog.e("XX", "播放SVGA礼物：" + giftNotifyB.getName() + "," + giftNotifyB.getId());
        GiftManager.getInstance().playSvga(svgaView, giftNotifyB.getSvga_image_name(), giftNotifyB.getSvga_image_url(), imageMap, stringMap, true, giftNotifyB.getMusic_url());
    }

    /**
     * Inflated on first use. The HTML content is parsed in compact mode on API 24 and later; the
     * banner slides in from the right edge in 500 ms and then pulses its alpha 1, 0.5, 1 over 2000
     * ms. hideCarBanner removes it when the SVGA finishes.
     */
    protected void showCarBanner(String content) {
        if (carBannerLayout == null) {
            carBannerLayout = (LinearLayout) carStubView.inflate();
            carBannerText = (TextView) carBannerLayout.findViewById(R.id.txt_car_banner);
        }
        if (Build.VERSION.SDK_INT >= 24) {
            carBannerText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
        } else {
            carBannerText.setText(Html.fromHtml(content));
        }
        ObjectAnimator animLeft = ObjectAnimator.ofFloat(carBannerLayout, "translationX", Util.getScreenWidth(this), 0);
        animLeft.setDuration(500);
        animLeft.setInterpolator(new LinearInterpolator());
        ObjectAnimator animFadeInOut = ObjectAnimator.ofFloat(carBannerLayout, "alpha", 1f, 0.5f, 1f);
        animFadeInOut.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        // 两个动画依次播放
        animatorSet.play(animFadeInOut).after(animLeft);
        animatorSet.start();

    }

    /**
     * Slides the banner out to the left in 200 ms and sets it to GONE when the slide ends.
     */
    protected void hideCarBanner() {
        ObjectAnimator animRight = ObjectAnimator.ofFloat(carBannerLayout, "translationX", 0, -Util.getScreenWidth(this));
        animRight.setDuration(200);
        animRight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (carBannerLayout != null)
                    carBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animRight.start();
    }

    /**
     * The layout is inflated once and its views are kept in fields. A single receiver's nickname
     * longer than 4 characters is cut to 4 plus "..", so "Sunflower" shows as "Sunf.."; a gift to
     * all seats shows the fixed all-seat label and the whole-seat image.
     */
    void showGiftBanner(GiftNotifyB giftNotifyB) {
        if (giftNotifyB == null) return;
        if (giftBannerLayout == null) {
            giftBannerLayout = (LinearLayout) giftBannerStub.inflate();
            giftSenderName = (TextView) giftBannerLayout.findViewById(R.id.txt_sender_name);
            giftReceiverName = (TextView) giftBannerLayout.findViewById(R.id.txt_receiver_name);
            giftNameNums = (TextView) giftBannerLayout.findViewById(R.id.txt_gift_name_nums);
            giftImage = (ImageView) giftBannerLayout.findViewById(R.id.img_gift_url);
        }
        giftSenderName.setText(giftNotifyB.getSender_nickname());
        giftSenderName.setText(giftNotifyB.getSender_nickname());
        if (giftNotifyB.allSeat == 0) {
            if (giftNotifyB.getUser_nickname().length() > 4) {
                String name = giftNotifyB.getUser_nickname().substring(0, 4) + "..";
                String temp = name.substring(0, 4) + "..";
                giftReceiverName.setText(temp);
            } else
                giftReceiverName.setText(giftNotifyB.getUser_nickname());
        } else
            giftReceiverName.setText("全麦");
        giftNameNums.setText(giftNotifyB.getName());
        TextView nums = (TextView) giftBannerLayout.findViewById(R.id.txt_gift_nums);
        nums.setText("x" + giftNotifyB.getNum());
        if (giftNotifyB.allSeat == 0) {
            if (!TextUtils.isEmpty(giftNotifyB.getImage_url()))
                imagePresenter.displayImage(giftNotifyB.getImage_url(), giftImage);
        } else {
            giftImage.setImageResource(R.drawable.whole_seat_gift);
        }

        // Cancelling a running set also fires its end listener, which hides the layout and clears
        // giftAnimator; the layout is therefore made visible only after the new animation has
        // started.
        if (giftAnimator != null) {
            if (giftAnimator.isRunning()) {
                giftAnimator.cancel();
                giftAnimator = null;
            }
        }
        animateGiftBanner(giftBannerLayout);
        giftBannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the view in from 1100 px to 0 in 200 ms, holds it for 3600 ms, then slides it to
     * -1100 px in 200 ms, about 4 s in all; the end listener hides it and clears giftAnimator.
     */
    protected void animateGiftBanner(View view) {
        final View v = view;
        giftAnimator = new AnimatorSet();
        //first horizontal left animator
        ObjectAnimator horLeft = ObjectAnimator.ofFloat(view, "translationX", 1100, 0);
        horLeft.setDuration(200);
        //last horizontal right animator
        ObjectAnimator horRight = ObjectAnimator.ofFloat(view, "translationX", 0, -1100);
        horRight.setDuration(200);
        horRight.setStartDelay(3600);
        giftAnimator.play(horLeft).before(horRight);
        giftAnimator.setInterpolator(new LinearInterpolator());
        giftAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v.setVisibility(View.GONE);
                giftAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        giftAnimator.start();
    }

    protected void initListeners() {
        // When an SVGA finishes, the gift thread may go on, and a car banner shown with it is slid
        // away.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                giftPlaying = false;
                if (carBannerLayout != null && carBannerLayout.getVisibility() == View.VISIBLE) {
                    hideCarBanner();
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View anchor) {
                // The share popup is built only after the share details load; if that fails
                // nothing is shown and the next tap asks again. Once built, the popup is reused.
                if (sharePopup == null) {
                    roomPresenter.getShareDetails(new RequestDataCallback<ShareDetailsP>() {
                        @Override
                        public void dataCallback(ShareDetailsP shareDetailsP) {
                            if (shareDetailsP != null && shareDetailsP.isErrorNone()) {
                                sharePopup = UmengShareManager.getInstance().createSharePopup(BaseRoomActivity.this, shareDetailsP);
                                sharePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });

                } else {
                    sharePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGiftPopup(0);
            }
        });

        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input fragment is shown only when it is not already added, visible or being
                // removed, so quick taps cannot add the same fragment twice.
                if (!inputDialog.isAdded() && !inputDialog.isVisible() && !inputDialog.isRemoving())
                    inputDialog.show(getSupportFragmentManager(), "");
            }
        });
        inputMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send button goes through the same click as the input text, so both use the
                // same guard above.
                inputText.performClick();
            }
        });
        //环信聊天页打开
        hxMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseControllerFactory.getAppController().roomToMessagePage();
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View anchor) {
                // The emoji panel is built after the first successful list load and reused after
                // that; a failed load or a null image list leaves it unbuilt.
                if (emojiController == null) {
                    roomPresenter.getEmojiList(new RequestDataCallback<EmojiP>() {
                        @Override
                        public void dataCallback(EmojiP emojiP) {
                            if (emojiP.isErrorNone()) {
                                if (emojiP.getEmoticon_images() != null) {
                                    emojiController = new EmojiController(BaseRoomActivity.this, emojiP.getEmoticon_images(), emojiSendListener);
                                    emojiController.show(anchor);
                                }
                            }
                        }
                    });
                } else {
                    emojiController.show(anchor);
                }
            }
        });
        topicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false when the list is at its bottom; stopping there
                // hides the unread tip and resets the count.
                if (recyclerView != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isBottom = recyclerView.canScrollVertically(1);
                    if (!isBottom) {
                        if (unreadTipView != null && unreadTipView.getVisibility() == View.VISIBLE) {
                            unreadTipView.setVisibility(View.INVISIBLE);
                            unreadTipView.setText("");
                            unreadCount = 0;
                        }
                    }
                }
            }
        });
        // unreadTipView is not found in initViews, so a subclass must set it, for example in
        // bindViews, before this line runs.
        unreadTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topicRecycler != null)
                    topicRecycler.scrollToPosition(topicAdapter.getItemCount() - 1);
                unreadTipView.setVisibility(View.INVISIBLE);
                unreadTipView.setText("");
                unreadCount = 0;
            }
        });
        bindListeners();
    }

    /**
     * Blocks a second emoji while one is in progress; this class clears it only when the random
     * result request fails.
     */
    protected boolean emojiBusy = false;

    /**
     * Only the host and seated users can send emoji. Dice, mora and flipcoin first fetch a random
     * number from the server and send once it arrives; others are sent at once. The panel closes
     * right after the tap, without waiting for the send.
     */
    protected EmojiSendListener emojiSendListener = new EmojiSendListener() {

        @Override
        public void onEmojiSend(final EmojiB emoji) {
            if (emojiBusy) {
                MLog.log("XX", "---正在显示表情---");
                return;
            }
            if (emoji == null || emoji.getId() == 0) return;
            if (roomPresenter.isHost() || roomPresenter.isSeatUser()) {
                if (emoji.getCode().equals(diceCode) || emoji.getCode().equals(moraCode) || emoji.getCode().equals(flipcoinCode)) {
                    emojiBusy = true;
                    roomPresenter.getRandomResult(emoji.getCode(), new RequestDataCallback<RandomReportP>() {
                        @Override
                        public void dataCallback(RandomReportP randomReportP) {
                            if (randomReportP.isErrorNone()) {
                                emoji.setRandom_number(randomReportP.getRandom());
                                sendEmoji(emoji);
                            } else
                                emojiBusy = false;
                        }
                    });
                } else {
                    emojiBusy = true;
                    sendEmoji(emoji);
                }
                if (emojiController != null)
                    emojiController.dismiss();
            }
        }
    };

    /**
     * Pressing while the popup is showing closes it. Otherwise the receivers are the seated users
     * other than this user, with the owner put first unless this user is the owner. For example,
     * seats [A, self, empty, B] seen by a guest give [owner, A, B]. type is passed on to
     * setReceivers.
     */
    public void showGiftPopup(final int type) {
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
            return;
        } else {
            if (giftPopup == null) {
                giftPopup = new PopupRoomGift(BaseRoomActivity.this, new SendGiftListener() {
                    @Override
                    public void onSendGift(int giftId, int nums, boolean toAll) {
                        if (TextUtils.isEmpty(giftPopup.getSelectedGift()))
                            requestDataFail(getString(R.string.txt_seletor_gift));
                        else {
                            int ormosia_switch = 0;
                            if (giftPopup.isOrmosiaChecked())
                                ormosia_switch = 1;
                            if (toAll)
                                roomPresenter.sendGiftToAll(ormosia_switch, giftId, nums, giftPopup.getSelectedGift());
                            else
                                roomPresenter.sendGift(giftId, nums, giftPopup.getSelectedGift());
                        }
                    }

                });
            }
            if (roomPresenter.getGiftData() != null)
                giftPopup.setGiftInfo(roomPresenter.getGiftData(), defaultMode);
            List<UserBasicInfo> temp = new ArrayList<>();
            if (roomSeats != null) {
                for (RoomSeatData data : roomSeats) {
                    UserBasicInfo basicInfo = data.getUserInfo();
                    if (basicInfo != null && basicInfo.getUser_id() > 0 && basicInfo.getUser_id() != roomPresenter.getCurrentUser().getId()) {
                        temp.add(data.getUserInfo());
                    }
                }
            }
            if (selfSimpleInfo.getId() != roomOwner.getUser_id()) {
                if (temp.size() == 0) temp.add(roomOwner);
                else
                    temp.add(0, roomOwner);
            }
            giftPopup.setReceivers(temp, type);


        }
        // The gift list is fetched again only when more than 2000 ms have passed since the popup
        // was last opened; the popup is shown right away with the data already held.
        long currentTimes = System.currentTimeMillis();

        if (currentTimes - lastGiftPopupTime > 2000) {
            roomPresenter.getGiftInfo(new RequestDataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP infoP) {
                    if (infoP == null || !infoP.isErrorNone()) return;
                    if (roomPresenter.getGiftData() != null) {
                        giftPopup.setGiftInfo(roomPresenter.getGiftData(), defaultMode);

                        giftPopup.setOrmosia(roomPresenter.getGiftData().getOrmosia());
                    }
                }
            });
        }
        giftPopup.show(giftButton, true);
        lastGiftPopupTime = currentTimes;

    }

    long lastGiftPopupTime = 0;


    /**
     * Runs last in initRoom: it sets roomRef, starts the gift thread, records the current room on
     * the user, and shows emoji only to the host and seated users. The chat list is restored for a
     * type 1 room entered again with the same chat room; otherwise it starts with the room notice,
     * except in type 4 rooms. The gift data, activities, rank and message count are then loaded.
     */
    protected void initRoomView() {
        if (roomInfo == null)
            return;
        roomRef = new WeakReference<BaseRoomActivity>(this);
        startGiftThread();
        roomPresenter.setLock(roomInfo.isLock());
        canChat = roomInfo.isUser_chat();
        UserControllerImpl.getInstance().getUserInfo().setCurrent_room_id(roomInfo.getId());
        if (roomPresenter.isHost() || roomPresenter.isSeatUser()) {
            emojiButton.setVisibility(View.VISIBLE);
            UserControllerImpl.getInstance().getUserInfo().setRoom_id(roomInfo.getId());
        }

        if (topicAdapter == null) {
            topicAdapter = new TopicMessageAdapter(this, roomPresenter) {
                @Override
                protected void onUserClick(UserBasicInfo user) {
                    // A chat line's user may carry the id either in id or in user_id; id is used
                    // when it is positive.
                    if (user.getId() > 0)
                        roomPresenter.showUserDetail(user.getId());
                    else {
                        if (user.getUser_id() > 0) {
                            roomPresenter.showUserDetail(user.getUser_id());
                        }
                    }
                }
            };
        }
        if (roomInfo.isSameChatRoom && liveType == 1) {
            List<TopicMessage> messages = RoomMessageController.getInstance().getMessages();
            if (messages != null)
                topicAdapter.addMessages(messages);
        } else {
            if (!TextUtils.isEmpty(roomInfo.getRoom_notice()) && roomInfo.getLive_type() != 4) {//房间介绍
                TopicMessage topicMessage = new TopicMessage("system_msg");
                topicMessage.setContent(getResString(R.string.txt_room_notice) + " : " + roomInfo.getRoom_notice());
                topicAdapter.addMessage(topicMessage);
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        topicRecycler.setLayoutManager(manager);
        topicRecycler.setAdapter(topicAdapter);
        if (topicAdapter.getItemCount() > 0)
            topicRecycler.smoothScrollToPosition(topicAdapter.getItemCount() - 1);

        // The input fragment is created once and reports sent lines back to this activity through
        // onSend.
        if (inputDialog == null) {
            inputDialog = new InputDialogFragment();
            inputDialog.setSendListener(this);
        }
        //小窗口链接数据绑定
        if (liveType == 1) {
            FloatForm form = new FloatForm();
            form.setRoom_id(roomInfo.getId());
            form.setAvatar_url(roomOwner.getAvatar_small_url());
            FloatControl.getInstance().setFloatForm(form);
        }
        //房间礼物信息

        roomPresenter.getGiftInfo(null);
        roomPresenter.loadRoomActivities();
        roomPresenter.loadLiveRank();
        roomPresenter.loadMessageCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the unread count when returning to the room, but only once it has been joined.
        if (roomJoined)
            roomPresenter.loadMessageCount();
    }

    protected void initSelfInfo() {
        // Copies the presenter's current user into selfInfo, reusing the existing object, so code
        // that already holds it sees the new values.
        if (roomPresenter.getCurrentUser() == null) return;
        if (selfInfo == null)
            selfInfo = new UserBasicInfo();
        UserSimpleP temp = roomPresenter.getCurrentUser();
        selfInfo.setAge(temp.getAge());
        selfInfo.setCity_name("" + temp.getCity_name());
        selfInfo.setAvatar_small_url("" + temp.getAvatar_small_url());
        selfInfo.setHeight(temp.getHeight());
        selfInfo.setNickname("" + temp.getNickname());
        selfInfo.setUser_id(temp.getId());
        selfInfo.setEmchat_id(temp.getEmchat_id());
        selfInfo.setCharm_level(temp.getCharm_level());
        selfInfo.setWealth_level(temp.getWealth_level());
        selfInfo.setWealth_level_image(temp.getWealth_level_image_url());
        selfInfo.setCharm_level_image(temp.getCharm_level_image_url());
        selfInfo.setVip_status(temp.getVip_status());
        selfInfo.setAvatar_60x60_url(temp.getAvatar_60x60_url());
    }

    /**
     * Counts failed chat room joins; it is never reset here.
     */
    protected int joinRetryCount = 0;

    /**
     * Does nothing when the room is entered again with the same chat room. On success, messages
     * already stored for the room are marked read. The SDK calls back off the UI thread, so the
     * toasts and the log are posted to it.
     */
    protected void joinChatRoom(final String chatRoomId) {
        if (!roomInfo.isSameChatRoom) {
            EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom room) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MLog.debugMode)
                                showToast("加入聊天室成功!");
                        }
                    });
                    EMConversation conversation = EMClient.getInstance().chatManager()
                            .getConversation(chatRoomId, EMConversation.EMConversationType.ChatRoom);
                    if (conversation != null) {
                        if (conversation.getAllMsgCount() > 0) {
                            conversation.markAllMessagesAsRead();
                        }
                    }
                }

                @Override
                public void onError(final int i, final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MLog.log(BaseConst.DEBUG_TAG, "环信:加入聊天室 " + chatRoomId + " 失败:" + s);
                        }
                    });
                    // The count is checked before it is increased, so failures at counts 0, 1 and
                    // 2 retry at once; the fourth failure sees 3 and only shows the debug toast,
                    // four attempts in all.
                    if (joinRetryCount < 3) {
                        joinChatRoom(chatRoomId);
                        joinRetryCount++;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (MLog.debugMode)
                                    showToast("加入直播间失败，请退出重试!\nreson=" + s);
                            }
                        });
                    }
                }
            });
        }
    }

    protected boolean flagY = false;
    protected InputDialogFragment inputDialog = null;
    /**
     * Unread chat lines that arrived while the list was scrolled up; addTopicMessage increases it
     * and reaching the bottom resets it.
     */
    private int unreadCount = 0;

    /**
     * Moves to the UI thread, where enterRoom touches the views and the presenter.
     */
    @Override
    public void onJoinRoomSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enterRoom();
            }
        });
    }

    /**
     * Records the room as current, reports the entry and marks the presenter as in the room. A
     * type 1 room entered again with the same chat room stops here, without a new entry message.
     * Otherwise the entry line uses the medal name when a medal is set, or the nickname, and
     * carries the angel type and car gift; it is sent on the group notify channel and then to the
     * room.
     */
    void enterRoom() {
        BaseRuntimeData.getInstance().setCurrent_chat_room_id(roomInfo.getChat_room_id());
        BaseRuntimeData.getInstance().setCurrent_room_id(roomInfo.getId());
        roomPresenter.reportEnterRoom();
        roomPresenter.setChatRoomId(roomInfo.getChat_room_id());
        roomPresenter.setInRoom(true);
        if (liveType == 1 && roomInfo.isSameChatRoom) return;
        LiveMessage enterMessage = new LiveMessage("enter_room");
        TopicMessage enterTopicMessage = new TopicMessage("");
        if (roomInfo.getMedal_type() > 0) {
            enterMessage.setMedal_type(roomInfo.getMedal_type());
            if (!TextUtils.isEmpty(roomInfo.getMedal_user_name()) && !roomInfo.getMedal_user_name().equals("")) {
                enterMessage.setMedal_user_name(roomInfo.getMedal_user_name());
                enterTopicMessage.setContent(roomInfo.getMedal_user_name() + " " + getResString(R.string.enter_room_notify));
            }
        } else {
            if (BaseUtils.isNull(selfInfo) || BaseUtils.isEmpty(selfInfo.getNickname()))
                enterTopicMessage.setContent(getResString(R.string.enter_room_notify));
            else
                enterTopicMessage.setContent(selfInfo.getNickname() + " " + getResString(R.string.enter_room_notify));
        }
        //判断是否进房间的是不是天使
        enterMessage.send_timer = roomInfo.getService_time();
        if (roomInfo.getAngel_type() > 0) {
            enterMessage.setAngel_type(roomInfo.getAngel_type());
        }
        enterMessage.setUser_info(selfInfo);
        enterMessage.setUser_num(roomInfo.getUser_num());
        enterMessage.setTopic_msg(enterTopicMessage);
        if (roomInfo.getUser_car_gift() != null) {
            enterMessage.setGift(roomInfo.getUser_car_gift());
        }
        roomPresenter.sendChannelMessage(enterMessage, roomInfo.getG_notify_channel());
        roomPresenter.sendMessage(enterMessage);
        if (roomInfo.isInvitationBy()) {
            // A user who came in by invitation takes the seat at once.
            agreeForSeat();
        }
    }


    /**
     * Looks for this user in the room's seat list to fill in the seat id and info and reset the
     * friend relation to 0; without a match only the user id is sent. Execute command 1 goes with
     * the message.
     */
    protected void agreeForSeat() {
        LiveMessage message = new LiveMessage("agree_for_seat");
        message.setUser_id(selfInfo.getUser_id());
        for (UserBasicInfo basicInfo : roomInfo.getRoom_seats()) {
            if (basicInfo.getUser_id() == selfInfo.getUser_id()) {
                message.setUser_id(basicInfo.getUser_id());
                message.setUser_info(basicInfo);
                basicInfo.setUser_friend_relative(0);
                message.setRoom_seat_id(basicInfo.getId());
                break;
            }
        }
        message.setExecute_command(1);
        roomPresenter.sendMessage(message);
    }

    /**
     * Only the host or a seated user changes local video: 0 turns it off and any other value turns
     * it on.
     */
    public void setLocalVideoEnabled(int isOpen) {
        if (roomPresenter == null) return;
        if (roomPresenter.isHost() || roomPresenter.isOnSeat(selfSimpleInfo.getId())) {
            if (isOpen == 0) {
                getRtcEngine().enableLocalVideo(false);
            } else {
                getRtcEngine().enableLocalVideo(true);
            }
        }
    }

    /**
     * apply_up_seat messages become a connect-microphone line with the applicant's nickname; any
     * other message uses its own topic line, filled with the sender's info and badges. Messages
     * without user info are dropped.
     */
    protected void showTopicMessage(LiveMessage params) {
        String action = params.getAction();
        UserBasicInfo userInfo = params.getUser_info();
        if (userInfo == null) return;
        if (action.equals("apply_up_seat")) {
            TopicMessage messages = new TopicMessage("connect_microphone_msg");
            messages.setContent(getString(R.string.connect_micro_notify) + " " + userInfo.getNickname() + getString(R.string.apply_to_seat));
            addTopicMessage(messages);
        } else {
            TopicMessage msg = params.getTopic_msg();
            if (msg == null) return;
            msg.setBasicInfo(userInfo);
            copyBadges(params, msg);
            addTopicMessage(msg);
        }
    }

    /**
     * A medal name is copied only when the medal type is positive; the angel type is copied when
     * positive.
     */
    protected void copyBadges(LiveMessage message, TopicMessage msg) {
        if (message.getMedal_type() > 0) {
            msg.setMedal_type(message.getMedal_type());
            if (message.getMedal_user_name() != null && !TextUtils.isEmpty(message.getMedal_user_name())) {
                msg.setMedal_user_name(message.getMedal_user_name());
            }
        }
        if (message.getAngel_type() > 0)
            msg.setAngel_type(message.getAngel_type());
    }

    /**
     * Type 4 rooms show no chat. When the list is already at its bottom the new line is scrolled
     * into view and the unread tip reset; otherwise the tip counts it, so with 2 unread a new line
     * shows "3条新信息".
     */
    protected void addTopicMessage(TopicMessage topicMessage) {
        if (topicMessage == null || liveType == liveTypeFour) return;
        topicAdapter.addMessage(topicMessage);
        if (topicAdapter != null && topicRecycler != null) {
            //false:已滚动到底部
            if (!topicRecycler.canScrollVertically(1)) {

                if (unreadTipView != null && unreadTipView.getVisibility() == View.VISIBLE) {
                    unreadTipView.setVisibility(View.INVISIBLE);
                    unreadTipView.setText("");
                    unreadCount = 0;
                }
                topicRecycler.scrollToPosition(topicAdapter.getItemCount() - 1);
            } else {
                if (unreadTipView != null) {
                    if (unreadTipView.getVisibility() == View.INVISIBLE) {
                        unreadTipView.setVisibility(View.VISIBLE);
                    }
                    unreadCount += 1;
                    unreadTipView.setText(String.format("%d", unreadCount) + "条新信息");
                }
            }
        }
    }

    /**
     * Exits the open room without finishing its activity.
     */
    public static void releaseCurrentRoom() {
        if (roomRef != null && roomRef.get() != null) {
            roomRef.get().exitLiveRoom();
            roomRef = null;
        }
    }

    public static void setCurrentRoomLocalVideo(int type) {
        if (roomRef != null && roomRef.get() != null) {
            roomRef.get().setLocalVideoEnabled(type);
        }
    }

    /**
     * The ending page gets the room data, the room type, the owner, the occupied seats and this
     * user's role; roomEnded is then set.
     */
    protected void goToEndingPage() {
        RoomEndingForm form = new RoomEndingForm();
        form.setRoomData(roomPresenter.getRoomData());
        form.setLiveType(roomInfo.getLive_type());
        if (roomSeats != null && roomSeats.size() > 0) {
            List<UserBasicInfo> data = new ArrayList<>();
            for (int i = 0; i < roomSeats.size(); i++) {
                UserBasicInfo basicInfo = roomSeats.get(i).getUserInfo();
                if (basicInfo.getUser_id() > 0)
                    data.add(basicInfo);
            }
            form.setSeatUsers(data);
        }
        form.setRoomOwner(roomInfo.getRoom_owner());
        form.isHost = roomPresenter.isHost();
        form.isSeatUser = roomPresenter.isSeatUser();
        form.anchorId = roomPresenter.anchorId;
        form.setRoomData(roomPresenter.getRoomData());
        goTo(ThreePeopleEndingActivity.class, form);
        roomEnded = true;
    }

    /**
     * threadRunning is cleared before the interrupt, so the gift thread's restarted run leaves its
     * loop.
     */
    protected void releaseResources() {
        threadRunning = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
            giftThread = null;
        }
        UmengShareManager.getInstance().release(BaseRoomActivity.this);
        roomRef = null;
        if (svgaView != null)
            svgaView.stopAnimation();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(liveReceiver);
            localBroadcastManager = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (countDownTimers != null) {
            countDownTimers.clear();
            countDownTimers = null;
        }
        if (userCardDialog != null)
            userCardDialog.release();
    }

    /**
     * Set by exitLiveRoom; onDestroy checks it.
     */
    protected boolean destroyed = false;

    /**
     * The local video view is detached for a host or seated user in types 2 and above. The app
     * controller is told the room was left, the video observer is removed and the presenter is
     * released.
     */
    protected void exitLiveRoom() {
        destroyed = true;
        releaseResources();
        RoomMessageController.getInstance().clear();

        AgoraHelper.getInstance().removeEventHandler((IAGEventHandler) this);
        roomPresenter.setInRoom(false);
        roomJoined = false;
        FloatControl.getInstance().setFloatForm(null);
        if (roomInfo != null) {
            int currentType = roomInfo.getLive_type();
            if (currentType >= 2) {
                if (roomPresenter.isHost() || roomPresenter.isSeatUser()) {
                    AgoraHelper.getInstance().getRtcEngine().setupLocalVideo(null);
                }
            }
        }
        BaseControllerFactory.getAppController().leaveRoom(active);
        if (mediaDataPlugin != null) {
            mediaDataPlugin.removeVideoObserver(videoObserver);
            videoObserver = null;
        }
        roomPresenter.release();
        rankAdapter = null;

    }


    /**
     * Builds the gift chat line as HTML with white names and yellow text. Names longer than 4
     * characters are cut to 4 plus "..", so the sender "Alexander" becomes "Alex.. ". With several
     * receivers the fixed all-seat label is used instead of a name. Without user info, only the
     * sender's avatar is shown.
     */
    protected void addGiftTopicMessage(LiveMessage message) {
        GiftNotifyB giftNotifyB = message.getGift();
        TopicMessage msg = new TopicMessage("gift_msg");
        StringBuffer contentBuffer = new StringBuffer();
        contentBuffer.append("<font color='#ffffff'>");
        if (giftNotifyB.getSender_nickname().length() > 4) {
            contentBuffer.append(giftNotifyB.getSender_nickname().substring(0, 4) + ".. ");
        } else
            contentBuffer.append(giftNotifyB.getSender_nickname() + " ");
        contentBuffer.append("</font>");
        contentBuffer.append("<font color='#FFEE6A'>");
        contentBuffer.append(getResString(R.string.txt_send_to));
        contentBuffer.append("</font>");
        contentBuffer.append("<font color='#ffffff'>");
        if (giftNotifyB.getReceiver_ids().size() == 1) {
            if (giftNotifyB.getUser_nickname().length() > 4) {
                contentBuffer.append(" " + giftNotifyB.getUser_nickname().substring(0, 4)
                        + ".. ");
            } else
                contentBuffer.append(" " + giftNotifyB.getUser_nickname() + " ");
        } else {
            contentBuffer.append("  全麦  ");
        }
        contentBuffer.append("</font>").append("<font color='#FFEE6A'>")
                .append(giftNotifyB.getName() + "x" + giftNotifyB.getNum()).append("</font>");
        msg.setGift_content(contentBuffer);
        msg.setGift_url(giftNotifyB.getImage_small_url());
        if (message.getUser_info() != null) {
            msg.setBasicInfo(message.getUser_info());
        } else {
            UserBasicInfo basicInfo = new UserBasicInfo();
            basicInfo.setAvatar_small_url(giftNotifyB.getSender_avatar_small_url());
            msg.setBasicInfo(basicInfo);
        }
        copyBadges(message, msg);
        addTopicMessage(msg);

    }

    /**
     * The emoji, with any random number already set, goes to the room as a send_emoji message from
     * this user.
     */
    protected void sendEmoji(EmojiB params) {
        LiveMessage sync = new LiveMessage("send_emoji");
        sync.setUser_id(roomPresenter.getCurrentUser().getId());
        sync.setUser_info(selfInfo);
        sync.setFace_info(params);
        roomPresenter.sendMessage(sync);
    }

    /**
     * Messages without an action or for another room are dropped before anything is posted to the
     * UI thread.
     */
    @Override
    public void onLiveMessage(final LiveMessage message) {
        if (message.getAction() == null) return;
        if (message.getRoom_id() != roomInfo.getId())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleLiveMessage2(message);
            }
        });
    }

    @Override
    public void exitRoomSuccess(final RoomExitP exitLiveRoomModel) {
        // The host sends end_of_live on the group notify channel and to the room, and the teardown
        // runs 500 ms later on messageHandler. exitLiveRoom sets that handler to null, so it has
        // to run inside the delayed task.
        if (roomPresenter.isHost()) {
            final LiveMessage exitMessage = new LiveMessage("end_of_live");
            exitMessage.setExitLiveRoomModel(exitLiveRoomModel);
            roomPresenter.sendChannelMessage(exitMessage, exitLiveRoomModel.getG_notify_channel());
            roomPresenter.sendMessage(exitMessage);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (exitMessage.getExitLiveRoomModel() != null)
                        BaseControllerFactory.getDataController().putData("infoP", exitMessage.getExitLiveRoomModel());
                    goToEndingPage();
                    exitLiveRoom();
                    finish();
                }
            }, 500);
        } else {
            // A seated guest announces seat_down on both channels before leaving; in type 4 rooms
            // a seated guest also gets the ending page with the exit model.
            if (roomPresenter.isSeatUser()) {
                LiveMessage message = new LiveMessage("seat_down");
                message.setUser_id(roomPresenter.getCurrentUser().getId());
                roomPresenter.sendChannelMessage(message, exitLiveRoomModel.getG_notify_channel());
                roomPresenter.sendMessage(message);
            }
            if (liveType == liveTypeFour) {
                if (roomPresenter.isSeatUser()) {
                    BaseControllerFactory.getDataController().putData("infoP", exitLiveRoomModel);
                    goToEndingPage();
                }
            }
            exitLiveRoom();
            finish();
        }
    }

    @Override
    public void applyUpUserList(List<ApplyUpUserB> seatApplicants) {
        MLog.e("XX", "BaseRoomActivity:applyUpUserList");
    }

    /**
     * The card dialog is created once and reused. Its hooks @-mention the user in the input, run
     * user actions, invite the user to a seat, move or mute a seat, and take a snapshot of a
     * user's video when that user is the owner or on a seat and the plugin exists.
     */
    @Override
    public void showUserCard(UserBasicInfo basicInfo) {
        if (basicInfo == null)
            return;
        if (userCardDialog == null)
            userCardDialog = new UserDetailsCardDialog(this, roomPresenter) {

                @Override
                protected void onAtUser(String articleId) {
                    if (inputDialog != null)
                        inputDialog.setPrompt(articleId);
                    inputText.performClick();
                }

                @Override
                protected void onUserAction(int pageId) {
                    roomPresenter.handleUserAction(pageId, 0);
                }

                @Override
                protected void onScreenShot(int userId) {
                    if ((userId == roomPresenter.getOwnerId() || roomPresenter.isOnSeat(userId)) && mediaDataPlugin != null) {
                        // Fixed cache file name, so each card snapshot replaces the previous one.
                        String imagePath = FileUtil.getCachePath() + "/user_card_image.jpg";
                        mediaDataPlugin.saveRenderVideoSnapshot(imagePath, userId);
                        roomPresenter.uploadScreenShot(userId, imagePath, "");
                    }
                }

                @Override
                protected void onInviteSeat(int userId) {
                    roomPresenter.inviteUpSeat(userId);
                }

                @Override
                protected void onSeatOperate(int seatId, int newPosition, boolean mute) {
                    roomPresenter.operateSeat(seatId, mute, newPosition, 0);
                }

                @Override
                protected void onFollowChanged(boolean refreshFollow) {
                }
            };
        userCardDialog.setLiveType(liveType);
        userCardDialog.show(basicInfo, roomPresenter.isHost());
    }

    @Override
    public void showEditProfile(UserSimpleP p) {
        // editProfileDialog is created in initRoomData.
        editProfileDialog.show(p);
    }

    @Override
    public void applyUpSuccess(SimpleResultP p) {
        MLog.e("XX", "BaseRoomActivity:applyUpSuccess");
        // Announces this user's seat application to the room with only the nickname and the seat
        // id.
        LiveMessage liveMessage = new LiveMessage("apply_up_seat");
        liveMessage.setUser_id(selfInfo.getUser_id());
        UserBasicInfo basicInfo = new UserBasicInfo();
        basicInfo.setNickname(selfInfo.getNickname());
        liveMessage.setUser_info(basicInfo);
        liveMessage.setRoom_seat_id(p.getRoom_seat_id());
        roomPresenter.sendChannelMessage(liveMessage, p.getG_notify_channel());
        roomPresenter.sendMessage(liveMessage);
    }

    @Override
    public void cancelApplyUp() {
        MLog.e("XX", "BaseRoomActivity:cancelApplyUp");
    }

    @Override
    public List<RoomSeatData> getRoomSeats() {
        return roomSeats;
    }

    @Override
    public void showPayDialog(final String url) {
        MLog.e("XX", "BaseRoomActivity:showPayDialog");
        BaseDialog.getInstance().showDialog(this, new DialogForm(getResString(R.string.warm_prompt),
                (getString(R.string.txt_redbean_bugou)), getResString(R.string.cancel), getResString(R.string.confirm)), new IBaseDialogListener() {
            @Override
            public void leftListener() {
            }

            @Override
            public void rightListener() {
                // An empty url opens the default products page instead.
                if (!TextUtils.isEmpty(url))
                    roomPresenter.getAppController().getFunctionRouter().openWeex(url);
                else
                    roomPresenter.getAppController().getFunctionRouter().openWeex("url://m/products/index");
            }
        });
    }

    @Override
    public void givingGiftSuccess(GivingGiftP p) {
        if (giftPopup == null) return;
        // Updates the popup's ormosia figure after a gift is sent; nothing happens if the popup
        // was never opened.
        giftPopup.setOrmosia(p.getOrmosia());
    }

    @Override
    public void roomActivitySuccess(RoomActivitysP p) {
        MLog.e("XX", "BaseRoomActivity:roomActivitySuccess");
    }

    @Override
    public void onSendTopicMessage(String postData, String prompt, final RequestDataCallback<SimpleResultP> callback) {
        // Empty text is ignored, and a muted user gets a toast instead. A prompt starting with "@"
        // is kept as the mention for the line.
        if (TextUtils.isEmpty(postData))
            return;

        if (!canChat) {
            showToast(getString(R.string.txt_no_can_chat));
            return;
        }

        LiveMessage liveMessage = new LiveMessage("send_topic_message");
        TopicMessage msg = new TopicMessage("text_chat_msg");
        if (!prompt.equals("") && prompt.startsWith("@")) {
            msg.setMsg_prompt(prompt);
        }
        msg.setContent(postData);
        liveMessage.setTopic_msg(msg);
        liveMessage.setUser_info(selfInfo);

        roomPresenter.sendTopicMessage(liveMessage, callback);
    }

    @Override
    public void liveEnded(RoomExitP p) {
        // A null exit model leaves the room open.
        if (p != null) {
            BaseControllerFactory.getDataController().putData("infoP", p);
            goToEndingPage();
            exitLiveRoom();
            finish();
        }
    }

    private void showApplyConnectDialog(final RTMPointMessage point) {
        // Seats that are already taken get no dialog, and the dialog appears only while a room
        // screen is on top. The applicant's nickname is shown in orange HTML.
        if (roomPresenter.isSeatTaken(point.getRoom_seat_id()))
            return;
        final UserBasicInfo basicInfo = point.getUser_info();
        if (basicInfo == null) return;
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<font color='#FF7458'>").append(basicInfo.getNickname()).append("</font>");
            buffer.append("  ").append(getString(R.string.applaying_connect));
            DialogForm form = new DialogForm(getString(R.string.agree_connect), "", getString(R.string.wait_a_moment), getResString(R.string.connect));
            form.stringBuffer = buffer;
            BaseDialog.getInstance().showDialog(getActivity(), form, new IBaseDialogListener() {
                @Override
                public void leftListener() {

                }

                @Override
                public void rightListener() {
                    //我是播主，同意申请上麦
                    setApplyPending(false);
                    roomPresenter.agreeUpSeat(point.getUser_id(), point.getRoom_seat_id());
                }
            });
        }
    }

    protected void showEvaluationDialog(EvaluationInfoP evaluationInfoP, UserBasicInfo basicInfo) {
        // The evaluation dialog is created once and reused with the new data.
        if (evaluationDialog == null)
            evaluationDialog = new EvaluationUserDialog(this, roomPresenter);
        evaluationDialog.setData(basicInfo, evaluationInfoP, roomPresenter.getOwnerId());
        evaluationDialog.show(getRootView());
    }

    @Override
    public void openGiftPopup(int seatId) {
        showGiftPopup(seatId);
    }

    @Override
    public void showMessageCount(int count) {
        // Sets the absolute count, whereas the notify_room_messageNums broadcast adds one to the
        // shown value.
        if (messageTipView != null) {
            messageTipView.setVisibility(View.VISIBLE);
            messageTipView.setText(String.valueOf(count));
        }
    }

    @Override
    public void roomClosed(BaseProtocol baseProtocol) {
        // The error reason, if any, is shown as a long toast before the room is left and the
        // screen closed.
        if (baseProtocol == null) return;
        if (!TextUtils.isEmpty(baseProtocol.getError_reason())) {
            Toast.makeText(BaseRoomActivity.this, baseProtocol.getError_reason(), Toast.LENGTH_LONG).show();
        }
        exitLiveRoom();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request code 10086, a positive "data" count is shown on the message tip and 0 hides
        // it; other requests go to the superclass.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                int count = intent.getIntExtra("data", 0);
                if (count > 0) {
                    messageTipView.setVisibility(View.VISIBLE);
                    messageTipView.setText(String.valueOf(count));
                } else
                    messageTipView.setVisibility(View.INVISIBLE);
            }
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void requestDataFail(String error) {
        if (!TextUtils.isEmpty(error))
            showToast(error);
    }

    @Override
    public void liveRankSuccess(LiveRankP p) {
    }

    @Override
    public void onOperationResult(BaseProtocol baseProtocol) {
    }

    /**
     * Static with a weak reference, so posted runnables do not keep the activity alive; this class
     * uses it only to post work, and handleMessage does nothing with the messages it gets.
     */
    public static class MyHandler extends Handler {

        WeakReference<Activity> activityRef;

        public MyHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            Context context = activityRef.get();
        }
    }

    @Override
    public boolean isApplySystemBarTint() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the background, local video is turned on again for a host or seated user.
        setLocalVideoEnabled(1);
    }

    @Override
    public void roomUserListSuccess(List<LiveRoomUserB> list, boolean isReset) {

    }

    // ---- Members under the names the room types, the controller and the app use ----

    /** The angel entry banner stub, as the room types name it. */
    protected ViewStub angelBannerStub;
    /** The room owner, as the room types name it. */
    protected UserBasicInfo hostUserInfo;

    /** Exits the open room and closes its screen; does nothing when no room is open. */
    public static void finishRoom() {
        // Unlike releaseCurrentRoom, this also finishes the room's activity, and it leaves roomRef
        // to releaseResources.
        if (roomRef != null && roomRef.get() != null) {
            BaseRoomActivity room = roomRef.get();
            room.exitLiveRoom();
            room.finish();
        }
    }

    public static void releaseRoom() {
        releaseCurrentRoom();
    }

    public static void enableLocalVideoStatic(int type) {
        setCurrentRoomLocalVideo(type);
    }

    /**
     * Runs after initRoomData, before the views are looked up; subclasses read the owner here and
     * call super.
     */
    protected void initRoomContent() {
        hostUserInfo = roomOwner;
    }

    /** Runs at the end of initViews; subclasses look up their own views and call super. */
    protected void bindViews() {
        angelBannerStub = angleBannerStub;
    }

    /** Runs at the end of initListeners; subclasses set their own listeners and call super. */
    protected void bindListeners() {
    }

    /** Lays out the seats and the owner's video once the channel is joined. */
    protected void initLayoutViews() {
    }

    protected ThreeViewHolder createViewHolder(int seatIndex) {
        // Delegates to the subclass's getSeatViewHolder.
        return getSeatViewHolder(seatIndex);
    }

    /** Adds (true) or removes one pending seat application on the host's badge. */
    protected void setGiftBlocked(boolean add) {
    }

    protected void updateFlowerRank(List<FlowerRankUserB> users) {
    }

    protected void onSeatFlowerUpdated(int flowerNum) {
    }

    /** The flight animation of a gift that is not SVGA. */
    protected void playGiftAnimation(GiftNotifyB giftNotifyB) {
    }

    /** Leaves the room's channels and releases the room; the activity stays open. */
    protected void leaveRoomAndRelease() {
        exitLiveRoom();
    }

    protected void showRoomEnding() {
        // Opens the ending page only; leaving the room is up to the caller.
        goToEndingPage();
    }

    /** Handles one room message on the UI thread; subclasses call super and add their actions. */
    protected void handleLiveMessage2(LiveMessage message) {
        // The base handling applies the shared actions.
        receiveLiveChannelMessage(message);
    }

    protected void handleTopicMessage(LiveMessage message) {
        showTopicMessage(message);
    }

    protected void fillMedalInfo(LiveMessage message, TopicMessage msg) {
        copyBadges(message, msg);
    }

    protected void appendTopicMessage(TopicMessage topicMessage) {
        addTopicMessage(topicMessage);
    }

    // ---- ILiveRoomView: the presenter's reports ----

    @Override
    public UserBasicInfo getCurrentUser() {
        // selfInfo as built in initSelfInfo; it stays null until that has run.
        return selfInfo;
    }

    @Override
    public void handleLiveMessage(LiveMessage message) {
        // Goes through onLiveMessage, so the room filter and the UI thread switch apply here too.
        onLiveMessage(message);
    }

    /** The RTM channel is joined: the entry is announced once the join has settled. */
    @Override
    public void refreshRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    // Posting again from the UI thread puts the entry after whatever is already
                    // queued on it; if the handler was already released, nothing is announced.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onJoinRoomSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showRoomExit(RoomExitP exitLiveRoomModel) {
        // Presenter reports are mapped onto the older callbacks: showRoomExit to exitRoomSuccess,
        // updateRoomExit to liveEnded, and so on below.
        exitRoomSuccess(exitLiveRoomModel);
    }

    @Override
    public void updateRoomExit(RoomExitP exitLiveRoomModel) {
        liveEnded(exitLiveRoomModel);
    }

    @Override
    public void showApplyUpUsers(List<ApplyUpUserB> list) {
        applyUpUserList(list);
    }

    @Override
    public void showSimpleResult(SimpleResultP result) {
        applyUpSuccess(result);
    }

    @Override
    public void closeRoom() {
        cancelApplyUp();
    }

    @Override
    public void showGivingGift(GivingGiftP p) {
        givingGiftSuccess(p);
    }

    @Override
    public void showUserInfo(UserBasicInfo userBasicInfo) {
        showUserCard(userBasicInfo);
    }

    /** A user's card from the server, shown as the room's user card. */
    @Override
    public void showUserSimple(UserSimpleP p) {
        if (p == null) return;
        // ILiveRoomView.cardOf turns the server's user record into the card's user info.
        showUserCard(ILiveRoomView.cardOf(p));
    }

    /** Opens the gift popup for a user (send a gift, or add a friend with one). */
    @Override
    public void updateSeatStatus(int userId) {
        // The user id is passed as the popup's type argument, which goes on to setReceivers.
        showGiftPopup(userId);
    }

    @Override
    public void updateUserNum(int userNum) {
        pendingCount = userNum;
    }

    @Override
    public void showBaseResult(BaseProtocol p) {
        // The error reason, if any, is shown first, and then the subclass hook gets the result,
        // null included.
        if (p != null)
            requestDataFail(p.getError_reason());
        onOperationResult(p);
    }

    /** Error -20 means the room is gone; any other error is only shown. */
    @Override
    public void updateBaseResult(BaseProtocol p) {
        if (p == null) return;
        if (p.getError_code() == -20)
            roomClosed(p);
        else
            requestDataFail(p.getError_reason());
    }

    @Override
    public void showToast2(String text) {
        // Empty text shows nothing.
        if (!TextUtils.isEmpty(text))
            showToast(text);
    }

    @Override
    public void showUnreadNum(int count) {
        showMessageCount(count);
    }

    /** InputDialogFragment: a chat line to send. */
    @Override
    public void onSend(String msg, String lastMentionText, RequestDataCallback<SimpleResultP> callback) {
        // A line from the input fragment goes through onSendTopicMessage, so the mute check and
        // the mention handling apply to it.
        onSendTopicMessage(msg, lastMentionText, callback);
    }
}
