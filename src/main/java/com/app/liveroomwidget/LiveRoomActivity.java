/*
 * Runs a live room screen. It takes a room description passed in as the screen parameter, joins
 * the RTC channel through AgoraHelper and the chat room through EMClient, and builds the seat
 * grid, chat list and online-user strip once the handler's what=1 message fires. Room events reach
 * onLiveMessage as LiveMessage objects, either from the presenter via handleLiveMessage or from
 * local broadcasts via LiveBroadcastReceiver, and are dispatched by their action string to update
 * seats, counters, banners and the chat list. A background thread drains two gift queues filled by
 * that dispatcher and uses the shared giftPlaying flag so only one SVGA effect plays at a time.
 * Outgoing actions are built as LiveMessage objects and handed to presenter.sendLiveMessage, while
 * leaving goes through leaveRoom2, or through onBackPressed, which for a liveType 1 room keeps the
 * chat room joined and caches the messages.
 */
package com.app.liveroomwidget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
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
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.IAgoraListener;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.floatView.FloatControl;
import com.app.form.DialogForm;
import com.app.form.FloatForm;
import com.app.form.LiveRoomForm;
import com.app.gift.GiftManager;
import com.app.hx.main.EMClientController;
import com.app.liveroomwidget.adapter.ItemHolder;
import com.app.liveroomwidget.adapter.LiveGridViewAdapter;
import com.app.liveroomwidget.adapter.RoomUserListAdapter;
import com.app.liveroomwidget.adapter.TopicMessageAdapter;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.fragment.InputDialogFragment;
import com.app.liveroomwidget.iview.ILiveRoomView;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.model.protocol.SimpleResultP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.model.protocol.BaseProtocol;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.RandomReportP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.model.bean.RoomActivitysB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.liveroomwidget.service.FloatLiveWindowService;
import com.app.liveroomwidget.views.EmojiController;
import com.app.liveroomwidget.views.EmojiCountDownTimer;
import com.app.liveroomwidget.views.HoldSeatListController;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.RoomMessageController;
import com.app.liveroomwidget.views.UserDetailsCardDialog;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.picasso.RoundCornerTransformation;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.utils.GifHelper;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the view of LiveRoomPresenter (ILiveRoomView), the listener of RTC engine events
 * (IAgoraListener), the receiver of the runtime permission result and the send target of
 * InputDialogFragment. Most ILiveRoomView methods near the end of the class only forward to the
 * handlers this screen already has under other names.
 */
public class LiveRoomActivity extends BaseActivity implements CoreActivity
        .onRequestPermissionsResult, IAgoraListener, InputDialogFragment
        .TopMsgSendListener, ILiveRoomView {

    /**
     * Request code used by openInviteList when the host opens InvitedUpUserActivity for a result;
     * onActivityResult matches it and, when the returned user_id is above zero, sends an
     * invited_up_for_seat message for that user.
     */
    public static final int REQUEST_CODE_INVITE = 10000;

    private CircleImageView hostAvatar;
    private TextView roomTitleText;
    private TextView roomPersonCountText;
    private TextView lianmaiText;
    private ImageView shareButton;
    private ImageView imgGift;
    private RecyclerView roomPersonsList;
    private ImageView imgMoreOptions;
    private RecyclerView liveAreaList;
    private TextView inputText;
    private RecyclerView topicList;
    private ImageView followStatusImage;
    private SVGAImageView svgaView;
    private ViewStub giftBannerStub;
    private ImageView emojiButton;
    private TextView lianmaiNumsText;
    private ViewStub activityStub;
    private ViewStub carStub;


    private LiveRoomPresenter presenter;

    /**
     * Stays null until fillCurrentUserInfo runs with a non-null presenter user. It is attached as
     * user_info to the enter_room, apply_up_seat, send_emoji, chat and online-user messages this
     * screen sends, and getCurrentUser returns it.
     */
    private UserBasicInfo userInfo;     // 当前用户详细信息
    /**
     * Taken from seat 0 of the room seats in initRoomData and left null when that seat is missing.
     * setupRoomUi, bindFloatService, endLive and the follow button all dereference it.
     */
    private UserBasicInfo hostInfo;
    /**
     * Set in initRoomData from roomInfoForm; setupRoomUi returns early while it is null, and most
     * other methods read channel, chat room and seat data from it.
     */
    private LiveRoomInfoP roomInfo;
    private RoomInfoFrom roomInfoForm;

    /**
     * Copied from the room's live_type. Type 1 builds its seats in setupRoomUi, offers the
     * minimize entry and keeps the chat room on back. Type 2 builds seats in onJoinSuccess,
     * creates a render SurfaceView per occupied seat and asks for confirmation on back.
     */
    private int liveType;
    /**
     * Starts from the room's user_num, goes up on update_online_users, goes down on exit_room and
     * when a chat room member leaves, and is replaced outright by updateUserNum.
     * refreshOnlineCount shows it only while it is above zero.
     */
    private int onlineCount;
    /**
     * Starts from the room's user_chat flag and is rewritten by every mute_chat message aimed at
     * the current user. onSendTopMsg refuses to send while it is false.
     */
    private boolean canChat;
    /**
     * Holds one RoomSeatData per room seat in seat order, so index i is both the adapter position
     * and the index passed to getItemHolder. It stays null until setupSeats runs, and several
     * handlers return early on null.
     */
    private List<RoomSeatData> seatDataList;
    /**
     * The three arrays are loaded from resource arrays in initViews. playEmojiAnimation indexes
     * them with the server's random number to pick the final frame of a mora, dice or coin game
     * emoji.
     */
    private int[] moraArray;
    private int[] diceArray;
    private int[] coinArray;

    /**
     * Emoji whose code equals one of these three strings is a game. The sender first fetches a
     * random number from the server, and receivers play a frame animation that ends on the
     * matching frame instead of showing a GIF.
     */
    public static String MORA_TYPE = "mora";
    public static String DICE_TYPE = "dice";
    public static String FLIP_COIN_TYPE = "flipcoin";

    private TopicMessageAdapter topicAdapter;
    private LiveGridViewAdapter gridAdapter;
    private RoomUserListAdapter userListAdapter;

    /**
     * Created in initRoomConnections on the main thread. It delivers the what=1 message that runs
     * setupRoomUi and carries the delayed hides of GIF emoji and voice indicators;
     * releaseResources drops anything still pending.
     */
    private MyHandler handler = null;
    private Thread messageThread;
    private UserDetailsCardDialog userCardDialog;
    /**
     * Created once in setupRoomUi with this screen as its send listener, and reused for every tap
     * on the input text and every @ mention from the user card.
     */
    InputDialogFragment inputDialog = null;

    /**
     * The what value posted by initRoomConnections; MyHandler runs setupRoomUi for case 1, which
     * is this value.
     */
    private int initMessageWhat = 1;

    private ImagePresenter imagePresenter = new ImagePresenter(0);
    private LocalBroadcastManager localBroadcastManager;
    private LiveBroadcastReceiver broadcastReceiver;
    private LinearLayout giftBannerLayout;
    private LinearLayout carBannerLayout;
    private TextView carBannerText;
    private LinearLayout activityBannerLayout;
    private Banner activityBanner;

    /**
     * Gifts with render_type 2 from send_gift messages are appended here on the UI thread and
     * taken with removeFirst by the message thread, which plays them after any queued entrance
     * effects.
     */
    private LinkedList<GiftNotifyB> specialGiftQueue = null;
    /**
     * Entrance effects carried by enter_room messages are appended here on the UI thread. The
     * message thread drains this queue before specialGiftQueue, so entrance effects get priority.
     */
    private LinkedList<GiftNotifyB> enterGiftQueue = null;

    /**
     * Filled by LiveBroadcastReceiver for users announced through enter_room broadcasts, keyed by
     * info.getId(). exit_room looks a departing user up here to decide whether to lower the online
     * count; releaseResources clears it.
     */
    private HashMap<Integer, UserBasicInfo> enterUsers;

    /**
     * These four banner views are looked up from the gift banner stub the first time
     * showGiftBanner inflates it, and are reused for every later gift.
     */
    TextView senderNameText;
    TextView receiverNameText;
    TextView giftNameNumsText;
    ImageView giftImage;
    private PopupRoomGift giftPopup;
    private PopupWindow sharePopup;
    private EmojiController emojiController;
    HoldSeatListController holdSeatController;

    /**
     * Drives the horizontal online-user strip. addOnlineUser inserts at the front and drops the
     * last entry once the size passes maxOnlineUsers, so at most 20 users are kept.
     */
    private List<LiveRoomUserB> onlineUsers = new ArrayList<>();
    private int maxOnlineUsers = 20;

    /**
     * Static weak handle set in setupRoomUi and cleared in releaseResources. closeCurrentRoom uses
     * it to make the live instance leave the room from code that holds no reference to it.
     */
    public static WeakReference<LiveRoomActivity> sActivity = null;

    private boolean inRoom = false;
    /**
     * Remembers the last user named by a kicked_out message, so onUserOffline does not ask the
     * presenter to take that user off the seat a second time; it is reset to 0 after the next
     * non-host drop-off the host handles.
     */
    private int kickedUserId = 0;

    /**
     * Binds FloatLiveWindowService through the application context with the host avatar URL as an
     * extra. BIND_AUTO_CREATE starts the service if it is not running, and hostInfo must be
     * non-null here.
     */
    public void bindFloatService() {
        Intent bindIntent = new Intent(getApplicationContext(),
                FloatLiveWindowService.class);
        bindIntent.putExtra("civ_host_avatar", hostInfo.getAvatar_small_url());
        getApplicationContext().bindService(bindIntent, serviceConnection,
                BIND_AUTO_CREATE);
    }

    // service连接对象，通过bindService()方法来连接到服务并且通过其中的onServiceConnected()方法来获取与服务端连接确定成功的标志
    ServiceConnection serviceConnection = new ServiceConnection() {

        // 服务被绑定成功之后执行
        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.e("XX", "悬浮框:onServiceConnected");
            FloatLiveWindowService.MyBinder binder = (FloatLiveWindowService
                    .MyBinder) service;
            binder.getService();

        }

        // 服务崩溃或者被杀掉执行
        public void onServiceDisconnected(ComponentName name) {
            MLog.e("XX", "悬浮框:onServiceDisconnected");
        }
    };

    /**
     * EventBus subscriber for LiveRoomInfoP events. The payload is not read; the event only
     * detaches from the float service and opens the exit flow.
     */
    @Subscribe
    public void onEventBus(LiveRoomInfoP roomInfoP) {
        // unbindService throws IllegalArgumentException when the connection is not registered with
        // this context. The exception is swallowed so the exit dialog still appears.
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {

        }
        showExitDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Creates the presenter on the first call and returns the same instance afterwards. The rest
     * of the class reads the presenter field directly, so this must have run before initRoomData.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveRoomPresenter(this, this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        MLog.d(BaseConst.DEBUG_TAG, "onCreateContent");
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it, so the seat
        // grid keeps its layout while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
        super.onCreateContent(savedInstanceState);

        setContentView(R.layout.activity_liveroom);

        // Without a screen parameter there is no room to show, so the activity finishes before any
        // view or connection is set up.
        if (getParam() == null) {
            finish();
        } else {
            // Runtime permissions exist from API 23, so only there are camera and microphone
            // checked. When either is missing, initialisation waits for storageAccepted, and
            // storageRefuse leaves the room uninitialised.
            if (Build.VERSION.SDK_INT > 22) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    initRoomData();
                } else {
                    setOnRequestPermissionInterface(this);
                    // Request code 200 asks for both permissions in one dialog. The result reaches
                    // storageAccepted or storageRefuse through the interface set on the line
                    // above.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 200);
                }
            } else {
                initRoomData();
            }
        }
    }

    /**
     * Order matters here. The host id comes from seat 0 before isHost is consulted; the current
     * user is copied before views exist; listeners are set after views are found; and connections
     * come last because they post the setupRoomUi message that uses all of the above.
     */
    void initRoomData() {
        roomInfoForm = (RoomInfoFrom) getParam();
        roomInfo = roomInfoForm.getRoomInfo();
        // A non-null seat list must hold at least one entry, because get(0) is read directly. Seat
        // 0 is treated as the host throughout this class.
        if (roomInfo.getRoom_seats() != null && roomInfo.getRoom_seats()
                .get(0) != null) {
            hostInfo = roomInfo.getRoom_seats().get(0);
            presenter.setHostId(hostInfo.getUser_id());
        }

        // For a viewer, the host is seeded into the presenter's follow map with the room's
        // is_follow flag, so the first tap on the follow button knows whether to follow or
        // unfollow.
        if (!presenter.isHost() && hostInfo != null) {
            hostInfo.setFollow(roomInfo.isIs_follow());
            presenter.getFollowMap().put(hostInfo.getUser_id(), hostInfo);
        }

        liveType = roomInfo.getLive_type();

        fillCurrentUserInfo();

        initViews();

        initListeners();

        initRoomConnections();
    }

    /**
     * Copies the presenter's current user into a UserBasicInfo that is reused as the sender info
     * of outgoing messages. Appending "" keeps those string fields non-null; a null source becomes
     * the text "null".
     */
    void fillCurrentUserInfo() {
        if (presenter.getCurrentUser() == null)
            return;

        if (userInfo == null) {
            userInfo = new UserBasicInfo();
        }
        UserSimpleP currentUserInfo = presenter.getCurrentUser();

        userInfo.setAge(currentUserInfo.getAge());
        userInfo.setCity_name(currentUserInfo.getCity_name() + "");
        userInfo.setAvatar_small_url(currentUserInfo.getAvatar_small_url() +
                "");

        userInfo.setHeight(currentUserInfo.getHeight());
        userInfo.setNickname(currentUserInfo.getNickname() + "");
        userInfo.setUser_id(currentUserInfo.getId());
        userInfo.setEmchat_id(currentUserInfo.getEmchat_id());
        userInfo.setCharm_level(currentUserInfo.getCharm_level());
        userInfo.setWealth_level(currentUserInfo.getWealth_level());
        userInfo.setWealth_level_image(currentUserInfo
                .getWealth_level_image());
        userInfo.setCharm_level_image(currentUserInfo.getCharm_level_image
                ());
    }

    /**
     * Registers the broadcast receiver before anything else and finds the fixed views. The gift
     * banner, car banner and activity banner stay as uninflated ViewStubs until first use, and the
     * three game frame arrays are loaded here.
     */
    void initViews() {
        initBroadcastReceiver();
        hostAvatar = (CircleImageView) findViewById(R.id.civ_host_avatar);
        hostAvatar.setRadius(8, 8);
        roomTitleText = (TextView) findViewById(R.id.txt_room_title);
        roomPersonCountText = (TextView) findViewById(R.id
                .txt_room_persol);
        lianmaiText = (TextView) findViewById(R.id.img_lianmai);
        shareButton = (ImageView) findViewById(R.id.img_share_room);
        imgGift = (ImageView) findViewById(R.id.img_gift);
        roomPersonsList = (RecyclerView) findViewById(R.id
                .recy_room_persols);
        imgMoreOptions = (ImageView) findViewById(R.id.img_more_options);
        liveAreaList = (RecyclerView) findViewById(R.id.recy_live_area);
        inputText = (TextView) findViewById(R.id.textView_input);
        topicList = (RecyclerView) findViewById(R.id.recy_topic);
        followStatusImage = (ImageView) findViewById(R.id
                .img_follow_status);
        svgaView = (SVGAImageView) findViewById(R.id.svga_view);
        // One loop per play lets onFinished fire at the end of each SVGA effect, which clears
        // giftPlaying so the message thread can move to the next queued effect.
        svgaView.setLoops(1);

        giftBannerStub = (ViewStub) findViewById(R.id.stub_gift_banner);

        emojiButton = (ImageView) findViewById(R.id.img_emoji);

        lianmaiNumsText = (TextView) findViewById(R.id.txt_lianmai_nums);
        moraArray = BaseUtils.getIntArray(R.array.arrays_mora);
        diceArray = BaseUtils.getIntArray(R.array.arrays_dice);
        coinArray = BaseUtils.getIntArray(R.array.arrays_conis);

        activityStub = (ViewStub) findViewById(R.id.stub_activity);
        carStub = (ViewStub) findViewById(R.id.stub_car);

    }

    /**
     * Listens on the app-local broadcast bus for foreground/background changes and for room
     * notifications. releaseResources unregisters the receiver and nulls the manager, and
     * onDestroy uses that null to tell whether it was already released.
     */
    void initBroadcastReceiver() {
        broadcastReceiver = new LiveBroadcastReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance
                (getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.back.fore");
        intentFilter.addAction("live_room");

        localBroadcastManager.registerReceiver(broadcastReceiver,
                intentFilter);
    }

    void initListeners() {
        roomPersonCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInviteList();
            }
        });
        // onFinished is the only path here that ends an effect early. It clears giftPlaying and
        // also slides away the car banner that an entrance effect showed.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                giftPlaying = false;
                if (carBannerLayout != null && carBannerLayout
                        .getVisibility() == View.VISIBLE) {
                    hideCarBanner();
                }

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Looks up the host in the presenter's follow map, seeding it first when the map is empty,
        // then calls follow or unfollow depending on the stored flag. The flag and icon change
        // only after a successful reply; a missing entry makes the tap do nothing.
        followStatusImage.setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                HashMap<Integer, UserBasicInfo> hashMap = presenter.getFollowMap();
                if ((hashMap == null || hashMap.size() == 0)) {
                    presenter.getFollowMap().put(hostInfo.getUser_id(), hostInfo);
                    hashMap = presenter.getFollowMap();
                }
                final HashMap<Integer, UserBasicInfo>
                        hashMapRef = hashMap;
                final UserBasicInfo follower = hashMapRef.get
                        (hostInfo.getUser_id());

                if (follower != null) {
                    // The state at tap time is captured, so the success callback flips the flag
                    // relative to what the user saw, even if the reply arrives late.
                    final boolean wasFollowed = follower.isFollow();
                    if (!wasFollowed) {
                        presenter.follow(String.valueOf
                                (hostInfo.getUser_id()).toString(), new
                                RequestDataCallback<GeneralResultP>() {
                                    @Override
                                    public void dataCallback
                                            (GeneralResultP generalResultP) {
                                        onFollowResult(generalResultP);
                                    }

                                    public void onFollowResult(GeneralResultP
                                                                       generalResultP) {
                                        if (generalResultP != null &&
                                                generalResultP.isErrorNone
                                                        ()) {
                                            followStatusImage.setImageResource
                                                    (R.drawable.img_haved_follow);
                                            follower.setFollow(!wasFollowed);
                                            hashMapRef.put(hostInfo.getUser_id(), hostInfo);
                                        }
                                    }
                                });
                    } else {
                        presenter.unfollow(String.valueOf
                                (hostInfo.getUser_id()).toString(), new
                                RequestDataCallback<GeneralResultP>() {
                                    @Override
                                    public void dataCallback
                                            (GeneralResultP generalResultP) {
                                        onFollowResult(generalResultP);
                                    }

                                    public void onFollowResult(GeneralResultP
                                                                       generalResultP) {
                                        if (generalResultP != null &&
                                                generalResultP.isErrorNone
                                                        ()) {
                                            followStatusImage.setImageResource
                                                    (R.drawable.img_add_follow);
                                            follower.setFollow(!wasFollowed);
                                            hashMapRef.put(hostInfo.getUser_id(), hostInfo);
                                        }

                                    }
                                });
                    }
                }
            }
        });

        // Shows the pending seat applications and clears the badge. Taps closer than 500 ms to the
        // previous one are ignored, and lastClickTime moves on every tap: taps at 0, 300 and 700
        // ms act only on the first, because 300 and 700 are each within 500 ms of the tap before.
        lianmaiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timer = System.currentTimeMillis();
                if (timer - lastClickTime > 500) {
                    if (presenter.isInChatRoom() && gridAdapter !=
                            null) {
                        presenter.loadApplyUpUsers();
                    }
                    // 清理连麦次数
                    if (lianmaiNumsText.getVisibility
                            () == View
                            .VISIBLE) {
                        lianmaiNumsText.setVisibility
                                (View.INVISIBLE);
                        lianmaiNumsText.setText("");
                    }
                }
                lastClickTime = timer;
            }
        });
        // A second tap closes an open gift popup. Otherwise the popup is built once, gift info is
        // reloaded on each open, and only seated users other than the current user are offered as
        // receivers.
        imgGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (giftPopup != null && giftPopup.isShowing
                        ()) {
                    giftPopup.dismiss();
                    return;
                }
                // Gifts need the chat room joined and the seat list built; before both exist the
                // tap is ignored.
                if (!presenter.isInChatRoom() || seatDataList ==
                        null) {
                    return;
                }
                if (giftPopup == null) {
                    giftPopup = new PopupRoomGift(LiveRoomActivity
                            .this,
                            sendGiftListener);
                }
                presenter.loadGiftInfo(new RequestDataCallback<GiftInfoP>() {
                    @Override
                    public void dataCallback(GiftInfoP giftInfoP) {
                        onGiftInfo(giftInfoP);
                    }

                    public void onGiftInfo(GiftInfoP giftInfoP) {
                        if (giftInfoP != null && giftInfoP.isErrorNone()) {
                            giftPopup.setGiftInfo(presenter
                                    .getGiftInfo());
                            List<UserBasicInfo> seatDataListt = new
                                    ArrayList<UserBasicInfo>();
                            for (RoomSeatData seatData : seatDataList) {
                                UserBasicInfo userInfo = seatData.getUserInfo();
                                // Skips empty seats, seats with user id 0 or less, and the current
                                // user's own seat. Seats [host 5, empty 0, me 9] with current user
                                // 9 give receivers [5].
                                if (!(userInfo != null && userInfo.getUser_id() > 0 && userInfo.getUser_id() != presenter.getCurrentUser().getId())) {
                                    continue;
                                }
                                seatDataListt.add(seatData.getUserInfo());
                            }
                            giftPopup.setOrmosia(presenter.getGiftInfo
                                    ().getOrmosia());
                            giftPopup.setReceivers(seatDataListt);
                            giftPopup.show(v);
                        }
                    }
                });
            }
        });
        imgMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(imgMoreOptions);
            }
        });

        // The fragment is shown only when it is not already added, visible or being removed,
        // because showing the same fragment instance while it is still attached throws.
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputDialog.isAdded() && !inputDialog
                        .isVisible()
                        && !inputDialog.isRemoving()) {
                    inputDialog
                            .show(getSupportFragmentManager(), "");
                }
            }
        });
        // The share popup is created once, after share details load successfully, and reused for
        // later taps. A failed load leaves it null, so the next tap requests the details again.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (sharePopup == null) {
                    presenter.loadShareDetails(new RequestDataCallback<ShareDetailsP>() {
                        @Override
                        public void dataCallback(ShareDetailsP
                                                         shareDetailsP) {
                            onShareDetails(shareDetailsP);
                        }

                        public void onShareDetails(ShareDetailsP shareDetailsP) {
                            if (shareDetailsP != null && shareDetailsP
                                    .isErrorNone()) {
                                sharePopup = UmengShareManager
                                        .getInstance().createSharePopup(LiveRoomActivity
                                                .this, shareDetailsP);
                                sharePopup.showAtLocation(v,
                                        Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });
                } else {
                    sharePopup.showAtLocation(v, Gravity.BOTTOM, 0,
                            0);
                }
            }
        });
        // The emoji panel is built after the emoji list loads and then reused. When the current
        // user leaves the seat the controller is set to null, so the next tap loads the list
        // again.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (emojiController == null) {
                    presenter.loadEmojis(new
                            RequestDataCallback<EmojiP>() {
                                @Override
                                public void dataCallback(EmojiP emojiP) {
                                    onEmojiList(emojiP);
                                }

                                public void onEmojiList(EmojiP
                                                                emojiP) {
                                    if (emojiP.isErrorNone() &&
                                            emojiP.getEmoticon_images()
                                                    != null) {
                                        emojiController = new
                                                EmojiController(LiveRoomActivity.this, emojiP.getEmoticon_images(), emojiSendListener);
                                        emojiController.show(v);
                                    }
                                }
                            });
                } else {
                    emojiController.show(v);
                }
            }
        });


        // Both the host avatar and the online count open the invite list through openInviteList.
        hostAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInviteList();
            }
        });
    }

    /**
     * Debounce timestamp read and written only by the lianmai button listener.
     */
    private long lastClickTime = 0;
    /**
     * 正在发送表情
     */
    private boolean emojiSending = false;

    /**
     * Only the host or the user on the seat may send. Game emoji first fetch a server random
     * number that travels with the emoji, so every receiver shows the same result. The panel is
     * dismissed right after the request starts.
     */
    private EmojiSendListener emojiSendListener = new EmojiSendListener() {
        @Override
        public void onSendEmoji(final EmojiB emoji) {
            if (emojiSending || (emoji == null && emoji.getId() == 0)) {
                return;
            }

            // Seat user id equal to the current user's id means the sender is on the seat; anyone
            // else who is not the host is refused.
            if (!(presenter.isHost() || (presenter.getSeatUserId() == presenter.getCurrentUser().getId()))) {
                return;
            }

            if (emoji.getCode().equals(DICE_TYPE) || emoji.getCode().equals
                    (MORA_TYPE) || emoji.getCode().equals(FLIP_COIN_TYPE)) {
                // emojiSending is raised before the request so a second pick is refused while this
                // one is pending; a failed random request lowers it again.
                emojiSending = true;
                presenter.requestRandomNumber(emoji.getCode(), new RequestDataCallback<RandomReportP>() {
                    @Override
                    public void dataCallback(RandomReportP o) {
                        onRandomReport(o);
                    }

                    public void onRandomReport(RandomReportP
                                                       o) {

                        if (o.isErrorNone()) {
                            emoji.setRandom_number(o.getRandom());
                            sendEmoji(emoji);
                        } else {
                            emojiSending = false;
                        }
                    }
                });
            } else {
                emojiSending = true;
                sendEmoji(emoji);
            }
            if (emojiController != null) {
                emojiController.dismiss();
            }
        }
    };

    /**
     * Wraps the emoji in a send_emoji message with the sender's id and info. Rendering happens in
     * the send_emoji branch of onLiveMessage when that message is received.
     */
    void sendEmoji(EmojiB emoji) {
        LiveMessage msg = new LiveMessage("send_emoji");
        msg.setUser_id(presenter.getCurrentUser().getId());
        msg.setUser_info(userInfo);
        msg.setFace_info(emoji);

        presenter.sendLiveMessage(msg);
    }

    /**
     * Sends the chosen gift to the users ticked in the popup. With nobody selected it shows a
     * prompt through requestDataFail and sends nothing.
     */
    private SendGiftListener sendGiftListener = new SendGiftListener() {
        @Override
        public void onSendGift(int giftId, int num) {

            if (TextUtils.isEmpty(giftPopup.getSelectedUserIds())) {
                requestDataFail(getString(R.string.txt_seletor_gift));
                return;
            }
            presenter.sendGift(giftId, num, giftPopup
                    .getSelectedUserIds());
        }
    };

    /**
     * Starts the effect thread only when none is alive. While giftPlaying is set it polls every
     * 666 ms, and after 23 polls, about 15.3 s, it clears the flag itself so a missing onFinished
     * cannot stall the queues.
     */
    private void startMessageThread() {
        if (messageThread == null || !messageThread.isAlive()) {
            messageThread = new Thread() {
                @Override
                public void run() {
                    int enterEffectsPlayingTimer = 0;
                    try {
                        // Entrance effects are checked before special gifts on every pass, so a
                        // waiting entrance effect always plays first.
                        while (running) {
                            // 进场图标正在播放
                            if (giftPlaying) {
                                Thread.sleep(666);
                                enterEffectsPlayingTimer++;
                                if (enterEffectsPlayingTimer > 22) {
                                    enterEffectsPlayingTimer =
                                            0;
                                    giftPlaying = false;
                                }
                                continue;
                            }
                            if (enterGiftQueue != null &&
                                    enterGiftQueue
                                            .size() > 0) {
                                final GiftNotifyB
                                        gift =
                                        enterGiftQueue
                                                .removeFirst();
                                // The flag is raised on this thread before the UI work is posted,
                                // so the next loop pass already waits for this effect.
                                giftPlaying = true;
                                runOnUiThread(new
                                                      Runnable() {
                                    @Override
                                    public void run() {
                                        playGiftAnimation(gift);
                                        // 显示进场banner
                                        if (!TextUtils.isEmpty(gift.getNotice_content())) {
                                            showCarBanner
                                                    (gift.getNotice_content());
                                        }
                                    }
                                });
                                continue;
                            }
                            // 检查待播放礼物序列
                            if (specialGiftQueue != null &&
                                    specialGiftQueue
                                            .size() > 0) {
                                final GiftNotifyB
                                        giftQueue =
                                        specialGiftQueue
                                                .removeFirst();
                                runOnUiThread(new
                                                      Runnable() {
                                    @Override
                                    public void run() {
                                        // 开始礼物动画
                                        giftPlaying = true;
                                        playGiftAnimation(giftQueue);
                                    }
                                });
                                // The flag for special gifts is set inside the posted runnable,
                                // and the two-second sleep gives the UI thread time to run it
                                // before the loop checks the flag again.
                                Thread.sleep(2000);
                            }
                        }
                    } catch (Exception e) {
                        // After an exception, including InterruptedException from
                        // stopMessageThread, the thread waits 200 ms and re-enters run. Once
                        // running is false the loop condition fails and run returns.
                        SystemClock.sleep(200);
                        run();
                    }
                }
            };
            messageThread.start();
        }
    }

    /**
     * Inflates the car banner stub on first use and renders the notice as HTML.
     * FROM_HTML_MODE_COMPACT is passed on API 24 and later, where the one-argument fromHtml is
     * deprecated.
     */
    void showCarBanner(String content) {
        if (carBannerLayout == null) {
            carBannerLayout = (LinearLayout) carStub.inflate();
            carBannerText = (TextView) carBannerLayout
                    .findViewById(R.id.txt_car_banner);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            carBannerText.setText(Html.fromHtml(content,
                    Html.FROM_HTML_MODE_COMPACT));
        } else {

            carBannerText.setText(Html.fromHtml(content.toString()));
        }

        // The banner slides from one screen width off the right edge to x=0 in 500 ms, then its
        // alpha dips from 1 to 0.5 and back over 2 s; the AnimatorSet runs the alpha animation
        // after the slide.
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(
                carBannerLayout, "translationX",
                Util
                        .getScreenWidth(this), 0);
        slideIn.setDuration(500);
        slideIn.setInterpolator(new LinearInterpolator());

        final ObjectAnimator alpha = ObjectAnimator.ofFloat(
                carBannerLayout, "alpha", 1.f,
                0.5f, 1.f);

        alpha.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alpha).after(slideIn);
        animatorSet.start();
    }

    /**
     * Slides the car banner from x=0 to one screen width off the left edge in 200 ms and sets it
     * GONE when the slide ends. The svga onFinished callback calls it only while the banner is
     * visible.
     */
    void hideCarBanner() {

        final ObjectAnimator slideIn = ObjectAnimator.ofFloat
                (carBannerLayout,
                        "translationX", 0, -Util
                                .getScreenWidth
                                        (this));
        slideIn.setDuration(200);
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (carBannerLayout != null) {
                    carBannerLayout.setVisibility(View
                            .GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideIn.start();

    }


    /**
     * Builds image and text replacement maps from the gift notice and hands them with the SVGA
     * name, URL and music URL to GiftManager.playSvga on svgaView. An empty gift object plays
     * nothing.
     */
    private void playGiftAnimation(final GiftNotifyB gift) {
        HashMap<String, String> aHolder = new HashMap<>();
        if (!BaseUtils.isEmpty(gift)) {
            aHolder.put("sender_avatar", gift.getSender_avatar_small_url());
            HashMap<String, String> textHolder = new HashMap<>();
            textHolder.put("receiver_nickname", gift.getUser_nickname());
            aHolder.put("receiver_avatar", gift.getUser_avatar_small_url());
            textHolder.put("sender_nickname", gift.getSender_nickname());
            // Joins sender and receiver nicknames with the gift name; sender S, receiver R and
            // gift Rose give "S给R送Rose".
            textHolder.put("sender_receiver", gift.getSender_nickname() +
                    "给" + gift.getUser_nickname() + "送" + gift.getName());
            MLog.e("XX", "播放SVGA礼物：" + gift.getName() + "," + gift.getId());
            GiftManager.getInstance().playSvga
                    (svgaView, gift.getSvga_image_name(), gift
                            .getSvga_image_url(), aHolder, textHolder, true, gift.getMusic_url());
        }
    }

    /**
     * Lowers running first, then interrupts so a sleeping thread wakes at once instead of
     * finishing its 666 ms or 2 s sleep.
     */
    private void stopMessageThread() {
        running = false;
        if (messageThread != null && messageThread.isAlive()) {
            messageThread.interrupt();
        }
    }

    /**
     * Not set back to true anywhere in this class, so a thread started after stopMessageThread
     * exits on its first loop check.
     */
    private boolean running = true;
    private boolean giftPlaying = false;

    /**
     * Counts chat room join retries. joinChatRoom2 retries while it is below 3, so one call makes
     * at most four join attempts in total.
     */
    private int joinRetryCount = 0;

    /**
     * True when the chat room was already joined on entry. In that case cached messages are
     * restored and new chat lines are mirrored into RoomMessageController.
     */
    private boolean joinedSameRoom = false;
    /*
      初始化直播室参数
     */
    private void initRoomConnections() {
        // Joins the RTC channel only when AgoraHelper reports the channel should be joined,
        // setting role 2 before the join. The chat room is joined when an id is present, and
        // setupRoomUi is then posted instead of called, so it runs on a later main-loop turn after
        // onCreateContent returns.
        handler = new MyHandler(this);
        if (AgoraHelper.getInstance
                (this).shouldJoin(roomInfo.getChannel_name())) {
            AgoraHelper.getInstance
                    (this).setListener(this);
            AgoraHelper.getInstance().setClientRole(2);
            // 进入频道
            AgoraHelper.getInstance().joinChannel(liveType, roomInfo
                    .getChannel_key(), roomInfo
                    .getChannel_name(), presenter.getCurrentUser().getId());
        }

        if (!TextUtils.isEmpty(roomInfo
                .getChat_room_id())
                ) {
            presenter.setChatRoomId(roomInfo
                    .getChat_room_id());
            presenter.setRoomId(roomInfo
                    .getId());
            joinChatRoom2(roomInfo
                    .getChat_room_id());
        }

        handler.obtainMessage(initMessageWhat).sendToTarget();
    }

    /**
     * Builds everything that depends on the room: message thread, counts, follow and emoji
     * buttons, host header, seat grid, chat list, online strip, input dialog and apply badge. It
     * then requests gift info and room details. It runs once from the what=1 message and does
     * nothing without roomInfo.
     */
    private void setupRoomUi() {
        if (roomInfo == null) {
            return;
        }

        // From here on closeCurrentRoom can reach this instance; releaseResources clears it again.
        sActivity = new WeakReference<LiveRoomActivity>(this);

        startMessageThread();
        presenter.setLocked(roomInfo.isLock());
        onlineCount = roomInfo.getUser_num();
        canChat = roomInfo.isUser_chat();
        // The local user records the current room id. The host also records it as its own room id.
        UserControllerImpl.getInstance().getLocalUser().setCurrent_room_id(roomInfo.getId());
        if (!presenter.isHost()) {
            followStatusImage.setVisibility(View.VISIBLE);

            if (roomInfo.isIs_follow()) {
                followStatusImage.setImageResource(R.drawable.img_haved_follow);
            }
        } else {
            followStatusImage.setVisibility(View.GONE);

            emojiButton.setVisibility(View.VISIBLE);
            UserControllerImpl.getInstance().getLocalUser().setRoom_id(roomInfo.getId());
        }

        // hostInfo must be non-null here; it was taken from seat 0 in initRoomData.
        if (!TextUtils.isEmpty(hostInfo.getAvatar_small_url())) {
            imagePresenter.displayImage(hostInfo.getAvatar_small_url(), hostAvatar, getAvatarDefault(hostInfo.getSex()));
        }
        if (!TextUtils.isEmpty(hostInfo.getNickname())) {
            roomTitleText.setText(hostInfo.getNickname());
        }

        if (gridAdapter == null) {
            gridAdapter = new LiveGridViewAdapter(this, presenter, liveType);
        }
        // An even seat count lays out two per row, an odd one three per row: 4 seats give a 2×2
        // grid, 3 seats a single row of 3, 9 seats a 3×3 grid.
        if (roomInfo.getRoom_seats().size() % 2 == 0) {
            liveAreaList.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            liveAreaList.setLayoutManager(new GridLayoutManager(this, 3));
        }
        // With no item animator, notifyItemChanged redraws a seat in place, without the default
        // change fade on every seat update.
        liveAreaList.setItemAnimator(null);
        // Type 1 seats are built now. Type 2 seats wait for onJoinSuccess, because each occupied
        // seat there gets a render view.
        if (liveType == 1) {
            setupSeats();
        }

        liveAreaList.setAdapter(gridAdapter);

        if (topicAdapter == null) {
            topicAdapter = new TopicMessageAdapter(this, presenter, topicList) {
                @Override
                protected void onUserClick(UserBasicInfo userBasicInfo) {
                    showUserCard(userBasicInfo);
                }
            };
        }
        // On return to a room still joined, the messages saved by onBackPressed are restored and
        // the presenter is told this is not a new join. A fresh join shows the room notice as a
        // system line instead.
        if (joinedSameRoom) {
            List<TopicMessage> list = RoomMessageController.getInstance().getMessages();
            if (list != null) {
                topicAdapter.addMessages(list);
            }
            presenter.setNewJoin(false);
        } else {
            if (!TextUtils.isEmpty(roomInfo.getRoom_notice())) {
                TopicMessage topicMessage = new TopicMessage("system_msg");
                topicMessage.setContent(getResString(R.string.txt_room_notice) + " : " + roomInfo.getRoom_notice());
                topicAdapter.addMessage(topicMessage);
            }
        }

        LinearLayoutManager topicLinearLayoutManager = new LinearLayoutManager
                (this);
        topicList.setLayoutManager(topicLinearLayoutManager);
        topicList.setAdapter(topicAdapter);
        // Scrolls to the newest line so restored history shows its end.
        if (topicAdapter.getItemCount() > 0) {
            topicList.smoothScrollToPosition(topicAdapter.getItemCount() - 1);
        }

        // Tapping your own avatar in the online strip does nothing; others open the user card. The
        // layout manager is set only with the first adapter.
        if (userListAdapter == null) {
            userListAdapter = new RoomUserListAdapter() {
                @Override
                protected void onUserClick(UserBasicInfo userBasicInfo) {
                    if (presenter.getCurrentUser().getId() != userBasicInfo
                            .getUser_id()) {
                        showUserCard(userBasicInfo);
                    }
                }
            };
            LinearLayoutManager ll = new LinearLayoutManager(this);
            ll.setOrientation(LinearLayoutManager.HORIZONTAL);
            roomPersonsList.setLayoutManager(ll);
        }
        roomPersonsList.setAdapter(userListAdapter);

        if (inputDialog == null) {
            inputDialog = new InputDialogFragment();
            inputDialog.setSendListener(this);
        }

        // A positive apply count from the room data shows as "+N" on the badge, for example "+3".
        if (roomInfo.getApply_user_num() > 0) {
            lianmaiNumsText.setVisibility(View.VISIBLE);
            lianmaiNumsText.setText("+" + roomInfo.getApply_user_num());
        }

        //刷新悬浮框房间信息
        if (liveType == 1) {
            FloatForm floatForm = new FloatForm();
            floatForm.setRoom_id(roomInfo.getId());
            floatForm.setAvatar_url(hostInfo.getAvatar_small_url());
            FloatControl.getInstance().setFloatForm(floatForm);
        }

        refreshOnlineCount();
        // Passing a null callback only refreshes the presenter's gift info, which the gift popup
        // reads later.
        presenter.loadGiftInfo((RequestDataCallback) null);
        presenter.loadRoomDetails();
    }

    /**
     * Appends one RoomSeatData per room seat in order, including empty seats, so positions match
     * the grid. A seat holding the current user switches the RTC role to 1 and shows the emoji
     * button. Type 2 creates a render SurfaceView for each occupied seat and turns beauty on.
     */
    void setupSeats() {
        if (roomInfo.getRoom_seats() == null) {
            return;
        }
        if (seatDataList == null) {
            seatDataList = new ArrayList<RoomSeatData>();
        }
        for (UserBasicInfo basicInfo : roomInfo
                .getRoom_seats()) {
            RoomSeatData roomSeatData = new RoomSeatData();
            if (basicInfo != null && basicInfo.getUser_id() > 0) {
                if (basicInfo.getUser_id() == presenter.getCurrentUser().getId()) {
                    AgoraHelper.getInstance().setClientRole(1);
                    emojiButton.setVisibility(View.VISIBLE);
                }
                if (liveType == 2) {
                    SurfaceView
                            surfaceV =
                            RtcEngine
                                    .CreateRendererView
                                            (getBaseContext());
                    AgoraHelper.getInstance().setBeautyEnabled(true);
                    roomSeatData.setSurfaceView(surfaceV);
                }

            }
            roomSeatData.setUserInfo(basicInfo);
            seatDataList.add(roomSeatData);
        }
        if (gridAdapter != null) {
            gridAdapter.setSeatData(seatDataList);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the label only while the count is above zero; at zero or below the previous text
     * stays.
     */
    void refreshOnlineCount() {
        if (onlineCount > 0) {
            roomPersonCountText.setText(onlineCount + "");
        }
    }

    /**
     * Removes the host from the fetched page, since the host is shown in the header, then appends
     * the rest to onlineUsers. A viewer receiving the first page also announces itself with
     * update_online_users.
     */
    @Override
    public void onRoomUsers(List<LiveRoomUserB> roomUsers, boolean isAddFirst) {
        for (LiveRoomUserB user : roomUsers) {
            if (user.getId() == presenter.getHostId()) {
                // break right after remove is required; continuing a for-each after removing from
                // the same list throws ConcurrentModificationException.
                roomUsers.remove(user);
                break;
            }
        }
        if (userListAdapter != null) {
            onlineUsers.addAll(roomUsers);
            userListAdapter.setUsers(onlineUsers);
        }
        if (!presenter.isHost() && isAddFirst) {
            LiveMessage liveMessage = new LiveMessage("update_online_users");
            liveMessage.setUser_info(userInfo);
            presenter.sendLiveMessage(liveMessage);
        }
    }

    /**
     * Builds the user card once and reuses it. Its callbacks update the follow icon, invite a user
     * to the seat, open the manage menu, and prefill an @ mention before opening the input dialog
     * through inputText.
     */
    @Override
    public void showUserCard(final UserBasicInfo userBasicInfo) {
        if (userBasicInfo == null) {
            return;
        }
        if (userCardDialog == null) {

            userCardDialog = new UserDetailsCardDialog(LiveRoomActivity.this, presenter) {
                @Override
                protected void onOperateUser(int user_id, RequestDataCallback<GeneralResultP> requestDataCallback) {
                }

                @Override
                protected void onFollowChanged(boolean follow) {
                    if (follow) {
                        followStatusImage.setImageResource(R.drawable.img_haved_follow);
                    } else {
                        followStatusImage.setImageResource(R.drawable.img_add_follow);
                    }
                }

                @Override
                protected void onInviteSeat(int user_id) {
                    presenter.inviteUpSeat(user_id);
                }

                @Override
                protected void onManageUser(int user_id) {
                    showUserManageMenu(user_id);
                }

                @Override
                protected void onAtUser(String content) {
                    if (inputDialog != null) {
                        inputDialog.setAtUser(content);
                    }
                    inputText.performClick();
                }
            };
        }
        userCardDialog.show(userBasicInfo, presenter.isHost());
    }


    /**
     * Bottom sheet of host actions for one user. The mute label reads the presenter's mute map:
     * true shows the unmute text, false the mute text, and a missing entry leaves the layout text.
     */
    void showUserManageMenu(final int user_id) {
        View moreOptionsView = View.inflate(LiveRoomActivity.this,
                R.layout.pop_manager_user, null);
        final PopupWindow pop = new PopupWindow(moreOptionsView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);

        setPopupStyle(pop);
        final TextView chatMutingText = (TextView) moreOptionsView
                .findViewById(R.id.txt_mute_chat);
        TextView kickedOutText = (TextView) moreOptionsView
                .findViewById(R.id.txt_kicked_out);
        Map<Integer, Boolean>
                kickedOutMap = presenter.getMuteMap();
        if (kickedOutMap.get(user_id) != null) {
            chatMutingText.setText(kickedOutMap
                    .get(user_id) ? getResString
                    (R.string
                            .unforbidden_speak) : getResString(R
                    .string.forbidden_speak));
        }

        moreOptionsView.findViewById(R.id.txt_cancel)
                .setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
        final Map<Integer, Boolean>
                chatMutingMap = kickedOutMap;
        chatMutingText.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with no entry counts as not muted. muteChat gets the current state and is
                // left to toggle it, for example false for a user never muted.
                if (chatMutingMap.get(user_id) == null) {
                    chatMutingMap.put(user_id, false);
                }
                boolean isC = chatMutingMap.get
                        (user_id);
                presenter
                        .muteChat(isC,
                                user_id);
                pop.dismiss();
            }
        });
        kickedOutText.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.kickOut(user_id);
                pop.dismiss();
            }
        });

        pop.setContentView(moreOptionsView);
        pop.showAtLocation(moreOptionsView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sex 0 gets the boy placeholder; every other value gets the girl placeholder.
     */
    private int getAvatarDefault(int sex) {
        return sex == 0 ? R.drawable.img_boy_default : R
                .drawable
                .img_gril_default;
    }

    /**
     * 加入聊天室
     */
    void joinChatRoom2(final String chat_room_id) {

        // Joins only when no chat room id is recorded or a different one is. An id that matches
        // the recorded one means the user came back to a room still joined, and the else branch
        // reuses it.
        final String currentChatRoomId = BaseRuntimeData.getInstance()
                .getCurrent_chat_room_id();
        // 如果不在聊天室，就加入
        if (currentChatRoomId.equals("") || (!currentChatRoomId.equals("")
                && !currentChatRoomId
                .equals(chat_room_id))
                ) {
            EMClient.getInstance().chatroomManager().joinChatRoom(chat_room_id, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom value) {
                    onChatRoomJoined(value);
                }

                // Runs on the chat SDK's callback thread, so the toast goes through runOnUiThread.
                // The rest marks the room joined, clears unread counts, starts listening, and
                // announces the user with an enter_room message that also carries the user's
                // entrance gift, if any.
                public void onChatRoomJoined(EMChatRoom emChatRoom) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MLog.isDebug) {
                                showToast("加入聊天室成功!");
                            }
                        }
                    });
                    presenter.setInChatRoom(true);

                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chat_room_id, EMConversation.EMConversationType.ChatRoom);
                    if (conversation != null && conversation.getAllMsgCount
                            () > 0) {
                        conversation.markAllMessagesAsRead();
                    }

                    presenter.registerMessageListener();
                    // 发送自己进房间消息
                    LiveMessage enterRoomMsg = new
                            LiveMessage
                            ("enter_room");
                    // 一条加入房间的信息

                    TopicMessage
                            enterMessage =
                            new TopicMessage
                                    ("");
                    enterMessage.setContent(userInfo
                            .getNickname() + " " +
                            getResString
                                    (R.string
                                            .enter_room_notify));
                    enterRoomMsg.setUser_info
                            (userInfo);
                    enterRoomMsg.setTopic_msg
                            (enterMessage);
                    if (roomInfo.getUser_car_gift
                            ()
                            != null) {
                        enterRoomMsg
                                .setGift(roomInfo
                                        .getUser_car_gift
                                                ());
                    }

                    presenter.sendLiveMessage(enterRoomMsg);
                    presenter.setNewJoin(true);

                    // Recording the ids here is what sends a later join of the same room down the
                    // same-room branch, and leaveRoom2 clears them.
                    BaseRuntimeData.getInstance().setCurrent_chat_room_id(roomInfo.getChat_room_id());
                    BaseRuntimeData.getInstance().setCurrent_room_id(roomInfo.getId());

                }

                @Override
                public void onError(int i, final String s) {
                    // Retries the whole join. The counter rises after the call, which is safe
                    // because the join is asynchronous: errors at counts 0, 1 and 2 retry, and the
                    // fourth error shows the message.
                    if (joinRetryCount < 3) {
                        joinChatRoom2(chat_room_id);
                        joinRetryCount++;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (MLog.isDebug) {
                                    showToast("加入直播间失败，请退出重试!\n" +
                                            "reson=" + s);
                                }
                            }
                        });
                    }

                }
            });

        } else {
            // 已在同一聊天室
            if (EMClientController.getInstance().isLoggedIn()) {
                // Unregistering before registering again keeps a second listener from being added
                // for the same room.
                presenter.unregisterMessageListener();
            }
            presenter.registerMessageListener();
            presenter.setInChatRoom(true);
            joinedSameRoom = true;
            MLog.d(BaseConst.DEBUG_TAG, "isJoinSameRoom:" + System
                    .identityHashCode(Boolean.valueOf(joinedSameRoom)));
        }
    }


    private long lastBannerClickTime = 0;

    /**
     * Inflates the activity banner stub on first use and binds the activity list. Each image is
     * drawn with rounded corners.
     */
    @Override
    public void showActivityBanners(final List<RoomActivitysB> activitys) {


        if (activityBannerLayout == null) {
            activityBannerLayout = (LinearLayout) activityStub.inflate();
            activityBanner = (Banner) activityBannerLayout
                    .findViewById(R.id.banner);
        }

        activityBanner.d(1);
        activityBanner.b(6);
        BannerManager.a().a(activityBanner, activitys,
                new BannerManager.DisplayImageListener() {
                    @Override
                    public void a(Object object,
                                  ImageView imageView) {
                        RoomActivitysB activity = (RoomActivitysB) object;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        imagePresenter.displayImage(activity.getImage_small_url(), imageView, 10, RoundCornerTransformation.CornerType.ALL,
                                R.drawable.img_banner_default, null);
                    }

                    @Override
                    public void a(int position) {
                        // Clicks within 200 ms of the last one are ignored, and the timestamp
                        // moves on every click. A URL that starts with "www", in any case, opens a
                        // web view; any other non-empty URL goes to openWeex.
                        if (System.currentTimeMillis() -
                                lastBannerClickTime > 200) {
                            String url = activitys.get
                                    (position)
                                    .getUrl();
                            if (!TextUtils.isEmpty(url) &&
                                    url
                                            .toLowerCase
                                                    ().startsWith("www")) {
                                presenter.getAppController().getFunctionRouter()
                                        .openWebView(url, false);
                            } else if (!TextUtils.isEmpty
                                    (url)) {
                                presenter.getAppController().getFunctionRouter().openWeex(url);
                            }

                        }
                        lastBannerClickTime = System
                                .currentTimeMillis();

                    }
                });
    }

    /**
     * A sent gift reports the new ormosia value, which the open popup displays.
     */
    @Override
    public void onGiftSent(final GivingGiftP givingGiftP) {
        if (giftPopup != null) {
            giftPopup.setOrmosia(givingGiftP.getOrmosia());
        }
    }

    /**
     * synchronized, and the body is posted to the UI thread, because it is called both from the
     * presenter's callbacks and from the broadcast receiver. Messages without an action are
     * dropped before posting.
     */
    @Override
    public synchronized void onLiveMessage(final LiveMessage message) {

        final String action = message.getAction();

        if (action == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.d("receiveLiveMessage()", "action: { " + message
                        .getAction() + " } { NowTimer:" + System
                        .currentTimeMillis() + "----SendTimer:" + message.send_timer +
                        " }");
                // Viewers go to the ending screen and leave; the host sent this message itself
                // from onRoomExit and already handled its own exit there.
                if (action.equals("end_of_live")) {

                    if (!presenter.isHost()) {
                        // 结束直播
                        endLive();
                        // 离开
                        leaveRoom2();
                    }
                } else if (action
                        .equals("enter_room")) {
                    // 有用户进入房间
                    TopicMessage topicMessage =
                            message.getTopic_msg();

                    // An entry needs both its chat line and the user info. Any entrance gift is
                    // queued for the effect thread, and the line is tagged with the user so taps
                    // open their card.
                    if (topicMessage != null) {
                        UserBasicInfo info = message.getUser_info();
                        if (info != null) {
                            // 进场动画
                            if (message.getGift() != null) {
                                if (enterGiftQueue == null) {
                                    enterGiftQueue = new LinkedList<GiftNotifyB>();
                                }
                                enterGiftQueue.add(message.getGift());
                            }
                            topicMessage.setMsg_type("");
                            topicMessage.setBasicInfo(info);
                            addTopicMessage(topicMessage);
                        }

                    }

                } else if (action.equals
                        ("send_gift")) {
                    // 有人发送礼物
                    GiftNotifyB
                            gift =
                            message
                                    .getGift();
                    // Each gift shows the banner, adds a chat line and updates the receiver's
                    // flower count. Only render_type 2 gifts also queue a full-screen SVGA effect.
                    if (gift != null) {
                        // 显示礼物图标
                        showGiftBanner(gift);


                        // 特效礼物加入队列
                        if (gift
                                .getRender_type()
                                == 2) {
                            if (specialGiftQueue
                                    == null) {
                                specialGiftQueue = new LinkedList<GiftNotifyB>();
                            }
                            specialGiftQueue.add(gift);
                        }
                        addGiftMessage(gift);

                        // 收花
                        updateFlowerNum(gift);
                    }
                } else if (action
                        .equals("send_topic_message")) {
                    // 公屏聊天
                    addApplyUpMessage(message);

                } else if (action
                        .equals("invited_up_for_seat")) {
                    // 上麦邀请
                    int upUserId = message
                            .getUser_id();
                    // Only the invited user sees the dialog, and never the host.
                    if (upUserId == presenter
                            .getCurrentUser()
                            .getId() && !presenter.isHost()) {
                        // 显示邀请上麦对话框
                        showInviteDialog(upUserId);
                    }
                } else if (action
                        .equals
                                ("agree_for_seat") || action
                        .equals("seat_down")
                        ) {
                    // 1、有人上麦；2、有人从麦上下来
                    boolean isUp =
                            action.equals
                                    ("agree_for_seat");
                    // agree_for_seat puts a user on the seat and seat_down takes one off; both end
                    // in updateSeatUser, which redraws the seat.
                    int
                            userId =
                            message
                                    .getUser_id();
                    // The occupant info from the message is kept in seatUserInfo for
                    // updateSeatUser. A message without user info reuses whatever was stored last.
                    if (message
                            .getUser_info() != null) {
                        seatUserInfo = message
                                .getUser_info();
                    }
                    // When the current user is the one going down, the RTC role drops to 2, beauty
                    // is turned off and local video and preview are stopped, before the seat is
                    // redrawn.
                    if (message.getDown_user_id()
                            > 0 && presenter
                            .getCurrentUser()
                            .getId() == message
                            .getDown_user_id()) {
                        AgoraHelper.getInstance()
                                .setClientRole(2);
                        AgoraHelper.getInstance().setBeautyEnabled(false);
                        AgoraHelper.getInstance().getRtcEngine()
                                .setupLocalVideo
                                        (null);
                        AgoraHelper.getInstance().getRtcEngine()
                                .stopPreview();
                    }

                    // Effects only for the user the message names. Going up shows the emoji button
                    // and switches to role 1 with beauty on. Going down hides it, switches to role
                    // 2 and drops the emoji controller so it is rebuilt next time.
                    if (userId == presenter.getCurrentUser()
                            .getId()) {
                        // down_by_host 1 on a seat_down means the host removed the user, who is
                        // told so.
                        if (message.getDown_by_host
                                () == 1 && !isUp) {
                            requestDataFail("你被房主抱下麦了!");
                        }
                        if (isUp) {
                            // 清理连麦次数
                            if (lianmaiNumsText
                                    .getVisibility()
                                    == View
                                    .VISIBLE) {
                                lianmaiNumsText
                                        .setVisibility
                                                (View
                                                        .INVISIBLE);
                                lianmaiNumsText
                                        .setText(
                                                "");
                            }
                            emojiButton
                                    .setVisibility
                                            (View
                                                    .VISIBLE);
                            AgoraHelper.getInstance()
                                    .setClientRole(1);
                            AgoraHelper.getInstance()
                                    .setBeautyEnabled(
                                            true);
                        } else {
                            emojiButton
                                    .setVisibility
                                            (View
                                                    .INVISIBLE);
                            AgoraHelper.getInstance()
                                    .setClientRole(2);
                            //清理表情
                            if (emojiController != null) {
                                emojiController =
                                        null;
                            }
                        }
                    }
                    updateSeatUser(isUp, message
                            .getDown_user_id(), userId);
                } else if (action.equals
                        ("refuse_up_seat")) {
                    // Only the host is told the invited user refused.
                    if (presenter.isHost()) {
                        requestDataFail(getString(R.string.can_not_connect_now));
                    }
                } else if (action.equals(
                        "kicked_out")) {
                    // 踢出房间
                    int user_id_kicked =
                            message
                                    .getUser_id();
                    // The kicked id is kept for onUserOffline. Only the kicked user shows the
                    // server's message, if any, and leaves.
                    kickedUserId = user_id_kicked;
                    if (presenter.getCurrentUser()
                            .getId() == user_id_kicked) {
                        //kicked Toast
                        if (!TextUtils.isEmpty
                                (message
                                        .getCommon_message())) {
                            Toast.makeText(
                                    LiveRoomActivity.this,
                                    message
                                            .getCommon_message(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                        leaveRoom2();
                    }
                } else if (action.equals(
                        "mute_chat")) {
                    // 禁言
                    int user_id_message =
                            message
                                    .getUser_id();
                    // Applies only to the user the message names. Result 0 disables the input with
                    // the muted text; any other value enables it and clears the text; canChat
                    // follows the same rule.
                    if (user_id_message
                            == presenter.getCurrentUser()
                            .getId()) {
                        int messageResult =
                                message
                                        .getMute_result();

                        if (messageResult
                                == 0) {
                            inputText.setText(
                                    R.string
                                            .under_forbidden);
                            inputText
                                    .setEnabled
                                            (false);

                            showToast(getString(R.string.forbiddened_by_host));
                        } else {
                            inputText
                                    .setText("");
                            inputText
                                    .setEnabled
                                            (true);
                        }
                        canChat =
                                messageResult
                                        != 0;
                    }
                } else if (action.equals(
                        "apply_up_seat") || action
                        .equals("cancel_up_seat")) {
                    // 有人申请、取消申请上麦
                    boolean isApply = action
                            .equals("apply_up_seat");
                    // A new application is ignored while someone is on the seat. The return also
                    // skips the badge update, since it leaves the whole posted runnable.
                    if (isApply) {
                        // 如果已经连麦，则无视申请
                        if (presenter.getSeatUserId() > 0) {
                            return;
                        }

                        UserBasicInfo upSeatUser =
                                message
                                        .getUser_info();

                        if (upSeatUser == null) {
                            return;
                        }
                        // The applicant's id is copied from the message onto its user info, so the
                        // confirm dialog passes the right id to upSeat.
                        if (message.getUser_id()
                                > 0) {
                            upSeatUser
                                    .setUser_id(
                                            message
												.getUser_id
                                                        ());
                        }
                        // 添加到公屏
                        addApplyUpMessage(message);

                        // The host with a free seat gets a confirm dialog, with the applicant's
                        // nickname set in a coloured HTML font.
                        if (presenter
                                .isHost()
                                && presenter
                                .getSeatUserId()
                                == 0) {
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("<font color='#FF7458'>").append(upSeatUser
                                    .getNickname())
                                    .append("</font>").append("  ").append(getString(R.string.applaying_connect));

                            DialogForm dialogForm = new DialogForm(getString
                                    (R.string.agree_connect), "", getString(R.string.wait_a_moment), getResString(R
                                    .string
                                    .connect));
                            dialogForm.stringBuffer = stringBuffer;

                            showConfirmConnectDialog(upSeatUser, dialogForm);
                        }
                    }
                    // Applications add one to the badge and cancellations take one off.
                    updateLianmaiCount(isApply);
                } else if (action.equals(
                        "groud_changed")) {
                    // 用户前后台切换状态改变
                    int appearRoomGroudStatus =
                            message
                                    .getSet_groud_changed
                                            ();
                    int user_id = message
                            .getUser_id();
                    // Finds the seat of the named user and shows its groudText when the status is
                    // 0, hiding it otherwise; the return stops at the first match.
                    if (seatDataList != null) {
                        for (int i = 0; i <
                                seatDataList
                                        .size(); i++) {
                            UserBasicInfo seatUser =
                                    seatDataList
                                            .get(i).getUserInfo();

                            if (seatUser != null && seatUser.getUser_id() == user_id) {

                                ItemHolder holder =
                                        getItemHolder
                                                (i);
                                if (holder
                                        != null) {
                                    TextView
                                            carTextView =
                                            holder
                                                    .groudText;
                                    if (appearRoomGroudStatus == 0) {
                                        carTextView
                                                .setVisibility(View
                                                        .VISIBLE);
                                    } else {
                                        carTextView
                                                .setVisibility(View
                                                        .GONE);
                                    }
                                }
                                return;
                            }
                        }
                    }
                } else if (action.equals
                        ("update_online_users")) {
                    final UserBasicInfo info = message
                            .getUser_info();

                    // The user's own announcement is skipped. For anyone else the strip is shown
                    // and the user added if missing.
                    if (info != null && info.getUser_id() != presenter.getCurrentUser().getId()) {
                        // 组装聊天用户头像框
                        if (roomPersonsList
                                .getVisibility()
                                == View
                                .GONE) {
                            roomPersonsList
                                    .setVisibility
                                            (View
                                                    .VISIBLE);
                        }

                        addOnlineUserIfAbsent
                                (info);
                        // The count rises on every such message, also when addOnlineUserIfAbsent
                        // finds the user already listed.
                        onlineCount++;
                        refreshOnlineCount();
                    } else {
                        return;
                    }
                } else if (action
                        .equals("exit_room")) {
                    // 有人退出房间

                    int user_id_exited =
                            message
                                    .getUser_id();
                    int userType =
                            message
                                    .getUser_type();

                    // A message with user id 0 is ignored. For any other departing user who is not
                    // the host, the host calls presenter.kickOut with that id.
                    if (user_id_exited != 0) {
                        if (presenter.isHost() && user_id_exited !=
                                presenter.getHostId()) {
                            presenter.kickOut(user_id_exited);
                        }
                        // The strip and count change only for user_type 2 or for users recorded in
                        // enterUsers by the broadcast path.
                        if (userType ==
                                2 ||
                                (enterUsers != null
                                        && enterUsers.get
                                        (user_id_exited) !=
                                        null)
                                ) {
                            removeOnlineUser(String
                                    .valueOf
                                    (user_id_exited));

                            onlineCount--;
                            refreshOnlineCount();
                        }
                    } else {
                        return;
                    }
                } else if (action.equals
                        ("send_emoji")) {
                    // An emoji without face info is dropped. The animation goes on the seat view
                    // of the sender.
                    final int userId = message
                            .getUser_id();
                    if (message.getFace_info() ==
                            null) {
                        return;
                    }
                    EmojiB emoji = message
                            .getFace_info();
                    int resId = 0;
                    // Seat position is 0 when the sender is the host and 1 for anyone else: host 5
                    // sending gives 0, user 9 gives 1.
                    boolean isMe = userId == presenter
                            .getHostId();
                    final int
                            position =
                            isMe ? 0 : 1;
                    final ItemHolder holder = getItemHolder
                            (position);
                    if (holder == null) {
                        return;
                    }
                    // Game codes show on the seat's gameImage as a frame animation with a fixed
                    // result; all other emoji play their GIF on the seat's emojiGif.
                    if (emoji.getCode().equals(MORA_TYPE)
                            || emoji.getCode().equals
                            (FLIP_COIN_TYPE) || emoji
                            .getCode()
                            .equals(DICE_TYPE)) {
                        final ImageView emojiImage =
                                holder
                                        .gameImage;
                        if (emojiImage == null) {
                            return;
                        }
                        if (emojiImage
                                .getVisibility()
                                == View
                                .GONE) {
                            emojiImage
                                    .setVisibility
                                            (View
                                                    .VISIBLE);
                        }
                        final UserBasicInfo user = message
                                .getUser_info();
                        if (user == null) {
                            return;
                        }

                        int[]
                                values =
                                null;
                        if (emoji.getCode()
                                .equals
                                        (DICE_TYPE)) {
                            resId =
                                    R
                                            .drawable
                                            .anim_pumping_number;
                            values = diceArray;
                        } else if (emoji
                                .getCode()
                                .equals
                                        (FLIP_COIN_TYPE)) {
                            resId =
                                    R
                                            .drawable
                                            .anim_coins;
                            values =
                                    coinArray;
                        } else if (emoji
                                .getCode()
                                .equals
                                        (MORA_TYPE)) {
                            resId =
                                    R
                                            .drawable
                                            .anim_mora
                            ;
                            values =
                                    moraArray;
                        }
                        // resId stays 0 only for a code outside the three game codes, which the
                        // enclosing check rules out, so a game emoji always reaches
                        // playEmojiAnimation.
                        if (resId
                                > 0) {
                            playEmojiAnimation
                                    (emoji, position, user, resId, values, emojiImage);
                        }
                    } else {
                        final GifImageView view =
                                holder
                                        .emojiGif;
                        if (view != null) {
                            playGifEmoji(emoji, view);
                        }
                    }

                } else if (action.equals
                        ("room_notice")) {

                    // Room notices are skipped while the activity is finishing; otherwise the
                    // message fields are copied into a WebSocketMsgForm for the app controller to
                    // display.
                    if (isFinishing())


                    {
                        return;
                    }
                    WebSocketMsgForm noticeForm = new WebSocketMsgForm();
                    noticeForm.setAction(message
                            .getAction());
                    noticeForm.setRoom_id(message
                            .getRoom_id());

                    noticeForm.setChannel_name(message
                            .getChannel_name());
                    noticeForm.setExpire_time(message
                            .getExpire_time());
                    noticeForm.setContent(message
                            .getContent());
                    noticeForm.setGift_image_small_url
                            (message.getGift_image_small_url());
                    noticeForm.setGift_name(message
                            .getGift_name());

                    noticeForm.setClient_url(message
                            .getClient_url());
                    noticeForm.setNotify_type(message
                            .getNotify_type());

                    BaseControllerFactory.getAppController().showNotice(noticeForm, false);
                }
            }
        });
    }

    /**
     * Loads the GIF into the seat view, shows it for the emoji's duration in seconds, then hides
     * and clears it and lowers emojiSending. A duration of 2.5 gives a hide after 2500 ms; a
     * failed load lowers the flag at once.
     */
    private void playGifEmoji(final EmojiB emoji, final GifImageView gifImageView) {
        GifHelper.loadGif(emoji.getDynamic_image_url(),
                gifImageView, new GifHelper
                        .GifLoadListener() {
                    @Override
                    public void onLoaded(final GifDrawable
                                          gifDrawable) {
                        if (gifDrawable != null) {
                            gifDrawable.a(10);
                            gifImageView.setVisibility
                                    (View.VISIBLE);
                            gifImageView.setImageDrawable(gifDrawable);
                            handler.postDelayed(new Runnable
                                    () {
                                @Override
                                public void run() {
                                    gifImageView
                                            .setVisibility
                                                    (View.GONE);
                                    gifImageView
                                            .setImageDrawable
                                                    (null);
                                    emojiSending = false;
                                    if (!gifDrawable
                                            .b
                                                    ()) {
                                        gifDrawable.a();
                                    }

                                }
                            }, (long) (emoji
                                    .getDuration() *
                                    1000));
                        }
                    }

                    @Override
                    public void onFailed() {
                        emojiSending = false;
                    }
                });
    }

    /**
     * The frame animation currently playing; each game emoji replaces it with a freshly loaded
     * drawable.
     */
    AnimationDrawable emojiAnimation = null;
    private EmojiCountDownTimer emojiTimer = null;
    /**
     * Countdown timers keyed by seat position. onFinish cancels and removes its own entry and
     * drops the array once it is empty; releaseResources clears it.
     */
    private SparseArray<EmojiCountDownTimer> emojiTimers;

    /**
     * Plays only while this activity is on top. The random number from the message, parsed as an
     * integer, picks the final frame in values, so it must be a valid index into that array.
     */
    private synchronized void playEmojiAnimation(final EmojiB emoji, final int position, final UserBasicInfo user, final int
            resId, final int[] values, final ImageView imageView) {
        boolean canPopup = BaseUtils.isActivityOnTop(LiveRoomActivity.this, getClass().getName());
        if (canPopup && emoji != null) {
            imageView.setVisibility
                    (View
                            .VISIBLE);
            final int
                    index =
                    Integer
                            .parseInt
                                    (emoji
                                            .getRandom_number());
            if (emojiAnimation != null) {
                emojiAnimation =
                        null;
            }
            emojiAnimation =
                    (AnimationDrawable)
                            getResources()
                                    .getDrawable
                                            (resId);
            imageView
                    .setImageDrawable
                            (emojiAnimation);
            emojiAnimation
					.start();
            // Runs for 6000 ms with 1000 ms ticks. On the tick where the remaining time divided by
            // 1000 is 3 (3400 ms left gives 3, 2400 ms gives 2) the animation stops on
            // values[index] and the result goes into the chat list.
            emojiTimer = new EmojiCountDownTimer(position,
                    6000, 1000, new EmojiCountDownTimer
                    .EmojiTimerListener() {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished /
                            1000 == 3) {
                        imageView
                                .setImageDrawable
                                        (null);
                        emojiAnimation.stop();
                        imageView
                                .setImageResource
                                        (values[index]);
                        addGameResultMessage
                                (user,
                                        values, index);
                    }

                }

                @Override
                public void onFinish() {
                    // At the end the seat is redrawn with a payload, the game image is hidden and
                    // emojiSending is lowered, so the next emoji can be sent.
                    gridAdapter
							.notifyItemChanged
									(position, "onFinish");
                    imageView
                            .setVisibility
                                    (View
                                            .GONE);
                    emojiSending = false;

                    if (emojiTimers != null && emojiTimers
                            .size
                                    () > 0 &&
                            emojiTimers
                                    .get(position)
                                    != null) {
                        emojiTimers
                                .get(position)
                                .cancel();
                        emojiTimers
                                .remove
                                        (position);

                    }
                    if (emojiTimers != null && emojiTimers
                            .size
                                    () == 0) {
                        emojiTimers
                                .clear();
                        emojiTimers =
                                null;
                    }
                }
            });
            if (emojiTimers == null) {
                emojiTimers = new SparseArray<>();
            }

            emojiTimers.put(position, emojiTimer);
        }
    }

    /**
     * Adds a game result line carrying the player, the frame array and the chosen index.
     */
    private void addGameResultMessage(UserBasicInfo user, int[] values, int
            index) {
        TopicMessage topicMessage = new TopicMessage("game_result_msg");
        topicMessage.setBasicInfo(user);
        topicMessage.setArrysItems(values);
        topicMessage.setRandom(index);
        topicAdapter.addMessage(topicMessage);
    }

    /**
     * Keeps a "+N" badge of pending seat applications. An empty badge becomes "+1" on an increment
     * and is hidden on a decrement; otherwise the parsed number is moved by one, and reaching 0
     * hides the badge.
     */
    void updateLianmaiCount(boolean increament) {
        if (lianmaiNumsText
                .getVisibility
                        () == View.INVISIBLE) {
            lianmaiNumsText.setVisibility
                    (View.VISIBLE);
        }
        String currentGuyNum =
                lianmaiNumsText
                        .getText().toString();
        if (currentGuyNum.equals("")) {
            if (increament) {
                lianmaiNumsText
                        .setText("+1");
            } else {
                lianmaiNumsText.setVisibility
                        (View.INVISIBLE);
            }

        } else {
            if (currentGuyNum.indexOf("+") >
                    -1) {
                currentGuyNum
                        .replace("+",
                                "");
            }
            try {
                int currentGuyNumInt =
                        Integer
                                .parseInt
                                        (currentGuyNum);
                if (increament) {
                    currentGuyNumInt++;
                } else {
                    currentGuyNumInt--;
                }
                if (currentGuyNumInt == 0) {
                    lianmaiNumsText.setVisibility
                            (View
                                    .INVISIBLE);
                } else {
                    lianmaiNumsText
                            .setText(
                                    "+" + currentGuyNumInt
                            );
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first seat whose user id, as text, equals the gift's user id string (42 matches
     * "42") and writes the gift's flower count into both the seat view and the seat's user model.
     */
    private void updateFlowerNum(GiftNotifyB gift) {
        if (seatDataList == null)


        {
            return;
        }

        for (int i = 0; i < seatDataList.size(); i++)


        {
            RoomSeatData seatData = seatDataList
                    .get(i);

            UserBasicInfo userBasicInfo =
                    seatData.getUserInfo();

            if (userBasicInfo != null && userBasicInfo.getUser_id() > 0 &&
                    String.valueOf(userBasicInfo.getUser_id()).equals(
                            gift.getUser_id())) {

                ItemHolder holder = getItemHolder
                        (i);

                if (holder != null) {
                    TextView flowerNums =
                            holder
                                    .flowerNumText;
                    try {
                        flowerNums.setText("" +
                                gift
                                        .getFlower_num
                                                ());
                        userBasicInfo
                                .setFlower_num(
                                        gift
                                                .getFlower_num
                                                        ());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }

    /**
     * Shows the insufficient-balance prompt. Confirm opens the given URL through openWeex, or the
     * products route when the URL is empty.
     */
    @Override
    public void showRechargeDialog(final String url) {
        BaseDialog.getInstance()
                .show(
                        this,
                        new DialogForm(
                                getResString(R.string
                                        .warm_prompt),
                                getString(R.string
                                        .txt_redbean_bugou),
                                getResString(R.string
                                        .cancel),
                                getResString(R.string
                                        .confirm)),
                        new IBaseDialogListener() {
                            @Override
                            public void rightListener() {
                                if (!TextUtils.isEmpty(url)) {
                                    presenter.getAppController().getFunctionRouter()
                                            .openWeex(
                                                    url);
                                } else {
                                    presenter.getAppController().getFunctionRouter()
                                            .openWeex(
                                                    "url://m/products/index");
                                }
                            }

                            @Override
                            public void leftListener() {

                            }
                        });
    }

    /**
     * Builds the HTML gift line: sender, "send to" text, receiver, then name×count. Nicknames
     * longer than 8 characters are cut to 8 plus "..", so "abcdefghij" becomes "abcdefgh..".
     */
    void addGiftMessage(GiftNotifyB gift) {
        TopicMessage
                giftMessage =
                new TopicMessage
                        ("gift_msg");
        StringBuffer
                stringBuffer =
                new StringBuffer();
        stringBuffer.append("<font " +
                "color='#ffffff'>");
        if (gift.getSender_nickname().length
                () > 8) {
            stringBuffer.append
                    (gift.getSender_nickname().substring(0, 8) + ".. ");
        } else {
            stringBuffer.append
                    (gift.getSender_nickname() + " ");
        }
        stringBuffer.append
                ("</font>").append
                ("<font color='#FFEE6A'>")
                .append(getResString
                        (R.string
                                .txt_send_to)).append
                ("</font>");
        stringBuffer.append("<font " +
                "color='#ffffff'>");
        if (gift.getUser_nickname().length
                () > 8) {
            stringBuffer.append
                    (" " + gift
                            .getUser_nickname
                                    ().substring(0, 8) + ".." + " ");
        } else {
            stringBuffer.append(" " + gift
                    .getUser_nickname() + " ");
        }
        stringBuffer
                .append("</font>").append(
                "<font color='#FFEE6A'>")
                .append(
                        gift.getName() + "x" + gift
                                .getNum()).append("</font>");

        giftMessage
                .setGift_content(
                        stringBuffer);
        giftMessage.setGift_url(
                gift
                        .getImage_small_url());
        addTopicMessage(
                giftMessage);
    }

    /**
     * Null lines are ignored. After a same-room rejoin, each line is also stored in
     * RoomMessageController so the saved history stays complete for the next return.
     */
    void addTopicMessage(
            TopicMessage msg) {
        if (msg != null) {
            if (joinedSameRoom) {
                RoomMessageController.getInstance().addMessage(msg);
            }
            topicAdapter.addMessage(msg);
        }
    }

    /**
     * Ignores messages without user info. apply_up_seat becomes a connect notice built from string
     * resources and the applicant's nickname; any other action adds the chat line the message
     * carries, tagged with its sender.
     */
    private void addApplyUpMessage(final LiveMessage message) {
        final String action = message.getAction();
        UserBasicInfo upSeatUser2 =
                message
                        .getUser_info();
        if (upSeatUser2 != null) {
            {
                if (action
                        .equals
                                ("apply_up_seat")) {
                    TopicMessage
                            applaySeatMessage =
                            new TopicMessage
                                    ("connect_microphone_msg");

                    applaySeatMessage
                            .setContent(

                                    getString(R
                                            .string
                                                    .connect_micro_notify) + " " + upSeatUser2
                                            .getNickname() + getString(
                                            R.string
                                                    .apply_to_seat));

                    addTopicMessage
                            (applaySeatMessage);
                } else {
                    TopicMessage topicMsg = message
                            .getTopic_msg();
                    if (topicMsg != null) {
                        topicMsg.setBasicInfo(upSeatUser2);
                        addTopicMessage(topicMsg);
                    }
                }
            }
        }
    }

    /**
     * A user counts as present when a listed id equals either its user_id or its id, since
     * announcements fill one or the other.
     */
    private synchronized void addOnlineUserIfAbsent(UserBasicInfo info) {
        boolean isExisted = false;

        if (onlineUsers != null && onlineUsers.size() > 0) {
            for (final LiveRoomUserB onlineUser : onlineUsers) {
                if (onlineUser.getId() ==
                        info
                                .getUser_id()) {
                    isExisted =
                            true;
                    break;
                } else if (onlineUser.getId() == info.getId()) {
                    isExisted =
                            true;
                    break;
                }
            }
        }

        if (!isExisted) {
            addOnlineUser(info);
        }

    }

    /**
     * The strip id is user_id when positive, otherwise id. New users go in at the front, or right
     * behind the current user when that user is first: [me, A] plus B gives [me, B, A]. Past 20
     * entries the last one is dropped.
     */
    void addOnlineUser(UserBasicInfo info) {
        LiveRoomUserB onlineUser = new
                LiveRoomUserB();
        if (info.getUser_id() > 0) {
            onlineUser.setId(info.getUser_id());
        } else {
            onlineUser.setId(info.getId());
        }

        onlineUser.setAvatar_small_url(info
                .getAvatar_small_url());

        onlineUser.setNickname(info
                .getNickname());
        onlineUser.setSex(info.getSex());
        onlineUser.setCity_name(info
                .getCity_name());

        onlineUser.setHeight(info
                .getHeight());
        onlineUser.setAge(info.getAge
                ());

        if (onlineUsers.size() == 0) {
            onlineUsers.add(onlineUser);
        } else if (onlineUsers.get(0).getId() ==
                presenter
                        .getCurrentUser()
                        .getId()) {
            onlineUsers.add(1,
                    onlineUser);
        } else {
            onlineUsers.add(0,
                    onlineUser);
        }
        if (onlineUsers.size() > maxOnlineUsers) {
            onlineUsers.remove
                    (onlineUsers
                            .size() - 1);
        }
        if (userListAdapter != null) {

            userListAdapter.setUsers(
                    onlineUsers);
        }
    }

    // 礼物横幅滑动动画
    void startGiftSlideAnimation
            () {
        // The banner slides in from x=1100 to 0 in 200 ms, waits 3600 ms, then slides to -1100 in
        // 200 ms, about 4 s in all. These are fixed pixel offsets, not the screen width.
        giftAnimatorSet = new
                AnimatorSet();
        slideInAnimator =
                ObjectAnimator.ofFloat(
                        giftBannerLayout,
                        "translationX", 1100, 0);
        slideInAnimator.setDuration
                (200);

        slideOutAnimator =
                ObjectAnimator.ofFloat(
                        giftBannerLayout,
                        "translationX", 0, -1100);
        slideOutAnimator.setDuration
                (200);

        slideOutAnimator.setStartDelay
                (3600);
        giftAnimatorSet.play
                (slideInAnimator)
                .before
                        (slideOutAnimator);
        giftAnimatorSet
                .setInterpolator(new
                        LinearInterpolator());
        giftAnimatorSet
                .addListener(new
                        Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart
                                    (Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd
                                    (Animator animation) {
                                // onAnimationEnd also fires after cancel, so a banner cancelled by
                                // showGiftBanner is set GONE here before the new run starts.
                                giftBannerLayout
                                        .setVisibility
                                                (View
                                                        .GONE);
                                giftAnimatorSet =
                                        null;
                            }

                            @Override
                            public void onAnimationCancel
                                    (Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat
                                    (Animator animation) {

                            }
                        });
        giftAnimatorSet.start();
    }

    private AnimatorSet giftAnimatorSet = null;
    private ObjectAnimator slideInAnimator = null;
    private ObjectAnimator slideOutAnimator = null;

    /**
     * Inflates the banner on first use and fills names, gift and image. Nicknames longer than 4
     * characters show as their first 4 plus "..": "abcdefg" first becomes "abcd..", and cutting
     * that again to 4 gives "abcd" plus "..".
     */
    void showGiftBanner(GiftNotifyB gift) {
        if (gift != null) {
            // 显示礼物图标
            if (giftBannerLayout == null) {
                giftBannerLayout =
                        (LinearLayout)
                                giftBannerStub
                                        .inflate();
                senderNameText =
                        (TextView)
                                giftBannerLayout
                                        .findViewById
                                                (R
                                                        .id
                                                        .txt_sender_name);
                receiverNameText =
                        (TextView)
                                giftBannerLayout
                                        .findViewById
                                                (R
                                                        .id
                                                        .txt_receiver_name);
                giftNameNumsText =
                        (TextView)
                                giftBannerLayout
                                        .findViewById
                                                (R
                                                        .id
                                                        .txt_gift_name_nums);
                giftImage = (ImageView)
                        giftBannerLayout.findViewById
                                (R.id
                                        .img_gift_url);
            }
            if (gift.getSender_nickname().length
                    () > 4) {
                String
                        subString =
                        gift
                                .getSender_nickname().substring
                                        (0, 4) + "..";
                senderNameText
                        .setText(
                                subString.substring
                                        (0, 4) + "..");
            } else {
                senderNameText
                        .setText(
                                gift.getSender_nickname());
            }
            if (gift.getUser_nickname().length
                    () > 4) {
                String
                        subString2 =
                        gift
                                .getUser_nickname().substring
                                        (0, 4) + "..";
                receiverNameText
                        .setText(
                                subString2.substring
                                        (0, 4) + "..");
            } else {
                receiverNameText
                        .setText(
                                gift.getUser_nickname());
            }
            giftNameNumsText
                    .setText(
                            gift.getName() + "x" + gift
                                    .getNum());

            //礼物图片
            if (!TextUtils.isEmpty(gift.getImage_url())) {
                imagePresenter.displayImage(gift.getImage_url(), giftImage);
            }
            // A banner still animating is cancelled so the newest gift replaces it instead of
            // queuing behind it.
            if (giftAnimatorSet != null && giftAnimatorSet.isRunning()) {
                giftAnimatorSet.cancel();
                giftAnimatorSet =
                        null;
                slideInAnimator =
                        null;
                slideOutAnimator =
                        null;
            }
            startGiftSlideAnimation();
            // Visibility is set after the new run starts, undoing the GONE that the cancelled
            // run's end listener applied.
            giftBannerLayout.setVisibility
                    (View
                            .VISIBLE);
        }
    }

    /**
     * Confirming calls upSeat(false, applicant id, 0) for the applicant named in the dialog;
     * cancel does nothing.
     */
    private void showConfirmConnectDialog(final UserBasicInfo userBasicInfo, DialogForm dialogForm) {
        BaseDialog.getInstance().show(this, dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                presenter.upSeat(false,
                        userBasicInfo
                                .getUser_id
                                        (), 0);
            }

            @Override
            public void leftListener() {

            }
        });
    }

    /**
     * The most recent user info carried by a seat message; updateSeatUser copies it into the seat
     * when a user goes up.
     */
    private UserBasicInfo seatUserInfo = new UserBasicInfo();

    /**
     * Finds the first seat that is empty (user id 0) or holds the given user, falling back to the
     * last seat. For [host 5, empty 0] that is index 1. Only that position is redrawn afterwards.
     */
    private synchronized void updateSeatUser(boolean isAdd, int downUserId, int currentUserId) {
        if (seatDataList != null) {
            int find = seatDataList.size() - 1;

            for (int i = 0; i < seatDataList
                    .size(); i++) {

                RoomSeatData seatData =
                        seatDataList
                                .get(i);
                // The seat's user info must be non-null here; setupSeats and this method always
                // store a UserBasicInfo object.
                if (seatData.getUserInfo()
                        .getUser_id
                                () == 0 || seatData.getUserInfo()
                        .getUser_id
                                () == currentUserId) {

                    find = i;
                    break;
                }
            }
            if (downUserId > 0 && downUserId ==
                    presenter
                            .getCurrentUser()
                            .getId()) {
                emojiButton.setVisibility
                        (View
                                .INVISIBLE);
            }
            final RoomSeatData
                    seatData =
                    seatDataList
                            .get(find);
            if (seatData != null) {
                // Going up stores seatUserInfo in the found seat and, for type 2, a new render
                // view.
                if (isAdd) {
                    {
                        if (seatUserInfo != null) {
                            seatData.setUserInfo
                                    (seatUserInfo);
                        }
                        if (liveType == 2) {
                            SurfaceView
                                    surfaceV =
                                    RtcEngine
                                            .CreateRendererView
                                                    (getBaseContext());
                            seatData.setSurfaceView(surfaceV);
                        }
                        seatDataList.set
                                (find, seatData);
                    }
                } else {
                    // Going down clears the seat only when it really holds the given user: for
                    // type 2 its view is dropped and local video stopped if it is the current
                    // user, then the seat gets an empty user and matching is turned off.
                    if (currentUserId == seatData
                            .getUserInfo()
                            .getUser_id
                                    ()) {
                        if (liveType == 2) {
                            seatData.setSurfaceView(
                                    null);
                            // 关闭视频采集
                            if (!isFinishing()) {
                                if (currentUserId == this
                                        .presenter
                                        .getCurrentUser()
                                        .getId()) {
                                    // 关闭本地视频
                                    AgoraHelper
                                            .getInstance()
                                            .getRtcEngine
                                                    ()
                                            .setupLocalVideo
                                                    (null);
                                    AgoraHelper
                                            .getInstance()
                                            .getRtcEngine
                                                    ()
                                            .stopPreview();
                                }
                            }
                        }

                        UserBasicInfo
                                basicInfo =
                                new UserBasicInfo
                                        ();
                        seatData
                                .setUserInfo(basicInfo);
                        gridAdapter.isMatching = false;
                    }
                }
                if (gridAdapter != null) {
                    gridAdapter
                            .setSeatData(seatDataList);
                    gridAdapter
                            .notifyItemChanged
                                    (find, getClass().getName());
                }
            }
        }
    }

    /**
     * With the seat free, the last seat's waiting state is toggled and redrawn. An apply_up_seat
     * message with the current user's id and info is always sent.
     */
    @Override
    public void onApplyUpSeat() {
        if (presenter.getSeatUserId() == 0) {
            boolean
                    state =
                    gridAdapter
                            .isMatching;
            gridAdapter
                    .isMatching = !state;
            gridAdapter.notifyItemChanged
                    (seatDataList
                            .size
                                    () - 1, getClass()
                            .getName());
        }
        LiveMessage
                msg =
                new LiveMessage
                        ("apply_up_seat");
        msg
                .setUser_id(userInfo
                        .getUser_id
                                ());

        msg.setUser_info
                (userInfo);

        presenter.sendLiveMessage(msg);
    }

    /**
     * Turns off the waiting state on the last seat when the seat is free, and sends cancel_up_seat
     * so other clients lower their badge.
     */
    @Override
    public void onCancelUpSeat() {
        if (presenter.getSeatUserId() == 0) {
            gridAdapter.isMatching = false;
            gridAdapter.notifyItemChanged
                    (seatDataList
                            .size
                                    () - 1, getClass()
                            .getName());
        }
        LiveMessage
                msg =
                new LiveMessage
                        ("cancel_up_seat");
        presenter.sendLiveMessage(
                msg);
    }


    // 房主邀请上麦对话框
    void showInviteDialog(final
                          int userId) {
        // No dialog while finishing. Accept calls upSeat(true, id, 0); decline tells the presenter
        // the invite was refused.
        if (!isFinishing
                ()) {
            BaseDialog.getInstance()
                    .show(
                            this,
                            new DialogForm(
                                    getResString(R.string
                                            .txt_invitation),
                                    getString(R.string
                                            .room_owner_invite),
                                    getResString(R.string
                                            .cancel),
                                    getString(R.string
                                            .seat),
                                    false),
                            new IBaseDialogListener
                                    () {
                                @Override
                                public void rightListener
                                        () {
                                    presenter
                                            .upSeat(
                                                    true,
                                                    userId,
                                                    0);
                                }

                                @Override
                                public void leftListener
                                        () {
                                    presenter
                                            .refuseInvite(
                                                    userId);
                                }
                            });
        }
    }

    @Override
    public void onMemberJoined(String chatRoomId, String s1) {

    }

    /**
     * Posted to the UI thread. Only members of this screen's chat room are handled, and only while
     * the count is above zero, so the count never goes below zero here.
     */
    @Override
    public void onMemberLeft(final String chatRoomId, final String memberId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatRoomId.equals(presenter.getChatRoomId()) && onlineCount >
                        0) {
                    if (onlineCount > 0) {
                        onlineCount--;
                    }
                    refreshOnlineCount();
                    removeOnlineUser(memberId);
                }
            }
        });

    }

    /**
     * Chat member ids may carry a prefix. The text after the first "_" is used, so "abc_42"
     * becomes "42", and what remains must be numeric for Integer.valueOf.
     */
    public void removeOnlineUser(String user_id) {
        int
                index =
                user_id
                        .indexOf(
                                "_");

        if (index > -1 && user_id.length() >
                (index + 1)) {

            user_id = user_id
                    .substring(index + 1,
                            user_id
                                    .length());
        }
        if (onlineUsers != null) {
            LiveRoomUserB removedUser = null;
            for (LiveRoomUserB onlineUser : onlineUsers) {
                if (onlineUser
                        .getId
                                () == Integer.valueOf(
                        user_id)) {
                    removedUser = onlineUser;
                    break;
                }
            }
            if (removedUser == null) {
                return;
            }
            onlineUsers.remove
                    (removedUser);
            // When the last user leaves, the strip is hidden and the adapter is not updated.
            if (onlineUsers.size
                    () == 0) {
                roomPersonsList.setVisibility
                        (View.GONE);
                return;
            }
        } else {
            return;
        }
        if (userListAdapter
                != null) {
            // 更新显示
            userListAdapter
                    .setUsers(onlineUsers);
        }
    }

    /**
     * Builds the overflow menu each time it opens. Labels follow the current beauty and lock
     * state, and entries are shown by role and live type. Minimize is offered only for type 1 and
     * goes through onBackPressed, which keeps the chat room joined.
     */
    private void showMorePopup(View view) {
        View moreOptionsView = View.inflate(LiveRoomActivity.this, R.layout
                .pop_more_behavior, null);
        final PopupWindow pop = new PopupWindow(moreOptionsView, ViewGroup
                .LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);

        setPopupStyle(pop);
        final TextView exitRoomText = (TextView) moreOptionsView
                .findViewById(R.id.txt_exit_room);
        final TextView lockRoomText = (TextView) moreOptionsView
                .findViewById(R.id.txt_lock_room);
        final TextView switchCameraText = (TextView) moreOptionsView
                .findViewById(R.id.txt_switch_camera);
        final TextView beautifyText = (TextView) moreOptionsView
                .findViewById(R.id.txt_beatiful);
        final TextView reportText = (TextView) moreOptionsView
                .findViewById(R.id.txt_report_behavior);
        final View minimizeView = moreOptionsView.findViewById(R.id
                .txt_minimize);
        minimizeView.setVisibility(liveType == 1 ? View.VISIBLE : View.GONE);
        final TextView rankIconView = (TextView) moreOptionsView
                .findViewById(R.id.txt_rank_icon);

        beautifyText.setText(AgoraHelper.getInstance().isBeautyEnabled() ?
                getString(R.string.txt_close_beatuy) : getString(R.string.txt_beatiful_true));
        lockRoomText.setText(presenter.isLocked() ? getResString
                (R.string.room_release_lock) : getResString(R.string.room_add_lock));
        pop.setContentView(moreOptionsView);

        // The host sees close room and no report entry; a viewer sees exit room and report.
        if (presenter.isHost()) {
            exitRoomText.setText(getResString
                    (R.string.close_room));
            reportText.setVisibility(View.GONE);
        } else {
            exitRoomText.setText(getResString
                    (R.string.exit_room));
            reportText.setVisibility(View.VISIBLE);
        }
        minimizeView.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                pop.dismiss();
            }
        });
        reportText.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                presenter.getAppController()
                        .getFunctionRouter().openWeex
                        ("url://m/complaints?room_id=" + roomInfo
                                .getId());
            }
        });
        exitRoomText.setOnClickListener(new
                                                View
                                                        .OnClickListener
                () {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                showExitDialog();
            }
        });
        lockRoomText.setOnClickListener(new
                                                View
                                                        .OnClickListener
                () {
            @Override
            public void onClick(View v) {
                // An unlocked room gets a dialog for entering a lock password; a locked room gets
                // an unlock confirmation. Confirm passes the current state to changeLock, with the
                // dialog's text only when locking.
                DialogForm
                        form =
                        !
                                presenter
                                        .isLocked()
                                ? new DialogForm(
                                getString(R.string
                                        .room_add_lock),
                                "",
                                getResString(R.string
                                        .cancel),
                                getString(R.string
                                        .confirm),
                                true)
                                : new DialogForm(
                                getString(R.string
                                        .room_release_lock),
                                getString(R.string
                                        .confirm_unlock),
                                getResString(R.string
                                        .cancel),
                                getString(R.string
                                        .confirm),
                                false);
                BaseDialog.getInstance()
                        .show(
                                LiveRoomActivity
                                        .this,
                                form,
                                new
                                        IBaseDialogListener
                                                () {
                                    @Override
                                    public void rightListener
                                            () {
                                        if (!presenter.isLocked
                                                ()) {
                                            EditText
                                                    text =
                                                    BaseDialog
                                                            .getInstance()
                                                            .getEditText();
                                            presenter.changeLock(presenter.isLocked(), text.getText().toString());
                                        } else {
                                            presenter
                                                    .changeLock(
                                                            presenter.isLocked(),
                                                            "");
                                        }
                                    }

                                    @Override
                                    public void leftListener
                                            () {
                                    }
                                });
                pop.dismiss();
            }
        });
        switchCameraText.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                AgoraHelper
                        .getInstance()
                        .switchCamera();
                pop.dismiss();
            }
        });
        beautifyText.setOnClickListener(new
                                                View
                                                        .OnClickListener
                () {
            @Override
            public void onClick(View v) {
                boolean isb = AgoraHelper.getInstance().isBeautyEnabled();
                AgoraHelper
                        .getInstance()
                        .setBeautyEnabled(!isb);
                pop.dismiss();
            }
        });

        // Type 1 hides camera and beauty entries for everyone. Type 2 hides lock, camera and
        // beauty for viewers but brings camera and beauty back for the user on the seat.
        if (liveType == 1) {
            switchCameraText.setVisibility(View.GONE);
            beautifyText.setVisibility(View.GONE);
            if (!presenter.isHost()) {
                lockRoomText.setVisibility(View.GONE);
                beautifyText.setVisibility(View.GONE);
            }

        } else {
            if (!presenter.isHost()) {
                lockRoomText.setVisibility(View.GONE);
                switchCameraText.setVisibility(View.GONE);
                beautifyText.setVisibility(View.GONE);
                if (presenter
                        .getSeatUserId()
                        == presenter
                        .getCurrentUser()
                        .getId
                                ()) {
                    switchCameraText.setVisibility(View.VISIBLE);
                    beautifyText.setVisibility(View.VISIBLE);
                }
            }
        }

        rankIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                presenter.getAppController().getFunctionRouter().openWeex("url://m/rooms/rank_list?id=" +
                        presenter.getRoomId());

            }
        });


        // The lock entry is hidden at this point whatever the branches above set.
        lockRoomText.setVisibility(View.GONE);

        // From API 24 the menu is placed at the top right of the decor view, just below the
        // anchor; older versions use showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            pop.showAtLocation(getWindow().getDecorView(), Gravity
                    .TOP | Gravity.RIGHT, 0, location[1] + view.getHeight());
        } else {
            pop.showAsDropDown(view);
        }
    }

    /**
     * The host must confirm before presenter.exitRoom. A viewer exits at once, first sending
     * seat_down if on the seat so others free it. The reply comes back through onRoomExit.
     */
    private void showExitDialog() {

        if (presenter.isHost()) {
            BaseDialog.getInstance().show(LiveRoomActivity
                            .this, new DialogForm(getString(R.string
                            .warm_prompt), getString(R.string
                            .confirm_exit), getResString(R.string
                            .cancel), getString(R.string
                            .confirm)
                    , false), new
                    IBaseDialogListener
                            () {
                        @Override
                        public void rightListener
                                () {
                            presenter.exitRoom
                                    ();
                        }

                        @Override
                        public void leftListener
                                () {
                        }
                    });
        } else {
            if (presenter.getSeatUserId() ==
                    presenter
                            .getCurrentUser()
                            .getId
                                    ()) {
                LiveMessage
                        msg =
                        new LiveMessage
                                ("seat_down");
                msg.setUser_id(presenter
                        .getCurrentUser()
                        .getId
                                ());
                presenter.sendLiveMessage(msg);
            }
            presenter.exitRoom();
        }
    }

    /**
     * A focusable window with a background drawable and outside touch enabled closes when the user
     * taps outside it.
     */
    private void setPopupStyle(
            PopupWindow pop) {
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setBackgroundDrawable
                (new
                        ColorDrawable(Color
                        .TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style
                .animation_pop_menu);
    }

    /**
     * The host broadcasts end_of_live, caches the exit result under "infoP" and opens the ending
     * screen. Host and viewer both then leave through leaveRoom2.
     */
    @Override
    public void onRoomExit(RoomExitP roomExitP) {

        if (presenter.isHost()) {
            LiveMessage
                    msg =
                    new LiveMessage(
                            "end_of_live");
            presenter.sendLiveMessage(msg);
            BaseControllerFactory.getCacheController().put("infoP",
                    roomExitP);
            endLive();
        }
        leaveRoom2();
    }

    /**
     * The apply list popup is built once, anchored below the lianmai text, and its "view more"
     * opens the invite list.
     */
    @Override
    public void showSeatApplyList(List<ApplyUpUserB> users) {
        if (holdSeatController == null) {
            holdSeatController = new
                    HoldSeatListController
                                            (this, presenter) {
                                        @Override
                                        protected void onViewMore() {
                                            openInviteList();
                                        }
                                    };
        }
        holdSeatController
                .setApplyUsers(users);
        holdSeatController
                .show(lianmaiText);
    }


    /**
     * Passes room id, host flag and host id. Only the host waits for a result, the user picked for
     * an invite.
     */
    void openInviteList() {
        LiveRoomForm param = new LiveRoomForm();
        param.id = presenter.getRoomId();
        param.isHost = presenter.isHost();
        param.user_id = presenter.getHostId();
        // 跳转到邀请连麦列表界面
        if (presenter.isHost()) {
            goToForResult
                    (InvitedUpUserActivity.class, param, REQUEST_CODE_INVITE);
        } else {
            goTo(InvitedUpUserActivity.class, param);
        }
    }

    /**
     * A type 1 room saves the chat lines and releases local resources but stays in the chat room,
     * so the next entry takes the same-room path. Type 2 asks to exit instead.
     */
    @Override
    public void onBackPressed() {
        if (liveType == 1) {
            if (topicAdapter != null && topicAdapter.getMessages() != null) {
                RoomMessageController.getInstance().saveMessages(topicAdapter.getMessages());
            }
            releaseResources();
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    /**
     * Shows the message as a toast; empty or null messages are ignored.
     */
    @Override
    public void requestDataFail(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * Full exit: releases local resources, clears cached messages and the float form, stops the
     * preview if this user was broadcasting video, drops to role 2, and resets the stored room and
     * chat room ids so the next entry joins afresh.
     */
    private void leaveRoom2() {
        releaseResources();
        RoomMessageController.getInstance().clear();
        inRoom = false;
        FloatControl.getInstance().setFloatForm(null);
        if (liveType == 2 && (presenter
                .isHost() || presenter
                .getSeatUserId() ==
                presenter
                        .getCurrentUser()
                        .getId())) {
            AgoraHelper.getInstance().getRtcEngine()
                    .stopPreview();
        }
        AgoraHelper.getInstance()
                .setClientRole(2);

        BaseControllerFactory.getAppController().leaveRoom();
        BaseRuntimeData.getInstance().setCurrent_room_id(0);
        BaseRuntimeData.getInstance().setCurrent_chat_room_id("");
        UserControllerImpl.getInstance().getLocalUser().setCurrent_room_id(0);
        presenter.setInChatRoom(false);
        presenter.unregisterMessageListener();
        finish();
    }

    /**
     * Shared by back navigation, leaveRoom2 and onDestroy. The broadcast manager is nulled after
     * unregistering, so a second call does not unregister the receiver twice.
     */
    private void releaseResources() {
        stopMessageThread();
        UmengShareManager.getInstance().release(this);
        // From here closeCurrentRoom can no longer reach this instance.
        sActivity = null;
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
        if (localBroadcastManager != null) {
            localBroadcastManager
                    .unregisterReceiver
                            (broadcastReceiver);
            localBroadcastManager = null;
        }

        if (handler != null) {
            // A null token removes every pending message and runnable, including delayed hides of
            // GIF emoji and voice indicators.
            handler.removeCallbacksAndMessages(null);
        }

        if (enterUsers != null) {
            enterUsers.clear();
            enterUsers = null;
        }

        if (emojiTimers != null) {
            emojiTimers.clear();
            emojiTimers = null;
        }
        if (userCardDialog != null) {
            userCardDialog.release();
        }
    }

    /**
     * Threads, receivers and timers not already released through releaseResources on the back
     * and leave paths are released here.
     */
    @Override
    protected void onDestroy() {
        // When permission was never granted, initBroadcastReceiver never ran and the manager is
        // null, so nothing is released here.
        if (localBroadcastManager != null) {
            releaseResources();
        }
        super.onDestroy();
    }

    /**
     * Empty text is ignored, and a muted user gets a toast instead of a send. A prompt starting
     * with "@" travels with the line as its mention.
     */
    @Override
    public void onSendTopMsg(String
                          content, String prompt, RequestDataCallback<GeneralResultP> requestDataCallback) {
        if (!TextUtils.isEmpty(content)) {
            if (canChat) {
                LiveMessage
                        msg =
                        new LiveMessage
                                ("send_topic_message");
                TopicMessage
                        msgContent =
                        new TopicMessage
                                ("text_chat_msg");
                if (!prompt.equals("") &&
                        prompt
                                .startsWith("@")) {
                    msgContent.setMsg_prompt(prompt);
                }
                msgContent.setContent(content);
                msg.setTopic_msg(msgContent);
                msg
                        .setUser_info(userInfo);
                presenter.sendLiveMessage(msg, requestDataCallback);
            } else {
                showToast(getString(R.string.txt_no_can_chat));
            }
        }
    }

    /**
     * Caches the host under "hostUserInfo" for the ending screen and opens it. It does not finish
     * this screen; callers follow it with leaveRoom2.
     */
    private void endLive() {
        BaseControllerFactory.getCacheController().put("hostUserInfo",
                hostInfo);
        goTo(LiveEndingActivity.class);
    }

    /**
     * RTC engine errors are only logged.
     */
    @Override
    public void onError(final int i) {
        MLog.d(BaseConst.DEBUG_TAG, "onError():" + i);
    }

    @Override
    public void onUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.d(BaseConst.DEBUG_TAG, "onUserJoined():uid=" + uid);
            }
        });
    }

    /**
     * If the host drops off the channel, the room ends for this client. Otherwise the host takes
     * the user off the seat unless that user was just kicked, and every client frees the seat.
     */
    @Override
    public void onUserOffline(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.d(BaseConst.DEBUG_TAG, "onUserOffline:" + uid);
                if (!isFinishing()) {
                    if (uid == presenter
                            .getHostId()) {
                        endLive();
                        leaveRoom2();
                    } else {
                        if (presenter.isHost() && (uid != kickedUserId)) {
                            presenter.downSeat(true, uid, 1);
                            kickedUserId = 0;
                        }
                        updateSeatUser
                                (false, 0, uid);
                    }
                }
            }
        });
    }

    /**
     * Type 2 seats are built here, after the channel join succeeds, while type 1 seats were built
     * in setupRoomUi.
     */
    @Override
    public void onJoinSuccess(int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveType == 2) {
                    setupSeats();
                }
                MLog.d(BaseConst.DEBUG_TAG, "onJoinChannelSuccess()");
            }
        });
    }


    /**
     * Takes the index-th child view of the grid, so it matches the adapter position only while
     * every seat is laid out as a child from position 0.
     */
    private ItemHolder getItemHolder(int index) {
        GridLayoutManager lm;
        lm = (GridLayoutManager) liveAreaList
                .getLayoutManager();

        return (ItemHolder) liveAreaList
                .getChildViewHolder(lm
                        .getChildAt(index));
    }


    /**
     * Ignored for type 2 and while finishing. Each report above volume 20 lights the voice view of
     * the matching seat for 1500 ms, and uid 0 is matched to the current user.
     */
    @Override
    public void onAudioVolume(final List<IRtcEngineEventHandler.AudioVolumeInfo>
                                      volumeInfos) {
        if (isFinishing()) {
            return;
        }

        if (liveType == 2) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler.AudioVolumeInfo
                        audioVolumeInfo :
                        volumeInfos) {
                    MLog.d(BaseConst
                                    .DEBUG_TAG,

                            "audioVolumeInfo.uid:" + audioVolumeInfo.uid + "     volume=" + audioVolumeInfo
                                    .volume);
                    if (seatDataList == null)


                    {
                        return;
                    }
                    for (int i = 0; i < seatDataList
                            .size
                                    (); i++) {
                        RoomSeatData
                                seatData =
                                seatDataList
                                        .get(
                                                i);
                        final UserBasicInfo
                                userBasicInfo =
                                seatData.getUserInfo
                                        ();
                        if (userBasicInfo != null && userBasicInfo.getUser_id() > 0) {
                            // Volume 35 for uid 42 with user 42 on seat 1 lights seat 1 and hides
                            // it 1.5 s later.
                            if (audioVolumeInfo.volume > 20 &&
                                    ((audioVolumeInfo.uid == 0
                                            && presenter
                                            .getCurrentUser()
                                            .getId() == userBasicInfo
                                            .getUser_id()) ||


                                            audioVolumeInfo.uid == userBasicInfo.getUser_id()
                                    )) {
                                ItemHolder holder = getItemHolder(i);
                                if (holder != null) {
                                    final
                                    View
                                            allOnListener =
                                            holder
                                                    .voiceView;
                                    allOnListener.setVisibility(View.VISIBLE);
                                    handler.postDelayed
                                            (new Runnable
                                                    () {
                                                @Override
                                                public void run() {
                                                    allOnListener.setVisibility(View.INVISIBLE);
                                                }
                                            }, 1500);
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * The share manager sees every result first. An invite result with a positive user_id is sent
     * as invited_up_for_seat to that user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmengShareManager.getInstance().onActivityResult(LiveRoomActivity
                .this,
                requestCode,
                resultCode, data);
        if (requestCode == REQUEST_CODE_INVITE && data != null) {
            int user_id = data.getIntExtra("user_id", 0);
            if (user_id > 0) {
                LiveMessage msg = new LiveMessage
                        ("invited_up_for_seat");
                msg.setUser_id(user_id);
                presenter.sendLiveMessage(msg);
            }
        }

    }

    /**
     * Permission granted: the room setup deferred in onCreateContent continues.
     */
    @Override
    public void storageAccepted() {
        initRoomData();
    }

    @Override
    public void storageRefuse() {

    }

    @Override
    public List<RoomSeatData> getSeatDataList() {
        return seatDataList;
    }

    /**
     * Lets other code end the visible room: the live instance leaves through leaveRoom2, and the
     * handle is cleared.
     */
    public static void closeCurrentRoom() {
        if (sActivity != null && sActivity.get() != null) {
            sActivity.get().leaveRoom2();
            sActivity = null;
        }
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone; what 1 runs setupRoomUi.
     */
    class MyHandler extends Handler {
        WeakReference<Activity>
                activityRef;

        public MyHandler(Activity activity) {
            activityRef =
                    new WeakReference<Activity>
                            (activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = activityRef
                    .get();
            if (context == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // 初始化直播间
                    setupRoomUi();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Turns local broadcasts into room messages. A foreground or background change is sent as
     * groud_changed. A room notification for this chat room, for no chat room or with no notify
     * type becomes a LiveMessage that is either broadcast through the presenter (isBc) or handled
     * here through onLiveMessage.
     */
    class LiveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null) {
                TopicMessage topicMsg = null;
                if (action.equals("action.back.fore")) {
                    LiveRoomForm param = (LiveRoomForm) intent.getSerializableExtra("param");
                    // 发送前后台状态
                    LiveMessage msg = new LiveMessage("groud_changed");
                    // The param extra must be a LiveRoomForm; its set_groud_changed value and the
                    // current user's id are sent.
                    msg.setSet_groud_changed(param.set_groud_changed);
                    msg.setUser_id(userInfo.getUser_id());
                    presenter.sendLiveMessage(msg);
                } else if (action.equals
                        ("live_room")) {
                    WebSocketMsgForm noticeForm = intent
                            .getParcelableExtra
                                    ("parcel");
                    // 直播间消息通知
                    LiveMessage liveMessage = null;

                    if (noticeForm == null || noticeForm
                            .getChat_room_id().equals("")
                            || noticeForm.getChat_room_id().equals(presenter.getChatRoomId())
                            || noticeForm.getNotify_type().equals(""))
                    {
                        // 给用户显示信息
                        String
                                actionName =
                                noticeForm
                                        .getAction();
                        if (!actionName.equals(""))
                        {
                            if (actionName.equals
                                    ("exit_room")) {
                                liveMessage =
                                        new LiveMessage
                                                ("exit_room");
                                // An exit without a user id is dropped; otherwise id and user type
                                // go into the exit_room message.
                                if (noticeForm
                                        .getUser_id() ==
                                        0) {
                                    return;
                                }
                                liveMessage
                                        .setUser_id
                                                (noticeForm
                                                        .getUser_id());
                                liveMessage
                                        .setUser_type
                                                (noticeForm
                                                        .getUser_type());

                            } else if (actionName.equals
                                    ("enter_room")) {
                                // An entry becomes a chat line plus an update_online_users
                                // message, and the user is recorded in enterUsers so a later exit
                                // lowers the count.
                                liveMessage = new LiveMessage("enter_room");
                                // 有用户进入房间
                                UserBasicInfo
                                        info =
                                        noticeForm
                                                .getUser_info();
                                if (info == null) {
                                    return;
                                }
                                // 一条加入房间的信息
                                TopicMessage
                                        enterMessage =
                                        new TopicMessage
                                                ("");
                                enterMessage
                                        .setContent(

                                                info.getNickname() + " " + getResString
                                                        (R.string
                                                                .enter_room_notify));
                                liveMessage
                                        .setTopic_msg(
                                                enterMessage);

                                LiveMessage
                                        onlineLive2 =
                                        new LiveMessage
                                                ("update_online_users");
                                onlineLive2.setUser_info
                                        (info);

                                if (noticeForm
                                        .isBc()) {
                                    if (onlineLive2 != null) {
                                        presenter.sendLiveMessage(onlineLive2);
                                    }
                                } else {
                                    onLiveMessage
                                            (onlineLive2);
                                }

                                if (enterUsers == null) {
                                    enterUsers = new HashMap<Integer, UserBasicInfo>();
                                }

                                enterUsers.put(info.getId(), info);
                            } else if (actionName.equals
                                    ("send_topic_message")) {

                                // Chat needs both a content type and content. personage and
                                // system_msg map to chat and system lines, and any other type is
                                // dropped.
                                if (!TextUtils.isEmpty
                                        (noticeForm
                                                .getContent_type
                                                        ()) && !TextUtils
                                        .isEmpty
                                                (noticeForm
                                                        .getContent())) {
                                    liveMessage = new LiveMessage("send_topic_message");
                                    liveMessage.setUser_info(noticeForm.getUser_info());
                                    if (TextUtils
                                            .isEmpty
                                                    (noticeForm
                                                            .getContent_type
                                                                    ())) {
                                        topicMsg = new TopicMessage("text_chat_msg");
                                    } else if (noticeForm
                                            .getContent_type()
                                            .equals
                                                    ("personage")) {
                                        topicMsg = new TopicMessage("text_chat_msg");
                                    } else if (noticeForm
                                            .getContent_type()
                                            .equals
                                                    ("system_msg")) {
                                        topicMsg = new TopicMessage("system_msg");
                                    } else {
                                        return;
                                    }
                                    if (noticeForm
                                                    .getUser_info
                                                            ()
                                            != null) {
                                        topicMsg
                                                .setBasicInfo(
                                                        noticeForm
                                                                .getUser_info
                                                                        ());
                                    }
                                    topicMsg.setContent(noticeForm
                                            .getContent());
                                    liveMessage
                                            .setTopic_msg(
                                                    topicMsg);
                                } else {
                                    return;
                                }


                            } else if (actionName.equals
                                    ("send_gift")) {
                                GiftNotifyB
                                        gift =
                                        noticeForm
                                                .getGift();
                                if (gift != null) {
                                    liveMessage = new LiveMessage("send_gift");
                                    liveMessage.setGift(gift);
                                } else {
                                    return;
                                }

                            }
                            // isBc true sends the message to the room through the presenter; false
                            // only shows it on this client.
                            if (liveMessage != null) {
                                if (noticeForm
                                        .isBc()) {
                                    presenter.sendLiveMessage(liveMessage);
                                } else {
                                    onLiveMessage
                                            (liveMessage);
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            } else {
                return;
            }
        }
    }

    // ---- The presenter's reports (ILiveRoomView) and the input dialog, under this screen's names ----

    @Override
    public void onSend(String msg, String lastMentionText, RequestDataCallback<SimpleResultP> callback) {
        // Adapts the input dialog's callback to onSendTopMsg; the callback is passed on through a
        // raw-type cast.
        onSendTopMsg(msg, lastMentionText, (RequestDataCallback) callback);
    }

    /** Remote video muted or back: the seats are drawn again. */
    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        // Posted to the UI thread; the whole grid is redrawn instead of only the seat of uid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void handleLiveMessage(LiveMessage message) {
        onLiveMessage(message);
    }

    @Override
    public void showRoomExit(RoomExitP exitLiveRoomModel) {
        onRoomExit(exitLiveRoomModel);
    }

    @Override
    public void updateRoomExit(RoomExitP exitLiveRoomModel) {
        onRoomExit(exitLiveRoomModel);
    }

    @Override
    public void showApplyUpUsers(List<ApplyUpUserB> list) {
        showSeatApplyList(list);
    }

    /**
     * Any simple result from the presenter runs the apply-for-seat flow of onApplyUpSeat.
     */
    @Override
    public void showSimpleResult(SimpleResultP result) {
        onApplyUpSeat();
    }

    /**
     * Maps the presenter's closeRoom report to cancelling the seat application.
     */
    @Override
    public void closeRoom() {
        onCancelUpSeat();
    }

    @Override
    public void showGivingGift(GivingGiftP p) {
        onGiftSent(p);
    }

    @Override
    public void showRoomUsers(List<LiveRoomUserB> list, boolean clean) {
        onRoomUsers(list, clean);
    }

    @Override
    public void showRoomActivities(RoomActivitysP p) {
        showActivityBanners(p.getActivities());
    }

    @Override
    public void showUserInfo(UserBasicInfo userBasicInfo) {
        showUserCard(userBasicInfo);
    }

    @Override
    public void showUserSimple(UserSimpleP userSimpleP) {
        if (userSimpleP != null) {
            // Null results are ignored; otherwise ILiveRoomView.cardOf converts the user for the
            // card.
            showUserCard(ILiveRoomView.cardOf(userSimpleP));
        }
    }

    @Override
    public void showUserSimpleFor(Object obj, UserSimpleP userSimpleP) {
        showUserSimple(userSimpleP);
    }

    @Override
    public void showUserInfoAt(UserBasicInfo userBasicInfo, int channelNum2) {
        showUserCard(userBasicInfo);
    }

    @Override
    public void showNotice3(String chatRoomId, String userName) {
        onMemberJoined(chatRoomId, userName);
    }

    @Override
    public void updateNotice(String chatRoomId, String userName) {
        onMemberLeft(chatRoomId, userName);
    }

    /**
     * The presenter's count replaces the local one, which later enter and exit messages then move
     * by one.
     */
    @Override
    public void updateUserNum(int userNum) {
        onlineCount = userNum;
        refreshOnlineCount();
    }

    /** A user picked for a gift: the gift popup opens. */
    @Override
    public void updateSeatStatus(int userId) {
        // Runs the same path as tapping the gift button, so an open gift popup is closed instead.
        imgGift.performClick();
    }

    @Override
    public void showBaseResult(BaseProtocol p) {
        // The protocol's error reason is shown as a toast; an empty reason shows nothing.
        if (p != null) {
            requestDataFail(p.getError_reason());
        }
    }

    @Override
    public void updateBaseResult(BaseProtocol p) {
        showBaseResult(p);
    }

    @Override
    public void showToast2(String text) {
        if (!TextUtils.isEmpty(text)) {
            showToast(text);
        }
    }

    @Override
    public void showErrorMessage(String text) {
        showToast2(text);
    }

    @Override
    public void showSeatCheck(CheckSeatInfoP checkSeatInfoP) {
    }

    @Override
    public void showLiveRank(LiveRankP models) {
    }

    @Override
    public void showAngelBirthday(AngleBirthdayP p) {
    }

    /** This screen joins its chat room itself (joinChatRoom2), not on the RTM join. */
    @Override
    public void refreshRoom() {
    }

    @Override
    public void clearRoom() {
        leaveRoom2();
    }

    @Override
    public UserBasicInfo getCurrentUser() {
        // Null until fillCurrentUserInfo has run with a current user.
        return userInfo;
    }

    @Override
    public List<RoomSeatData> getRoomSeatData() {
        // The same list as getSeatDataList, null until setupSeats runs.
        return seatDataList;
    }
}
