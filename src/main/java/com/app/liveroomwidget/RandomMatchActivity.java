/*
 * Drives a random voice-match screen through four states kept in matchState: idle, waiting for a
 * partner, in a call, and ended. Tapping start asks RandomMatchPresenter to match. Its
 * showStartMatch callback starts the ripple, the avatar bubbles and a 60-second wait timer. A
 * local "rand_matching" broadcast then delivers the partner and channel, and the activity joins
 * the Agora channel. onJoinSuccess inflates the call view and runs a 5-minute countdown; the timer
 * running out, the partner going offline or a confirmed exit leaves the channel, and the leave
 * callback switches to the ended summary. Gifts from presenter results and "send_gift" broadcasts
 * share one queue, so only one tip and one SVGA animation show at a time, while a Handler carries
 * the delayed tip-hide (what 1) and bubble-spawn (what 2) messages.
 */
package com.app.liveroomwidget;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.IAgoraListener;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAgLeavelHandler;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.iview.IRandomMatchView;
import com.app.liveroomwidget.presenter.RandomMatchPresenter;
import com.app.liveroomwidget.userController.LiveController;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.StartMatchP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.skyfishjy.library.RippleBackground;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, the voice SDK listener, the gift popup's send target and the SVGA
 * playback callback, so most work arrives as callbacks on these interfaces rather than as direct
 * calls.
 */
public class RandomMatchActivity extends BaseActivity implements View.OnClickListener, ViewStub.OnInflateListener, IAgoraListener, IRandomMatchView, SendGiftListener, SVGACallback {

    /**
     * Static weak reference to the running screen; onDestroy sets it back to null when it still
     * points at a live activity.
     */
    public static WeakReference<RandomMatchActivity> instance = null;

    /**
     * States move IDLE to MATCHING in showStartMatch, MATCHING to MATCHED in onJoinSuccess, and to
     * ENDED in refreshChatEndTime; onError is the only path from MATCHING back to IDLE.
     */
    private static final int STATE_IDLE = 0; //待匹配
    private static final int STATE_MATCHING = 1; //匹配中
    private static final int STATE_MATCHED = 2; //匹配成功
    private static final int STATE_ENDED = 3; //匹配结束

    private ImagePresenter imagePresenter = new ImagePresenter(0);

    private View contentView;
    private Button startMatchButton; //开始匹配
    private SVGAImageView giftSvgaView; //礼物
    private CircleImageView userAvatar;
    private TextView tipText;
    private ViewStub matchSuccessStub;
    private RelativeLayout matchEndLayout;
    private LinearLayout giftTipsLayout;
    private TextView giftTipText;
    private TextView giftNameText;
    private ImageView giftImage;

    /**
     * Becomes true once a gift result carries display_profile 1 and is never reset here; until
     * then, tapping either partner avatar only shows a toast and the summary keeps its sex-based
     * placeholder.
     */
    private boolean displayProfile = false;

    //匹配成功VIEW
    private View endingLayout;
    /**
     * The ripple area also hosts the avatar bubbles; cacheRippleSize stores its measured size and
     * the pixel sizes below when matching starts, and these bound the bubble positions.
     */
    private RippleBackground rippleView;
    private int rippleWidth;
    private int rippleHeight;
    private int avatarSize;
    private int avatarPadding;
    private TextView countDownText; // 倒计时text
    private CircleImageView myAvatar; //我的头像
    private CircleImageView otherAvatar; //他的头像
    private LinearLayout paidLayout;
    private View leftBorderView; //左侧边框
    private View rightBorderView; //右侧边框

    private CircleImageView endingAvatar; //结束画面头像
    private TextView userNameText;  //用户昵称
    private TextView endingSendGiftText; //结束时送礼文字
    private Button followButton;
    private Button followCardButton;
    private Button endingSendGiftButton;
    private TextView chatEndTimeText;

    private PopupRoomGift giftPopup;
    /**
     * isSvgaPlaying and isGiftShowing together gate playNextGift: a queued gift waits until both
     * the SVGA animation and the sliding tip have finished.
     */
    private boolean isSvgaPlaying; //是否正在播放SVGA
    /**
     * First-in, first-out queue of gift notifications from sendGift results and from broadcasts;
     * playNextGift reads index 0 and removes it after starting its display.
     */
    private List<GiftNotifyB> giftQueue = new ArrayList<>();
    private boolean isGiftShowing; //是否正在显示礼物提示

    private int matchState = STATE_IDLE; //当前匹配状态

    /**
     * Bounds in milliseconds, used twice: for each bubble's fade duration and for the delay before
     * the next bubble.
     */
    private static final int ANIMATION_MIN_DURATION = 2000;
    private static final int ANIMATION_MAX_DURATION = 6000; //消息动画最大间隔

    private LocalBroadcastManager broadcastManager;
    private WebSocketBrod webSocketReceiver;
    /**
     * Partner and channel data from the latest rand_matching broadcast; the follow, chat, report,
     * gift and card paths all read its user info, so they expect a match to have arrived first.
     */
    private WebSocketMsgForm matchForm;
    private WebSocketMsgForm giftMsgForm;
    private MyHandler handler = new MyHandler(this);

    private boolean isFollowed = false;

    /**
     * waitTimer exists only while MATCHING and matchTimer only during the call; each is nulled
     * when it finishes or is cancelled, so later code can test it for null.
     */
    private CountDownTimer waitTimer; //匹配等待计时器
    private CountDownTimer matchTimer; //匹配计时器

    /**
     * Last remaining time reported by matchTimer, in milliseconds; refreshChatEndTime turns it
     * into the elapsed call time.
     */
    private long remainingMillis; //剩余时间
    /**
     * When true, showStartMatch pushes the returned balance into the gift popup; both start-match
     * paths reset it to false.
     */
    private boolean pendingGiftPurchase = false;

    /**
     * Kept from showStartMatch so spawnAvatarBubble can pick avatar URLs from its user list.
     */
    private StartMatchP startMatchInfo;
    private Dialog tipDialog;
    private Dialog userCardDialog;

    private RandomMatchPresenter presenter;

    @Override
    protected Presenter getPresenter() {
        return getRandomMatchPresenter();
    }

    /**
     * Creates the presenter lazily, so getPresenter and the direct calls share one instance.
     */
    protected RandomMatchPresenter getRandomMatchPresenter() {
        if (presenter == null) {
            this.presenter = new RandomMatchPresenter(this);
        }
        return this.presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_randommatch);

        //沉浸式透明状态栏
        Window window = getWindow();
        // Clears translucency and lays content out under the status bar; on Lollipop and later the
        // bar is also painted transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreateContent(savedInstanceState);
        // The receiver is registered whatever the permission outcome and stays registered until
        // onDestroy unregisters it.
        webSocketReceiver=new WebSocketBrod();


        final IntentFilter filter = new IntentFilter();
        filter.addAction("rand_matching");
        filter.addAction("send_gift");

        //获取本地的Receiver对象，作为LocalBroadcastManager对象。
        broadcastManager = LocalBroadcastManager.getInstance(this);
        //注册本地的广播接收器，绑定对应的广播Action
        broadcastManager.registerReceiver(webSocketReceiver,filter);

        // From API 23 on, RECORD_AUDIO is a runtime permission. If it is already granted, views
        // and listeners are set up at once; otherwise setup waits for the storageAccepted callback
        // after request code 200. Older versions set up immediately.
        if(Build.VERSION.SDK_INT>22){
            if(this.checkSelfPermission(Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED){
                this.initAfterPermission();
            }else{
                this.setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {
                        initAfterPermission();
                    }

                    @Override
                    public void storageRefuse() {

                    }
                });
                this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},200);
            }
        }else{
            initAfterPermission();
        }
    }

    /**
     * Binds views and listeners before userAvatar is touched, then loads the gift list so the
     * popup can exist before a match starts.
     */
    private void initAfterPermission(){
        bindViews();
        bindListeners();
        if((presenter.getCurrentUser()!=null) && !TextUtils.isEmpty(presenter.getCurrentUser().getAvatar_small_url())){
            imagePresenter.loadImageWithPlaceholder(presenter.getCurrentUser().getAvatar_small_url(),userAvatar, R.drawable.avatar_default_round);
        }

        //是否是重复匹配，不是，第一次进入匹配
        if (!SPManager.getInstance().getBoolean("isRepeatMatch")) {
            showMatchTip();
            // The flag is stored after the tip is shown, so the tip opens by itself only on the
            // very first visit; after that it opens only from the tip icon.
            SPManager.getInstance().putBoolean("isRepeatMatch", true);
        }
        //加载礼物列表
        getRandomMatchPresenter().loadGiftList();


    }
    /**
     * Looks up the views of the idle and matching screen; bindEndingViews finds the call and
     * ending views later, once the stub is inflated.
     */
    private void bindViews() {
        contentView = findViewById(R.id.v_content);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.img_tip).setOnClickListener(this);
        userAvatar = (CircleImageView)findViewById(R.id.img_user_avatar);
        startMatchButton = (Button) findViewById(R.id.btn_start_match);
        tipText = (TextView) findViewById(R.id.txt_tip);
        matchSuccessStub = (ViewStub) findViewById(R.id.stub_match_success);
        giftSvgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        // A single loop makes onFinished fire after one playback, which releases the gift queue.
        giftSvgaView.setLoops(1);
        giftTipsLayout = (LinearLayout) findViewById(R.id.ll_send_gift_tips);
        giftTipText = (TextView) findViewById(R.id.tv_send_gift_text);
        giftNameText = (TextView) findViewById(R.id.tv_name_num);
        giftImage = (ImageView) findViewById(R.id.img_gift);
        rippleView = (RippleBackground) findViewById(R.id.rippleView);
    }

    /**
     * Registers the stub inflate listener and the SVGA callback; the end-screen clicks are wired
     * in bindEndingViews.
     */
    private void bindListeners() {
        startMatchButton.setOnClickListener(this);
        matchSuccessStub.setOnInflateListener(this);
        giftSvgaView.setCallback(this);
    }

    @Override
    public void onInflate(ViewStub stubView, View inflatedView) {
        MLog.debug("ViewStub","ViewStub is loaded! ");
    }

    /**
     * One click dispatcher, keyed by view id, serves the main layout, the inflated match stub, the
     * tip dialog and the user card.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            onBackPressed();
        } else if (id == R.id.img_tip) {
            showMatchTip();
        } else if (id == R.id.img_ending) {
            onBackPressed();
        } else if (id == R.id.btn_start_match) {
            // Starts matching with arguments 0, 0; the visible change waits for the presenter's
            // showStartMatch callback.
            getRandomMatchPresenter().startMatch(0, 0);
            pendingGiftPurchase = false;
        } else if (id == R.id.btn_i_konw) {
            tipDialog.cancel();
        } else if (id == R.id.civ_ending_avatar) {
            // The avatars open the profile or the card only after a gift result has set
            // displayProfile.
            if (displayProfile) {
                BaseControllerFactory.getAppController().gotoOtherDetails(matchForm.getUser_info().getId(), 0);
            } else {
                showToast(R.string.public_information);
            }
        } else if (id == R.id.civ_other_avatar) {
            if (displayProfile) {
                showOtherUserCard();
            } else {
                showToast(R.string.public_information);
            }
        } else if (id == R.id.btn_send_gift) { //送礼
            // If no popup exists yet because the gift list failed to load or was empty, the tap
            // reloads the list instead; showGiftInfo then builds the popup, and a later tap opens
            // it.
            if (!BaseUtils.isNull(giftPopup)) {
                giftPopup.togglePopup(contentView);
            } else {
                getRandomMatchPresenter().loadGiftList();
            }
        } else if (id == R.id.btn_ending_sendgift) {
            if (!BaseUtils.isNull(giftPopup)) {
                giftPopup.togglePopup(contentView);
            } else {
                getRandomMatchPresenter().loadGiftList();
            }
        } else if (id == R.id.btn_send_message) {
            // The chat opens with the partner's nickname, avatar, id as a string and chat id, all
            // taken from matchForm.
            final String name=matchForm.getUser_info().getNickname();
            final String headImg=matchForm.getUser_info().getOther_avatar_url();
            final String userId= "" + matchForm.getUser_info().getId();
            final String toAddId=matchForm.getUser_info().getEmchat_id();

            BaseControllerFactory.getAppController().gotoChat(name, headImg, userId, toAddId, new HttpListenerForChat() {
                @Override
                public void onResult() {
                }
            });
        } else if (id == R.id.btn_follow) {
            // isFollowed blocks a second follow request; it is set in showMatchFailed, the
            // callback that shows the follow-success toast.
            if (!isFollowed) {
                getRandomMatchPresenter().submitReply(String.valueOf(matchForm.getUser_info().getId()));
            }
        } else if (id == R.id.btn_follow_card) {
            if (!isFollowed) {
                getRandomMatchPresenter().submitReply(String.valueOf(matchForm.getUser_info().getId()));
            }
        } else if (id == R.id.txt_report) {
            // Opens the complaint page with the partner id appended as a query parameter.
            BaseControllerFactory.getFunctionController().getPageRouter().openWeex("url://m/complaints?user_id=" + matchForm.getUser_info().getId());
        }
    }

    /**
     * Stops the ripple, then inflates the stub. ViewStub.inflate throws once the stub has been
     * replaced, so a second call ends in the catch and keeps the views bound the first time.
     */
    private void showMatchEnding() {
        stopRippleAnimation();
        try {
            // Inflate ViewStub before get view
            matchEndLayout = (RelativeLayout) matchSuccessStub.inflate();
            bindEndingViews(matchEndLayout);
        } catch (Exception e){
            return;
        }
    }

    private void startCountDown() {

        // Runs five minutes (300000 ms) with one-second ticks; each tick stores the remaining time
        // and shows it as a clock, e.g. 125000 ms gives 125 s for formatClock.
        matchTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long remaining) {
                remainingMillis = remaining;
                countDownText.setText("" + BaseUtils.formatClock((int) (remaining / 1000)));
            }

            @Override
            public void onFinish() {
                // Reaching zero leaves the channel unless the call has already ended; the ended
                // screen then comes from the leave callback.
                matchTimer = null;
                if (matchState != STATE_ENDED) {
                    leaveChannel();
                }
            }
        };
        matchTimer.start();
    }

    /**
     * The leave handler is set before leaving; its callback is posted to the UI thread and shows
     * the summary only while the activity is still alive. The role switches to audience before the
     * leave call.
     */
    private void leaveChannel() {
        AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
    @Override
    public void onLeave() {
        MLog.e(getClass().getSimpleName().toString(), "onleaveChannelSuccess");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                       if(!BaseUtils.isActivityDestroyed(RandomMatchActivity.this)){
                           refreshChatEndTime();
                       }
            }
        });
    }

});
        AgoraHelper.getInstance().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        AgoraHelper.getInstance().leaveChannel();

    }

    /**
     * Reached only through the leave callback: marks the match ENDED, reveals the ending layout,
     * shows partner info if it is unlocked and closes an open gift popup.
     */
    private void refreshChatEndTime(){
        if(BaseUtils.isActivityDestroyed(this)){
            return;
        }
        matchState=STATE_ENDED;

        endingLayout.setVisibility(View.VISIBLE);
        if (displayProfile) showOtherUserInfo();
        if (giftPopup != null && giftPopup.isShowing()) giftPopup.dismiss();

        // Elapsed time is 300 minus the remaining whole seconds, e.g. 95400 ms left gives 95, so
        // 205 s is shown. A remainder of exactly 1 s is zeroed, e.g. 1800 ms gives 1, then 0, so
        // 300 s is shown.
        if ((remainingMillis/1000)==1) {
            remainingMillis=0;
        }
        chatEndTimeText.setText(getResString(R.string.chat_time)+ BaseUtils.formatChineseDuration(300-(int) (remainingMillis / 1000)));
    }


    /**
     * 匹配成功，对方不在房间
     */
    @Override
    public void showNoGoRoom(final MatchNoGoRoomP noGoRoom) {
        // Acts only while still MATCHING, so a late no-room result is ignored once a call has
        // started or matching was reset.
        if (matchState == STATE_MATCHING) {
            showNoGoRoomDialog(noGoRoom);
        }
    }

    @Override
    public void showMatching() {

    }

    @Override
    public void showStartMatch(final StartMatchP startMatch) {
        // Runs on every start response. The text and button update each time, but the ripple, the
        // state change and the wait timer start only from IDLE, so repeated calls do not stack
        // timers.
        startMatchInfo = startMatch;
        if (pendingGiftPurchase) {
            giftPopup.setRedBeanBalance(startMatch.getOrmosia());
        }
        //进入等待匹配状态
        tipText.setText(getResString(R.string.people_i_wait_for));
        startMatchButton.setVisibility(View.GONE);
        if (matchState == STATE_IDLE) {
            startRippleAnimation();
            matchState = STATE_MATCHING;

            //等待界面最多可以坚持60秒，尝试进行请求
            waitTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long remaining) {
                    //如果是会员 直接跳过
                   if(UserControllerImpl.getInstance().getCurrentLocalUser().isVip()){
                       return;
                   }

                    // Non-VIP users get the VIP prompt on the tick whose remaining whole seconds
                    // equal 30, and only while still matching.
                    int seconds = (int) (remaining / 1000);
                    if (seconds == 30 && matchState == STATE_MATCHING) {
                        showVipPrompt();
                    }
                }

                @Override
                public void onFinish() {
                    // After 60 s without a join, asks the presenter for the no-room result, which
                    // then reaches showNoGoRoom.
                    waitTimer = null;
                    if (matchState == STATE_MATCHING) {
                        getRandomMatchPresenter().loadMatchNoGoRoom();
                    }
                }
            };
            waitTimer.start();
        }
    }

    @Override
    public void showMatchResult(StartMatchP startMatch) {

    }

    @Override
    public void showGiftInfo(GiftInfoP giftInfo) {
        // A null result or an empty gift list leaves giftPopup null, so gift taps keep retrying
        // loadGiftList.
        if (BaseUtils.isNull(giftInfo) || BaseUtils.isEmptyList(giftInfo.getGifts())) {
            return;
        }
        // Each arriving list builds a new popup that replaces any earlier one.
        giftPopup = new PopupRoomGift(getBaseContext(), this);
        giftPopup.setGiftInfo(giftInfo, 2);
    }

    /**
     * 匹配成功，送礼成功
     */
    @Override
    public void showMatchGift(GivingGiftP givingGift) {
        // On a successful send, refreshes the balance and closes the popup, then queues the sent
        // gift for the tip and SVGA display.
        giftPopup.setRedBeanBalance(givingGift.getOrmosia());
        giftPopup.dismiss();
        if (!BaseUtils.isNull(givingGift.getData())) {
            // display_profile 1 on any sent gift unlocks the partner's identity for the rest of
            // this screen's life.
            if (givingGift.getData().getDisplay_profile() == 1) {
                displayProfile = true;
            }
            giftQueue.add(givingGift.getData());
            playNextGift();
        }

        // Once unlocked, real avatars replace the sex-based placeholders in the call view; if the
        // call has already ended, the summary is refreshed too.
        if (displayProfile) {
            if((presenter.getCurrentUser()!=null) && !TextUtils.isEmpty(presenter.getCurrentUser().getAvatar_small_url())){
                imagePresenter.loadImageWithPlaceholder(presenter.getCurrentUser().getAvatar_small_url(),myAvatar, R.drawable.avatar_default_round);
            }

            if(!BaseUtils.isEmptyString(matchForm.getUser_info().getOther_avatar_url())){

                imagePresenter.loadImageWithPlaceholder(matchForm.getUser_info().getOther_avatar_url(),otherAvatar, R.drawable.avatar_default_round
                );
            }
            if (matchState == STATE_ENDED) {
                showOtherUserInfo();
            }
        }
    }

    /**
     * Switches the ending summary from its send-a-gift prompt to the partner's name, the partner's
     * avatar and the paid-actions layout; a null nickname shows as empty.
     */
    private void showOtherUserInfo(){
        userNameText.setVisibility(View.VISIBLE);
        userNameText.setText(matchForm.getUser_info().getNickname()== null ? "" : matchForm.getUser_info().getNickname());
        endingSendGiftText.setVisibility(View.GONE);
        paidLayout.setVisibility(View.VISIBLE);
        endingSendGiftButton.setVisibility(View.GONE);
        if(!BaseUtils.isEmptyString(matchForm.getUser_info().getOther_avatar_url()))
            imagePresenter.loadImageWithPlaceholder(matchForm.getUser_info().getOther_avatar_url(),endingAvatar, R.drawable.avatar_default_round);
    }

    @Override
    public void showMatchFailed() {
        // Handles a successful follow: records it and relabels whichever follow buttons have been
        // created so far.
        isFollowed = true;
        showToast(getResString(R.string.txt_follow_success));
        if(followButton!=null){
            followButton.setText(R.string.has_been_concerned);
        }

        if(followCardButton!=null){
            followCardButton.setText(R.string.has_been_concerned);
        }

    }

    @Override
    public void showMatchAccepted(StartMatchP startMatch) {
        // Forwards to the dialog that offers a paid match or membership.
        showNoFreeMatchDialog(startMatch);
    }

    @Override
    public void hideMatching() {
        showRechargeDialog();
    }

    @Override
    public void showMatchRejected(StartMatchP startMatch) {
        // Shows the rejection reason; leaving the dialog restarts matching with arguments 0, 1
        // instead of 0, 0.
        LiveController.getInstance2().showEnterRoomDialog(this, startMatch.getError_reason(),
                null, null,new LiveController.FloatExitRoomListner() {
                    @Override
                    public void onExit() {
                        getRandomMatchPresenter().startMatch(0, 1);
                        pendingGiftPurchase = false;
                    }
                });
    }

    /**
     * Binds the stub's views. The two gift buttons are found with the activity's findViewById,
     * which also searches the newly inflated views. Default avatars follow the user's own sex: sex
     * 1 shows the boy image for self and girl images for the partner, and any other value shows
     * the reverse.
     */
    private void bindEndingViews(RelativeLayout matchEndLayout) {
        endingLayout = matchEndLayout.findViewById(R.id.layout_match_ending);
        matchEndLayout.findViewById(R.id.img_ending).setOnClickListener(this);
        matchEndLayout.findViewById(R.id.txt_report).setOnClickListener(this);
        countDownText = (TextView) matchEndLayout.findViewById(R.id.txt_count_down);
        myAvatar = (CircleImageView) matchEndLayout.findViewById(R.id.civ_mine_avatar);
        otherAvatar = (CircleImageView) matchEndLayout.findViewById(R.id.civ_other_avatar);
        findViewById(R.id.btn_send_gift).setOnClickListener(this);
        findViewById(R.id.btn_ending_sendgift).setOnClickListener(this);
        endingAvatar = (CircleImageView) matchEndLayout.findViewById(R.id.civ_ending_avatar);
        userNameText = (TextView) matchEndLayout.findViewById(R.id.txt_user_name);
        endingSendGiftText = (TextView) matchEndLayout.findViewById(R.id.txt_ending_sendgift);
        paidLayout = (LinearLayout) matchEndLayout.findViewById(R.id.rl_paid);
        Button sendMessageButton = (Button) matchEndLayout.findViewById(R.id.btn_send_message);
        followButton = (Button) matchEndLayout.findViewById(R.id.btn_follow);
        endingSendGiftButton = (Button) matchEndLayout.findViewById(R.id.btn_ending_sendgift);
        chatEndTimeText = (TextView) matchEndLayout.findViewById(R.id.tv_chat_end_time);
        leftBorderView = matchEndLayout.findViewById(R.id.view_border_left);
        rightBorderView = matchEndLayout.findViewById(R.id.view_border_right);
        //按自己的性别显示双方默认头像
        if (presenter.getCurrentUser() != null && presenter.getCurrentUser().getSex() == 1) {
            myAvatar.setImageResource(R.drawable.img_boy_default);
            otherAvatar.setImageResource(R.drawable.img_gril_default);
            endingAvatar.setImageResource(R.drawable.img_gril_default);
        } else {
            myAvatar.setImageResource(R.drawable.img_gril_default);
            otherAvatar.setImageResource(R.drawable.img_boy_default);
            endingAvatar.setImageResource(R.drawable.img_boy_default);
        }
        otherAvatar.setOnClickListener(this);
        endingAvatar.setOnClickListener(this);
        endingSendGiftButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Idle and ended screens close directly; while matching or in a call, the back key asks
        // for confirmation instead.
        switch (matchState) {
            case STATE_IDLE:
                super.onBackPressed();
                break;
            case STATE_MATCHING:
                confirmLeaveMatch();
                break;
            case STATE_MATCHED:
                confirmLeaveMatch();
                break;
            case STATE_ENDED:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(matchState==STATE_MATCHING){
                    showToast(getResString(R.string.txt_matching_busy_please_try_again_later));
                    matchState = STATE_IDLE;
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                    handler.removeMessages(2);
                    stopRippleAnimation();
                    tipText.setText(getResString(R.string.who_i_met));
                    startMatchButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onUserOffline(int uid) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (matchState != STATE_ENDED) {
                    if (matchTimer != null) {
                        matchTimer.cancel();
                        matchTimer = null;
                    }
                    leaveChannel();
                }
            }
        });
    }

    @Override
    public void onUserJoined(int uid) {

    }

    @Override
    public void onJoinSuccess(int uid) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matchState = STATE_MATCHED;
                showMatchEnding();
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
                startCountDown();
            }
        });


    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onAudioVolume(final List<IRtcEngineEventHandler.AudioVolumeInfo> volumes) {

        if (matchState == STATE_MATCHED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (IRtcEngineEventHandler.AudioVolumeInfo info : volumes) {
                        if (info.volume > 30) {
                            if (info.uid == 0) {
                                if (!BaseUtils.isNull(leftBorderView)
                                        && !BaseUtils.isNull(handler)) {
                                    leftBorderView.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            leftBorderView.setVisibility(View.INVISIBLE);
                                        }
                                    }, 1500);
                                } else {
                                    return;
                                }
                            } else {
                                if (!BaseUtils.isNull(rightBorderView)
                                        && !BaseUtils.isNull(handler)) {
                                    rightBorderView.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rightBorderView.setVisibility(View.INVISIBLE);
                                        }
                                    }, 1500);
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 发送礼物
     */
    @Override
    public void onSendGift(int giftId, int giftNum, boolean isZeroShop) {
        // A gift needs a partner with a non-zero id. isZeroShop selects the GivingBackP request;
        // otherwise a GivingGiftP request carrying gift id, count and target id is sent.
        if (matchForm.getUser_info().getId() == 0) {
            return;
        }
        if (isZeroShop) {
            GivingBackP givingBackParams = new GivingBackP(giftId, giftNum, String.valueOf(matchForm.getUser_info().getId()), 2);
            getRandomMatchPresenter().sendGiftBack(givingBackParams);
        } else {
            GivingGiftP giftParams = new GivingGiftP(giftId, giftNum, 0, String.valueOf(matchForm.getUser_info().getId()), 2);
            getRandomMatchPresenter().sendGift(giftParams);
        }
    }

    @Override
    public void onStep(int i, double v) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onFinished() {
        // When the SVGA finishes, hides its view, clears the SVGA gate and tries the next queued
        // gift, which still waits if a tip is on screen.
        giftSvgaView.setVisibility(View.GONE);
        isSvgaPlaying = false;
        playNextGift();
        MLog.e("XX", "SVGA礼物播放完了");
    }

    /**
     * Inner handler holding the context weakly: what 1 hides the gift tip after its 3 s display,
     * and what 2 spawns the next avatar bubble. Messages that arrive after the context is
     * collected are dropped.
     */
    private class MyHandler extends Handler {
        WeakReference<Context> contextRef;

        MyHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            if (BaseUtils.isNull(contextRef.get())) {
                return;
            }
            switch (message.what) {
                case 1:
                    //隐藏礼物提示
                    hideGiftTip();
                    break;
                case 2:
                    //添加头像气泡
                    spawnAvatarBubble();
                    break;
            }
        }
    }

    /**
     * Joins only when both the channel key and the channel name are present. It registers this
     * activity as the SDK listener, takes the broadcaster role and joins with the local user's id;
     * onJoinSuccess then drives the call screen.
     */
    public void joinChannel3() {
        MLog.debug("wyb", "joinChannel()");
        if (BaseUtils.isEmptyString(matchForm.getChannel_key()) || BaseUtils.isEmptyString(matchForm.getChannel_name())) {
            MLog.debug("wyb", "Channel_key = " + matchForm.getChannel_key() + " Channel_name = " + matchForm.getChannel_name());
            return;
        }
      AgoraHelper.getInstance().setListener(this);
        AgoraHelper.getInstance().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        AgoraHelper.getInstance().joinChannel(1, matchForm.getChannel_key(), matchForm.getChannel_name(), UserControllerImpl.getInstance().getCurrentLocalUser().getId());

    }

    /**
     * WebSocket消息广播接收器
     */
    class WebSocketBrod extends BroadcastReceiver {

        /**
         * Broadcasts are ignored once the activity is destroyed, and also when they carry no
         * action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if(BaseUtils.isActivityDestroyed(RandomMatchActivity.this)){
                return;
            }

            String action = intent.getAction();
            if (intent.getAction() == null) {
                MLog.debug("wyb", "Action = null");
                return;
            }
            if ("rand_matching".equals(action)) {  //随机匹配成功
                // A non-null match cancels the presenter's pending match and joins the channel; if
                // a popup exists and the partner id is non-zero, it also aims the popup at that
                // partner.
                matchForm = intent.getParcelableExtra("parcel"); //从本地广播获取匹配数据
                if (!BaseUtils.isNull(matchForm)) {
                    getRandomMatchPresenter().cancelMatch();
                    joinChannel3();
                    if (giftPopup != null) {
                        if (matchForm.getUser_info().getId() != 0) {
                            giftPopup.setSingleTargetUserId(matchForm.getUser_info().getId());
                        }
                    }
                }

            } else if ("send_gift".equals(action)) { //礼物通知
                // Only gifts with src 2 whose channel name equals the current match's channel join
                // the queue.
                giftMsgForm = intent.getParcelableExtra("parcel");
                //如果是随机匹配下的礼物
                if (!BaseUtils.isNull(giftMsgForm) &&
                        giftMsgForm.getSrc() == 2 &&
                        BaseUtils.isEqualValue(giftMsgForm.getChannel_name(), matchForm.getChannel_name())) {
                    giftQueue.add(giftMsgForm.getGift());
                    playNextGift();
                }
            }
        }
    }

    /**
     * 展示送礼提示
     */
    public void playNextGift() {

        // Returns while a tip or SVGA is active or the queue is empty; the tip-hide and
        // SVGA-finish callbacks call it again, which drains the queue one gift at a time.
        if (isGiftShowing || isSvgaPlaying || BaseUtils.isEmptyList(giftQueue)) {
            return;
        }
        // The head of the queue is shown and removed. render_type 2 also plays the SVGA animation
        // alongside the tip, so both flags must clear before the next gift shows.
        GiftNotifyB giftNotification = giftQueue.get(0);

        //SVGA礼物
        if (giftNotification.getRender_type() == 2) {
            playGiftSvga(giftNotification);
        }
        showGiftTip(giftNotification); //对应礼物TIPS
        giftQueue.remove(0);
    }

    /**
     * 播放svga礼物效果
     */
    public void playGiftSvga(GiftNotifyB giftNotification) {
        // The flag is set before playback starts, so a gift arriving meanwhile waits for
        // onFinished.
        isSvgaPlaying = true;
        BaseUtils.showGift(giftSvgaView, giftNotification.getSvga_image_url(), null);
    }

    /**
     * 礼物Tip
     */
    public void showGiftTip(GiftNotifyB giftNotification) {
        isGiftShowing = true;
        // A sender equal to the partner id means the partner sent the gift; otherwise the text
        // reads as sent by the user. The second line is the name plus " X" plus the count, e.g. a
        // count of 3 ends in " X3".
        if (giftNotification.getSender_id() == matchForm.getUser_info().getId()) {
            giftTipText.setText(R.string.they_gave_you);
        } else {
            giftTipText.setText(R.string.you_give_away);
        }
        giftNameText.setText(giftNotification.getName() + " X" + giftNotification.getNum());
        if (!BaseUtils.isEmptyString(giftNotification.getImage_small_url()))
            imagePresenter.loadImage(giftNotification.getImage_small_url(), giftImage);

        // Slides the tip in from one own width to the right over 500 ms; when the slide ends,
        // message 1 is queued to run 3000 ms later and start hideGiftTip.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        giftTipsLayout.startAnimation(animation);
        giftTipsLayout.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessageDelayed(1, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 隐藏礼物Tip
     */
    public void hideGiftTip() {
        // Slides the tip back out to the right over 300 ms; only after the slide ends is the tip
        // hidden, isGiftShowing cleared and the next gift started.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        giftTipsLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftTipsLayout.setVisibility(View.GONE);
                isGiftShowing = false;
                playNextGift();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds the partner card once from matchForm and reuses the dialog afterwards, so later
     * changes to matchForm do not appear when the card is reopened.
     */
    private void showOtherUserCard() {
        if (!BaseUtils.isNull(userCardDialog))
            userCardDialog.show();
        else {
            userCardDialog = new Dialog(this, R.style.custom_dialog2);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_basic_card, null);

            userCardDialog.setContentView(view);
            userCardDialog.setCancelable(true);
            //获取对话框所在的窗体
            Window dialogWindow = userCardDialog.getWindow();
            if (dialogWindow != null) {
                // The window gets a transparent background, full width and content height.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            CircleImageView userAvatar = (CircleImageView) view.findViewById(R.id.civ_user_avatar);

            ImageView closeImg = (ImageView) view.findViewById(R.id.img_close);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userCardDialog.dismiss();
                }
            });
            TextView userNameText = (TextView) view.findViewById(R.id.txt_user_name);
            ImageView sexImage = (ImageView) view.findViewById(R.id.img_sex);
            TextView userContentText = (TextView) view.findViewById(R.id.txt_user_content);

            followCardButton = (Button) view.findViewById(R.id.btn_follow_card);
            followCardButton.setOnClickListener(this);

            if(!BaseUtils.isEmptyString(matchForm.getUser_info().getOther_avatar_url())){
                imagePresenter.loadImageWithPlaceholder(matchForm.getUser_info().getOther_avatar_url(),userAvatar, R.drawable.avatar_default_round);
            }

            if (!BaseUtils.isEmptyString(matchForm.getUser_info().getNickname()))
                userNameText.setText(matchForm.getUser_info().getNickname());
            else
                userNameText.setText("");

            if (!BaseUtils.isEmptyString(matchForm.getUser_info().getCity_name())){
                userContentText.setText(matchForm.getUser_info().getCity_name());
            }
            // The details build one text line: city, then age unless it is empty or "0", then
            // height unless it is 0. E.g. city A, age 25 and height 170 give "A | 25 | 170".
            if (!BaseUtils.isEmptyString(matchForm.getUser_info().getAge()) && !matchForm.getUser_info().getAge().equals("0")){
                userContentText.setText(userContentText.getText().toString() + " | " + matchForm.getUser_info().getAge());
            }
            if (matchForm.getUser_info().getHeight() != 0) {
                userContentText.setText(userContentText.getText().toString() + " | " + matchForm.getUser_info().getHeight() );
            }

            // Sex 1 shows the boy icon; any other value shows the girl icon.
            if (matchForm.getUser_info().getSex() == 1) {
                sexImage.setImageResource(R.drawable.icon_sex_boy);
            } else {
                sexImage.setImageResource(R.drawable.icon_sex_girl);
            }
            userCardDialog.show();
        }

    }


    /**
     * 开始波纹放大和气泡的渲染
     */
    private void startRippleAnimation() {
        // Starts the ripple, caches the sizes used to place bubbles and schedules the first bubble
        // (message 2) after a delay from randomBetween(1, 3).
        rippleView.startRippleAnimation();
        cacheRippleSize();
        handler.sendEmptyMessageDelayed(2, BaseUtils.randomBetween(1, 3));
    }

    /**
     * 停止波纹动画
     */
    private void stopRippleAnimation() {
        rippleView.stopRippleAnimation();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference, unregisters the receiver, drops pending tip and bubble
        // messages and stops the ripple, so queued tip-hide and bubble messages do not run
        // afterwards.
        super.onDestroy();
        if (instance != null && instance.get() != null) {
            instance = null;
        }
        if (webSocketReceiver != null) {
            broadcastManager.unregisterReceiver(webSocketReceiver);
            broadcastManager = null;
            webSocketReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopRippleAnimation();
    }

    @Override
    public boolean isApplySystemBarTint() {
        // The activity sets its own transparent status bar in onCreateContent.
        return false;
    }

    /**
     * Reads the ripple view's current size, which is zero if the view has not been laid out yet,
     * and converts the bubble size (45 dp) and the center gap (48 dp) to pixels.
     */
    public void cacheRippleSize() {
        rippleHeight = rippleView.getHeight();
        rippleWidth = rippleView.getWidth();
        avatarSize = BaseUtils.dpToPx(this, 45);
        avatarPadding = BaseUtils.dpToPx(this, 48);
    }

    /**
     * 产生头像气泡
     */
    public void spawnAvatarBubble() {

        // Works only while MATCHING, so once the state changes no bubble is added and no new
        // message 2 is queued.
        if ((matchState == STATE_MATCHING)) {
            // Picks a top-left corner inside the ripple; a spot inside the central square is
            // rejected and redrawn by recursion. E.g. with width 600 px, size 90 px and padding 96
            // px, x is kept if it is above 396 or below 114; otherwise y must lie outside its own
            // band.
            int bubbleX = BaseUtils.randomBetween(0, rippleWidth - avatarSize); //头像随机位置
            int bubbleY = BaseUtils.randomBetween(0, rippleHeight - avatarSize); //头像随机位置
            //如果头像在中心位置，重新随机
            if (bubbleX > rippleWidth / 2 + avatarPadding ||
                    bubbleX < rippleWidth / 2 - avatarSize - avatarPadding ||
                    bubbleY > rippleHeight / 2 + avatarPadding ||
                    bubbleY < rippleHeight / 2 - avatarSize - avatarPadding) {

                // The bubble shows a random avatar URL from the start-match user list, with a
                // faint white 1 dp border, and is placed by its top-left margins.
                final CircleImageView bubbleView = new CircleImageView(rippleView.getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
                params.setMargins(bubbleX, bubbleY, 0, 0);
                bubbleView.setLayoutParams(params);
                imagePresenter.loadImageWithPlaceholder(startMatchInfo.getUser_lists().get(BaseUtils.randomBetween(0, startMatchInfo.getUser_lists().size() - 1)),bubbleView,R.mipmap.icon_avatar_default);
                bubbleView.setBorder(Color.parseColor("#4DFFFFFF"), BaseUtils.dpToPx(this, 1));
                rippleView.addView(bubbleView);

                // Fades in over a random 2000 to 6000 ms, fades back out over the same time
                // because of REVERSE with one repeat, then removes itself. The next bubble is
                // scheduled separately in the same range, so several bubbles can overlap.
                long duration = BaseUtils.randomBetween(ANIMATION_MIN_DURATION, ANIMATION_MAX_DURATION);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                alphaAnimation.setRepeatCount(1);
                alphaAnimation.setDuration(duration);
                bubbleView.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rippleView.removeView(bubbleView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                handler.sendEmptyMessageDelayed(2, BaseUtils.randomBetween(ANIMATION_MIN_DURATION, ANIMATION_MAX_DURATION));

            } else {
                spawnAvatarBubble();
            }
        }
    }

    /**
     * 显示匹配提示
     */
    private void showMatchTip() {
        // Built once and reused. The non-VIP cost text comes from the app config when it is
        // present, and the dialog cannot be dismissed except by its button, which cancels it
        // through onClick.
        if (tipDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            tipDialog = new Dialog(this, R.style.custom_dialog2);
            View view = inflater.inflate(R.layout.pop_match_tip, null);
            view.findViewById(R.id.btn_i_konw).setOnClickListener(this);

            TextView tipText = (TextView) view.findViewById(R.id.tv_add_number);
            if (!BaseUtils.isNull(UserControllerImpl.getInstance().getAppConfig())) {
                if (!BaseUtils.isEmptyString(UserControllerImpl.getInstance().getAppConfig().getNone_vip_need_ormosia())){
                    tipText.setText(UserControllerImpl.getInstance().getAppConfig().getNone_vip_need_ormosia());
                }
            }
            tipDialog.setContentView(view);
            tipDialog.setCancelable(false);
        }
        tipDialog.show();
    }


    /**
     * 显示会员专享提示
     */
    private void showVipPrompt() {
        // VIP prompt shown during the wait: confirming opens the membership page, and cancelling
        // does nothing.
        DialogForm form=new DialogForm();
        form.setTitle(getResString(R.string.txt_member_prompt));
        form.setContent(getResString(R.string.txt_open_vip_to_match));
        form.setLeft_txt(getResString(R.string.cancel));
        form.setRight_txt(getResString(R.string.join_membership));


        BaseDialog.getInstance().showCommonDialog(this, form, new IBaseDialogListener(){
            @Override
            public void rightListener() {
                getRandomMatchPresenter().getController().getPageRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {

            }
        });


    }

    /**
     * 匹配成功，对方不在房间
     */
    private void showNoGoRoomDialog(final MatchNoGoRoomP noGoRoom) {
        // Cancels any common dialog still showing, such as the VIP prompt, so the no-room dialog
        // is not stacked on top of it.
        if(BaseDialog.getInstance().dialog!=null&&BaseDialog.getInstance().dialog.isShowing()){
            BaseDialog.getInstance().dialog.cancel();
            BaseDialog.getInstance().dialog=null;
        }
        DialogForm form=new DialogForm();
        form.setTitle(getResString(R.string.txt_member_prompt));
        form.setContent(getResString(R.string.txt_match_no_go_room));
        form.setLeft_txt(getResString(R.string.cancel));
        form.setRight_txt(getResString(R.string.go_see_see));


        BaseDialog.getInstance().showCommonDialog(this, form, new IBaseDialogListener(){
            @Override
            public void rightListener() {
                // A non-zero room id opens that live room; otherwise the error URL opens. Either
                // way this screen closes.
                if (noGoRoom.getRoom_id() != 0) {
                    LiveRoomForm roomForm = new LiveRoomForm();
                    roomForm.id = noGoRoom.getRoom_id();
                    BaseControllerFactory.getAppController().gotoLiveRoom(roomForm);
                } else {
                    BaseControllerFactory.getFunctionController().getPageRouter().openWeex(noGoRoom.getError_url());
                }
                RandomMatchActivity.this.finish();
            }

            @Override
            public void leftListener() {

            }
        });


    }

    /**
     * 显示免费匹配次数已用完，提示升级成(VIP会员)会员
     */
    private void showNoFreeMatchDialog(StartMatchP startMatch) {
        DialogForm form=new DialogForm();
        form.setTitle(getResString(R.string.txt_member_prompt));
        // The server's reason takes precedence over the default text. The left button shows the
        // required amount before its label and opens the products page; the right button opens the
        // membership page.
        if(!TextUtils.isEmpty(startMatch.getError_reason())){
            form.setContent(startMatch.getError_reason());
        }else{
            form.setContent(getResString(R.string.txt_today_free_number_run_out));
        }
        form.setLeft_txt(startMatch.getNeed_ormosia()+getResString(R.string.txt_ormosia_match));
        form.setRight_txt(getResString(R.string.txt_become_member));


        BaseDialog.getInstance().showCommonDialog(this, form, new IBaseDialogListener(){
            @Override
            public void rightListener() {
                getRandomMatchPresenter().getController().getPageRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }
        });

    }

    private void showRechargeDialog() {

        DialogForm form=new DialogForm();
        form.setTitle(getResString(R.string.txt_member_prompt));
        form.setContent(getResString(R.string.txt_member_prompt_recharge));
        form.setRight_txt(getResString(R.string.go_to_prepaid));
        form.setLeft_txt(getResString(R.string.cancel));


        // Shown on the activity that RuntimeData reports as current, which need not be this one.
        BaseDialog.getInstance().showCommonDialog(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener(){
            @Override
            public void rightListener() {
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {

            }
        });



    }

    /**
     * 确认离开匹配
     */
    private void confirmLeaveMatch() {
        DialogForm form=new DialogForm();
        form.setTitle(getResString(R.string.txt_member_prompt));
        form.setContent(getResString(R.string.whether_close_matching_chat));
        form.setLeft_txt(getResString(R.string.cancel));
        form.setRight_txt(getResString(R.string.confirm));


        BaseDialog.getInstance().showCommonDialog(this, form, new IBaseDialogListener(){
            @Override
            public void rightListener() {
                // While matching, confirming cancels the request and closes the screen. In a call,
                // it stops the countdown, leaves the channel and tells the presenter the match was
                // dismissed, staying on screen for the summary that the leave callback brings.
                switch (matchState) {
                    case STATE_MATCHING:
                        getRandomMatchPresenter().cancelMatch();
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            waitTimer = null;
                        }
                        finish();
                        break;
                    case STATE_MATCHED:
                        if (matchTimer != null) {
                            matchTimer.cancel();
                            matchTimer = null;
                        }
                        leaveChannel();
                        getRandomMatchPresenter().dismissMatch(matchForm.getUser_info().getId());
                        break;
                    default:
                }
            }

            @Override
            public void leftListener() {

            }
        });


    }

    /**
     * Membership prompt for sending messages, built the same way as the other common dialogs.
     */
    private void showMemberChatPrompt() {
        DialogForm form=new DialogForm();
        form.setTitle(getResString(R.string.txt_kindly_reminder));
        form.setContent(getResString(R.string.txt_members_can_use_send_message));
        form.setLeft_txt(getResString(R.string.cancel));
        form.setRight_txt(getResString(R.string.join_membership));


        BaseDialog.getInstance().showCommonDialog(this, form, new IBaseDialogListener(){
            @Override
            public void rightListener() {
                getRandomMatchPresenter().getController().getPageRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {

            }
        });


    }

}
