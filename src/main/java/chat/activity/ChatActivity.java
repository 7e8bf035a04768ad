/*
 * A chat screen for one friend. It builds the friend from the launch form and loads history
 * through ChatPresenter, which reports back through IChatView callbacks such as showChatList and
 * showSentMessage. Text, image, voice, emoji and gift sends each fill the shared pendingMessage
 * and hand it to ChatPresenter.sendMessage. Clicks enter onClick, which wraps them in a
 * SingleClickAspect around advice whose closure calls handleViewClick. EventBus events bring
 * incoming messages and last-message updates. svgaPlaying lets only one gift animation run until
 * onFinished clears it. The friend relation value, 0 to 3, picks the state of the add-friend bar.
 */
package chat.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.ChatUtils;
import chat.adapter.ChatAdapter;
import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;
import chat.iview.IChatView;
import chat.presenter.ChatPresenter;

import com.app.activity.BaseActivity;
import com.app.activity.BaseCameraActivity;
import com.app.agoralib.RTMAgoraHelper;
import com.app.baseproduct.audio.AudioRecoder;
import com.app.baseproduct.audio.IAudioRecoder;
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.ChatForm;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.form.LiveRoomForm;
import com.app.form.SimpleForm;
import com.app.hx.chat.EaseVoiceRecorderView;
import com.app.hx.main.HXHelper;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.views.EmojiController;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.RuntimeData;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.EmojiB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.ui.ICustomDialogClick;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import demo.tuboshu.com.chatlib.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseCameraActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, IChatView, IAudioRecoder, SendGiftListener, XRecyclerView.LoadingListener, SVGACallback {

    ///////////////////////////////// Data Layer///////////////////////////////////////
    /* 是否展示了用户信息 */
    private boolean friendInfoShown;

    /* 录音开始的时间 */
    private long recordStartTime;

    /* 录音对象 */
    private AudioRecoder audioRecorder;

    /* 当前登录用户 */
    private UserSimpleP selfUser;
    /* 好友信息 */
    UserSimpleP friendUser;
    /* 当前发送的聊天消息 */
    SendMessageP pendingMessage;
    /* 录音机权限请求码 */
    public final int permissionRequestCode = 10000;
    public final int messageType = 4;
    /* 消息通道，默认是mail */
    private String chatChannel = "mail";

    ///////////////////////////////// View////////////////////////////////////////
    /* SVGA动画 是否正在播放 */
    private boolean svgaPlaying;

    ////////////////////////////////// Layout/////////////////////////////////////
    /* 消息列表 */
    private XRecyclerView messageList;
    /* 礼物列表弹窗 */
    private PopupRoomGift giftPopup;
    /* Svga动画内容布局 */
    private SVGAImageView svgaView;
    /* 内容布局 */
    private RelativeLayout contentLayout;
    /* 输入框（文本消息） */
    private EditText inputEdit;
    /* 录音视图 */
    private EaseVoiceRecorderView voiceRecorderView;
    /* 图片按钮 */
    private View picButton;
    /* 礼物按钮 */
    private View giftButton;
    /* 视频按钮 */
    private View videoButton;
    /* 表情按钮 */
    private View emojiButton;
    /* （输入）切换到键盘按钮 */
    private View keyboardButton;
    /* 切换到语音按钮 */
    private View microButton;
    /* 相机按钮 */
    private View takePictureButton;
    /* 邀请（加入直播间）栏布局 */
    private View inviteLayout;
    /* 加好友栏布局 */
    View addFriendLayout;
    /* 发送按钮 */
    private TextView sendButton;
    /* 语音输入按钮 */
    private TextView recordText;
    /* 邀请内容 */
    private TextView inviteContent;
    /* 邀请按钮 */
    private TextView inviteButton;
    /* 加好友按钮 */
    private TextView addFriendButton;
    /* 加好友邀请内容 */
    private TextView addFriendContent;
    /* 加好友小红点 */
    private TextView addFriendRedDot;
    /* 添加按钮 */
    private ImageView addButton;
    /* 更多布局 */
    private View moreLayout;

    /* 表情输入控制器 */
    private EmojiController emojiController;

    /* 消息适配器 */
    private ChatAdapter chatAdapter;
    /* 聊天内容控制器 */
    private ChatController chatController;

    /* 视频聊天Dialog */
    private VideoChatDialog videoChatDialog;

    ////////////////////////////////// Presenter///////////////////////////////////////
    /* 聊天P */
    private ChatPresenter chatPresenter;

    ////////////////////////////////// Other/////////////////////////////////////
    private static JoinPoint.StaticPart joinPointStaticPart;
    private String mediaPath;

    static {
        // Builds the static join point once, at class load, so every onClick call can make its
        // JoinPoint from it.
        initJoinPoints();
    }

    /* 构建 onClick 切面所用的静态连接点 */
    private static void initJoinPoints() {
        // The static part records the onClick signature (public, one View parameter named v, void
        // return), so the JoinPoint handed to SingleClickAspect describes this method.
        Factory factory = new Factory("ChatActivity.java", ChatActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "chat.activity.ChatActivity", "android.view.View", "v", "", "void"), 636);
    }

    /**
     * The base activity gets the same lazily created ChatPresenter that every other caller here
     * uses.
     */
    @Override
    protected Presenter getPresenter() {
        return getChatPresenter();
    }

    /* Activity创建 */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        super.onCreateContent(savedInstanceState);
        // Registering here lets receiveMessage, onRefreshList and onMainThread receive events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /* 初始化View */
    @Override
    protected void initializeView() {
        // Marks the chat page as open; onDestroy sets the flag back to false.
        HXHelper.getInstance().getHxUI().setChatPageOpen(true);
        chatController = ChatController.getInstance();
        audioRecorder = new AudioRecoder(this);
        audioRecorder.checkAudioPermissions();
        friendUser = new UserSimpleP();
        // The friend starts as a shell built from the launch form. Integer.parseInt throws
        // NumberFormatException for a non-numeric user_id, and this call is outside the try below.
        final ChatForm form = (ChatForm) getParam();
        friendUser.setNickname(form.getNickname());
        friendUser.setAvatar_small_url(form.getAvator());
        friendUser.setId(Integer.parseInt(form.getUser_id()));
        friendUser.setEmchat_id(form.getEmchat_id());
        setTitle(friendUser.getNickname());
        // If setting up the shared ChatController throws, the method returns here, so none of the
        // views below are looked up or bound.
        try {
            chatController.setChatKey(friendUser.getEmchat_id());
            chatController.setStatus(Integer.parseInt(form.getUser_id()));
            chatController.setSource(chatChannel);
        } catch (Exception ex) {
            return;
        }

        messageList = (XRecyclerView) findViewById(R.id.rc_messages);
        // Loading more is turned off. History comes only through the initial load and through
        // pull-to-refresh (onRefresh).
        messageList.setLoadingMoreEnabled(false);
        keyboardButton = findViewById(R.id.iv_keyboard);
        microButton = findViewById(R.id.iv_micro);
        inputEdit = (EditText) findViewById(R.id.et_input);
        recordText = (TextView) findViewById(R.id.tv_record);
        picButton = findViewById(R.id.iv_pic);
        giftButton = findViewById(R.id.iv_gift);
        addButton = (ImageView) findViewById(R.id.iv_add);
        sendButton = (TextView) findViewById(R.id.tv_send);
        moreLayout = findViewById(R.id.ll_up);
        takePictureButton = findViewById(R.id.iv_take_picture);

        voiceRecorderView = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
        contentLayout = (RelativeLayout) findViewById(R.id.v_content);
        svgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        recordText = (TextView) findViewById(R.id.tv_record);
        //设置动画循环次数
        svgaView.setLoops(1);

        // Starts in text mode: the input and micro button are shown, and the keyboard button and
        // record label are hidden. The next two lines repeat part of this.
        showTextInputMode();
        showView(microButton);
        hideView(keyboardButton);

        selfUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        // The presenter gets both the sender and the receiver before the first loadChatList, whose
        // result comes back through showChatList.
        getChatPresenter().setUsers(selfUser, friendUser);
        chatAdapter = new ChatAdapter(this, this);
        chatAdapter.setCurrentUser(selfUser);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageList.setAdapter(chatAdapter);

        videoButton = findViewById(R.id.iv_video);

        inviteButton = (TextView) findViewById(R.id.tv_invite_btn);
        inviteContent = (TextView) findViewById(R.id.tv_invite_content);
        inviteLayout = findViewById(R.id.v_invite);
        emojiButton = findViewById(R.id.iv_emoji);
        addFriendLayout = findViewById(R.id.rl_add_friend);
        addFriendButton = (TextView) findViewById(R.id.tv_addfriend);
        addFriendContent = (TextView) findViewById(R.id.tv_addfriend_content);
        addFriendRedDot = (TextView) findViewById(R.id.tv_addfriend_red);
        // The first history load. Its result arrives in showChatList, which also shows the friend
        // card and the relation bar.
        getChatPresenter().loadChatList();
    }

    @Override
    protected void initializeListener() {
        // The activity itself is the text watcher, the click listener for every button and the
        // editor action listener, so all of these paths meet in this class.
        inputEdit.addTextChangedListener(this);
        keyboardButton.setOnClickListener(this);
        microButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);

        // Passing this makes the title-bar pictures click into onClick too. In handleViewClick the
        // view_top_left branch finishes the activity and the view_top_right branch opens chat
        // settings.
        setLeftPic(R.drawable.icon_black_back, this);
        setRightPic(R.drawable.img_chat_more, this);

        messageList.setLoadingListener(this);
        inputEdit.setOnEditorActionListener(this);
        addFriendButton.setOnClickListener(this);
        setupVoiceRecordTouch();
        svgaView.setCallback(this);

        // Touching the list collapses the more panel, resets the add icon and hides the keyboard.
        // Returning false leaves the touch to the list, so scrolling still works.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideView(moreLayout);
                addButton.setImageResource(R.drawable.icon_chat_bottom_add);
                BaseUtils.hideKeyboard(ChatActivity.this);
                return false;
            }
        });
        videoButton.setOnClickListener(this);

    }

    /* 展示对方用户信息卡片 */
    private void showFriendCard(final UserSimpleP user) {
        // A null user does nothing. After one successful run friendInfoShown is true, so the card
        // is built at most once per activity. The later scroll calls add one extra position while
        // that flag is true.
        if (BaseUtils.isNull(user) || friendInfoShown) {
            return;
        }
        // Copies the server id and chat id into friendUser; complaint links and sends read
        // friendUser later.
        friendUser.setEmchat_id(user.getEmchat_id());
        friendUser.setId(user.getId());
        // Passing contentLayout with attachToRoot false gives the card layout params without
        // adding it to contentLayout.
        View appBarView = LayoutInflater.from(this).inflate(R.layout.layout_con_details, contentLayout, false);
        messageList.a(appBarView);
        CircleImageView avatarImage = (CircleImageView) appBarView.findViewById(R.id.iv_head);
        TextView nameText = (TextView) appBarView.findViewById(R.id.tv_name);
        TextView contentText = (TextView) appBarView.findViewById(R.id.tv_content);
        TextView descriptionText = (TextView) appBarView.findViewById(R.id.tv_description);
        TextView promptText = (TextView) appBarView.findViewById(R.id.tv_prompt);
        ImagePresenter imagePresenter = new ImagePresenter(0);
        if (!BaseUtils.isNull(user)) {
            imagePresenter.loadImageWithPlaceholder(user.getAvatar_small_url(), avatarImage, R.drawable.avatar_default_round);
            // Tapping the avatar opens the friend's detail page for user.getId().
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseControllerFactory.getAppController().gotoOtherDetails(user.getId(), 1);
                }
            });
        }
        if (!BaseUtils.isEmptyString(user.getNickname())) {
            nameText.setText(user.getNickname());
        }

        if (!BaseUtils.isEmptyString(user.getChat_tip())) {
            contentText.setText(user.getChat_tip());
        }

        // Province, age and occupation are joined with " | ", and each empty part is skipped.
        // Example: empty province, age 25 and occupation Nurse give "25岁 | Nurse"; with a province
        // P it becomes "P | 25岁 | Nurse".
        if (!BaseUtils.isEmptyString(user.getProvince_name())) {
            descriptionText.setText(user.getProvince_name());
        } else {
            descriptionText.setText("");
        }

        if (!BaseUtils.isEmptyString(user.getAge())) {
            if (BaseUtils.isEmptyString(descriptionText.getText().toString())) {
                descriptionText.setText(user.getAge() + "岁");
            } else {
                descriptionText.setText(descriptionText.getText().toString() + " | " + user.getAge() + "岁");
            }
        }

        if (!BaseUtils.isEmptyString(user.getOccupation_name())) {
            if (BaseUtils.isEmptyString(descriptionText.getText().toString())) {
                descriptionText.setText("" + user.getOccupation_name());
            } else {
                descriptionText.setText(descriptionText.getText().toString() + " | " + user.getOccupation_name());
            }
        }

        // If the tip lacks the txt_jubao string, indexOf returns -1 and no span is set, so the
        // tip shows as plain text. If the tip has that text at index 10 with length 2, the span
        // covers 10 to 12.
        if (!BaseUtils.isEmptyString(user.getSystem_tip())) {
            String string = user.getSystem_tip();
            int start = string.indexOf(getString(R.string.txt_jubao));
            int end = start + getString(R.string.txt_jubao).length();

            SpannableString ss = new SpannableString(string);
            UnderlineSpan span = new UnderlineSpan();
            if (start >= 0) {
                ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The click opens the complaint page for friendUser's id, read at click time.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    BaseControllerFactory.getController().getAppController().openWeex("url://m/complaints?user_id=" + friendUser.getId());
                }
            };
            if (start >= 0) {
                ss.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
            promptText.setMovementMethod(LinkMovementMethod.getInstance());

            promptText.setText(ss);
            promptText.setVisibility(View.VISIBLE);
        } else {
            promptText.setVisibility(View.GONE);
        }

        // The input hint comes from ormosia_tip; an empty tip clears any earlier hint.
        if (BaseUtils.isEmptyString(user.getOrmosia_tip())) {
            inputEdit.setHint("");
        } else {
            inputEdit.setHint(user.getOrmosia_tip());
        }
        // Set last, so only the null-user return above leaves the flag false and lets a later call
        // build the card.
        friendInfoShown = true;
    }

    /* 设置语音输入的触摸 */
    private void setupVoiceRecordTouch() {
        // Press and hold records; lifting stops. The activity was given to AudioRecoder as its
        // IAudioRecoder, whose onStart2 and onRecordFinished overrides live in this class.
        recordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // A new path, named by the current millisecond and ending in .mp3, is built on
                // every touch event, but only ACTION_DOWN uses it.
                String path = FileUtil.getSavePath() + File.separator + System.currentTimeMillis() + ".mp3";
                // Only DOWN and UP do anything; other actions, such as MOVE or CANCEL, change
                // nothing.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        recordText.setText(R.string.txt_recording);
                        audioRecorder.start2(path);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        MLog.d("XX", "录音结束");
                        recordText.setText(R.string.txt_press_speak);
                        audioRecorder.stop();
                        break;
                    }
                }
                // Returning true consumes every event; a view that refuses ACTION_DOWN gets no
                // ACTION_UP, and then recording would never stop here.
                return true;
            }
        });
    }

    /* 收到消息（返回聊天信息） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(@NotNull EventBusModel model) {

        // Only events with code 4 are handled here. onRefreshList also subscribes to EventBusModel
        // and handles code 2, so EventBus gives each event to both methods.
        if (BaseUtils.isNull(model) || model.getCode() != 4) {
            return;
        }
        // A gift animation starts only when a URL is present, gift_num is exactly 1 and no
        // animation is running. The message id is saved through ChatUtils before playback.
        if (!BaseUtils.isEmptyString(model.getUrl()) && model.getGift_num() == 1 && !svgaPlaying) {
            //播放Svga礼物的逻辑
            ChatUtils.saveRecordPlayGiftId(model.getMsg_id());
            BaseUtils.showGift(svgaView, model.getUrl(), null);
            svgaPlaying = true;
        }

        // The messages are added whether or not an animation started.
        chatAdapter.addMessages(model.getChatList());
        // When the local relation is 0 and the first incoming message reports 3, the friend has
        // applied, so the bar switches to the accept state. Example: local 0 and incoming 3 set
        // the relation to 3 and show "agree".
        if (friendUser.getUser_friend_relative() < 1 && model.getChatList().get(0).getUser_friend_relative() == 3) {
            friendUser.setUser_friend_relative(model.getChatList().get(0).getUser_friend_relative());
            showAcceptFriendState();
        }
        // A notice message sets the relation to 1 and hides the add-friend bar.
        if (model.getChatList().get(0).getMessage_type().equals("notice")) {
            friendUser.setUser_friend_relative(1);
            hideView(addFriendLayout);
        }

        // Example: with 10 items and the card shown, the list scrolls to position 11; without the
        // card it scrolls to 10.
        if (friendInfoShown) {
            messageList.scrollToPosition(chatAdapter.getItemCount() + 1);
        } else {
            messageList.scrollToPosition(chatAdapter.getItemCount());
        }
    }

    /*返回后展示礼物*/
    @Override
    public void showGift(GiftInfoP info) {
        // No info, or an empty gift list, hides the gift button and builds no popup, so the
        // iv_gift click finds giftPopup null and does nothing.
        if (BaseUtils.isNull(info) || BaseUtils.isEmptyList(info.getGifts())) {
            giftButton.setVisibility(View.GONE);
            return;
        }
        // A new popup is built on every call; onResume triggers loadGifts, so this can run on each
        // resume.
        giftPopup = new PopupRoomGift(getBaseContext(), this);
        giftPopup.setGiftInfo(info, 3);
        giftPopup.setRedBeanBalance(info.getOrmosia());
        giftButton.setVisibility(View.VISIBLE);
    }

    /*发送消息成功后的返回*/
    @Override
    public void showSentMessage(SendMessageP message, final ReportMessageP reportMessage) {
        // The server's record of the sent message. The balance, the relation and the video-call
        // channels below come from it.
        final ChatListDetailsP.ChatListDetailsB chat = reportMessage.getChat();
        // The emoji popup is dismissed only inside this branch, that is, only when a gift popup
        // exists.
        if (!BaseUtils.isNull(giftPopup)) {
            giftPopup.dismiss();
            if (!BaseUtils.isNull(emojiController)) {
                emojiController.dismiss();
            }
            giftPopup.setRedBeanBalance(chat.getOrmosia());
        }

        // A local relation of 0 with a server value of 3 after a send becomes 2, the waiting
        // state. receiveMessage stores 3 in the same case.
        if (friendUser.getUser_friend_relative() < 1 && chat.getUser_friend_relative() == 3) {
            friendUser.setUser_friend_relative(2);
            showWaitingFriendState();
        }
        chatAdapter.addMessage(chat);

        if (friendInfoShown) {
            messageList.scrollToPosition(chatAdapter.getItemCount() + 1);
        } else {
            messageList.scrollToPosition(chatAdapter.getItemCount());
        }
        // Clearing the input fires onTextChanged with empty text, which brings back the add button
        // and hides send.
        inputEdit.setText("");
        // Status 7 or 8 ends here, with no call setup and no source update.
        if (reportMessage.getChat().getStatus() == 7 || reportMessage.getChat().getStatus() == 8) {
            return;
        }
        //发起视频通话
        final PhoneChatP phoneChat = new PhoneChatP();
        // The controller source becomes the sent message's type before the video_call check, so
        // every send that gets past the status check sets it.
        ChatController.getInstance().setSource(message.getMessage_type());
        // Only video_call messages start a call. The PhoneChatP carries both avatars, the channel
        // name and keys from the server record (channel_key takes the sender key), the friend id
        // and the chat id.
        if (BaseUtils.isEqualValue(message.getMessage_type(), "video_call")) {
            MLog.d("zsh", "上报了");
            phoneChat.setAction("video_chat");
            phoneChat.setAvatar_small_url(friendUser.getAvatar_small_url());
            phoneChat.setSender_avatar_small_url(selfUser.getAvatar_small_url());
            phoneChat.setReceiver_avatar_small_url(friendUser.getAvatar_small_url());
            phoneChat.setChannel_name(reportMessage.getChat().getChannel_name());
            phoneChat.setChannel_key(reportMessage.getChat().getSender_channel_key());
            phoneChat.setSender_channel_key(reportMessage.getChat().getSender_channel_key());
            phoneChat.setReceiver_channel_key(reportMessage.getChat().getReceiver_channel_key());
            phoneChat.setUser_id(String.valueOf(friendUser.getId()));
            phoneChat.setChat_id(reportMessage.getChat().getId());

            // When not_need_rtm_notice is true, a local call dialog is shown. Otherwise the
            // friend's online status is queried over RTM and an invitation is sent.
            if (reportMessage.isNot_need_rtm_notice()) {
                // The dialog and its listener are built once. Later calls only swap the chat
                // through setChat, so onCountdownTick keeps reading waiting_time from the
                // reportMessage of the call that built the dialog.
                if (BaseUtils.isNull(videoChatDialog)) {
                    final Activity activity = RuntimeData.getInstance().getCurrentActivity();
                    // With no BaseActivity on top, no dialog is shown.
                    if (!(activity instanceof BaseActivity)) {
                        return;
                    }
                    videoChatDialog = new VideoChatDialog(activity, phoneChat, new VideoChatDialog.VideoChatListener() {
                        @Override
                        public void onAccept(String channelId, PhoneChatP mPhoneChat) {
                        }

                        @Override
                        public void onCancel(String channelId, PhoneChatP mPhoneChat) {
                            // Cancelling reports result 3 for the chat id and closes the dialog.
                            ChatController.getInstance().notifyVideoCallResult(mPhoneChat.getChat_id(), 3);
                            videoChatDialog.dismiss();
                        }

                        @Override
                        public void onTimeout(String channelId, PhoneChatP mPhoneChat) {
                            // A timeout reports result 5 for the channel id and leaves the dialog
                            // open.
                            ChatController.getInstance().notifyVideoCallResult(channelId, 5);
                        }

                        @Override
                        public void onCountdownTick(String channelId, int mCountdown, VideoChatDialog videoChatDialog) {
                            if (BaseUtils.isNull(videoChatDialog)) {
                                return;
                            }
                            // Example: with waiting_time 10 this fires at the tick where
                            // mCountdown equals 20, reports result 4 and closes the dialog.
                            if (mCountdown == 30 - reportMessage.getWaiting_time()) {
                                ChatController.getInstance().notifyVideoCallResult(channelId, 4);
                                videoChatDialog.dismiss();
                            }
                        }
                    });
                } else {
                    videoChatDialog.setChat(phoneChat);
                }
                videoChatDialog.show();
            } else {
                RTMAgoraHelper.getInstance().queryOnlineStatus(this, friendUser.getId(), new RTMAgoraHelper.IsOnlineListener() {
                    @Override
                    public void isOnLine(boolean isOnLine) {
                        // An offline friend gets a toast and result 3, and no invitation is sent.
                        if (isOnLine) {
                            RTMAgoraHelper.getInstance().sendCallInvitation(String.valueOf(friendUser.getId()), BaseUtils.toJson2(phoneChat));
                        } else {
                            showToast(getString(R.string.txt_video_other_offline));
                            ChatController.getInstance().notifyVideoCallResult(phoneChat.getChat_id(), 3);
                        }
                    }
                });
            }
        }
    }

    /* 打开用户详情 */
    @Override
    public void gotoUserDetails(SimpleForm form) {
        // Opens the detail page for the form's id.
        BaseControllerFactory.getAppController().gotoOtherDetails(form.getId(), 1);
    }

    /* 展示聊天记录、好友状态与直播间邀请 */
    @Override
    public void showChatList(List<ChatListDetailsP.ChatListDetailsB> list, UserSimpleP user, final ChatListDetailsP.ChatLiveRoomInfo liveRoomInfo) {
        // A non-null user replaces friendUser completely, so later reads use the server object
        // instead of the shell built from the launch form.
        if (!BaseUtils.isNull(user)) {
            friendUser = user;
        }
        if (!BaseUtils.isNull(user)) {
            // Relation 0 shows add, 1 hides the bar, 2 shows waiting and 3 shows accept. Any other
            // value leaves the bar as it is.
            if (user.getUser_friend_relative() == 0) {
                showAddFriendState();
            } else if (user.getUser_friend_relative() == 1) {
                hideView(addFriendLayout);
            } else if (user.getUser_friend_relative() == 2) {
                showWaitingFriendState();
            } else if (user.getUser_friend_relative() == 3) {
                showAcceptFriendState();
            }
        }
        // After the first successful call the card is not built again.
        showFriendCard(user);
        // The title prefers the friend note, then the nickname. If both are empty the earlier
        // title stays.
        if (!BaseUtils.isEmptyString(friendUser.getFriend_note())) {
            setTitle(friendUser.getFriend_note());
        } else if (!BaseUtils.isEmptyString(friendUser.getNickname())) {
            setTitle(friendUser.getNickname());
        }
        if (BaseUtils.isNull(chatController)) {
            chatController = ChatController.getInstance();
        }
        // The controller is keyed again with the possibly updated chat id and user id.
        chatController.setChatKey(friendUser.getEmchat_id());
        chatController.setStatus(friendUser.getId());
        // On the first load the adapter is cleared, so the list shows only this result.
        if (chatPresenter.isFirstLoad()) {
            chatAdapter.clearMessages();
        }
        if (!BaseUtils.isEmptyList(list)) {
            // Into an empty adapter, the list scrolls to the end (count, plus one with the card).
            // Otherwise the position comes from the batch size. Example: 20 new items with the
            // card shown scroll to 22; without the card, to 21.
            if (chatAdapter.getItemCount() == 0) {
                chatAdapter.addMessages(list);
                if (friendInfoShown) {
                    messageList.scrollToPosition(chatAdapter.getItemCount() + 1);
                } else {
                    messageList.scrollToPosition(chatAdapter.getItemCount());
                }
            } else {
                chatAdapter.addMessages(list);
                if (friendInfoShown) {
                    messageList.scrollToPosition(list.size() + 2);
                } else {
                    messageList.scrollToPosition(list.size() + 1);
                }
            }
        }
        // The invite bar shows only for a room id above 0. The title text is set only when
        // non-empty, so earlier text can remain.
        if (!BaseUtils.isNull(liveRoomInfo) && liveRoomInfo.getId() > 0) {
            inviteLayout.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
        if (!BaseUtils.isNull(liveRoomInfo) && !BaseUtils.isEmptyString(liveRoomInfo.getTitle())) {
            inviteContent.setText(liveRoomInfo.getTitle());
        }
        // Live type 4 uses the lianmai label; any other type, or no room, uses the join-room
        // label.
        if (!BaseUtils.isNull(liveRoomInfo) && liveRoomInfo.getLive_type() == 4) {
            inviteButton.setText(getString(R.string.txt_chat_invite_lianmai));
        } else {
            inviteButton.setText(getString(R.string.txt_chat_add_room));
        }
        // The listener is replaced on every call and captures this call's liveRoomInfo. With no
        // room info the click does nothing.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BaseUtils.isNull(liveRoomInfo)) {
                    // The room form carries the friend id, the room id and isChatPageBy true.
                    LiveRoomForm form = new LiveRoomForm();
                    form.user_id = friendUser.getId();
                    form.id = liveRoomInfo.getId();
                    form.isChatPageBy = true;
                    BaseControllerFactory.getAppController().gotoLiveRoom(form);
                }
            }
        });
    }

    /* 展示录音栏 */
    private void showVoiceInputMode() {
        // The send button is hidden here, but showTextInputMode does not show it again; its
        // visibility then follows onTextChanged.
        hideView(inputEdit);
        hideView(sendButton);
        hideView(microButton);
        showView(keyboardButton);
        showView(recordText);
    }

    /* 展示文字栏 */
    private void showTextInputMode() {
        showView(inputEdit);
        showView(microButton);
        hideView(keyboardButton);
        hideView(recordText);
    }

    /* 展示加好友状态 */
    private void showAddFriendState() {
        // Of the three bar states, only this one shows the red dot.
        showView(addFriendLayout);
        addFriendContent.setText(R.string.add_friend_see_you);
        addFriendButton.setText(R.string.add_friend);
        addFriendButton.setBackgroundResource(R.drawable.shape_white15_bg);
        addFriendButton.setTextColor(Color.parseColor("#FF5938"));
        showView(addFriendRedDot);
    }

    /* 展示等待验证的好友状态 */
    private void showWaitingFriendState() {
        showView(addFriendLayout);
        addFriendContent.setText(R.string.applied_to_add_friend);
        addFriendButton.setText(R.string.waiting_other_agree);
        addFriendButton.setBackgroundResource(R.drawable.shape_addfriend_wait_bg);
        addFriendButton.setTextColor(Color.parseColor("#FFFFFF"));
        hideView(addFriendRedDot);
    }

    /* 展示对方已申请加好友状态 */
    private void showAcceptFriendState() {
        showView(addFriendLayout);
        addFriendContent.setText(R.string.other_applied_add_friend);
        addFriendButton.setText(R.string.agree);
        addFriendButton.setBackgroundResource(R.drawable.shape_white15_bg);
        addFriendButton.setTextColor(Color.parseColor("#FF5938"));
        hideView(addFriendRedDot);
    }

    /* 根据输入内容切换发送按钮与添加按钮 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change collapses the more panel and resets the add icon.
        hideView(moreLayout);
        addButton.setImageResource(R.drawable.icon_chat_bottom_add);
        // Non-empty text shows send and hides the add button; empty text does the reverse.
        if (s.length() > 0) {
            showView(sendButton);
            hideView(addButton);
        } else {
            showView(addButton);
            hideView(sendButton);
        }
    }

    /* 点击事件，经 SingleClickAspect 防重复点击 */
    @Override
    @SingleClick
    public void onClick(View v) {
        // The real click work is in handleViewClick. The JoinPoint names this as both caller and
        // target with v as the argument, and the closure stores the three values for
        // ChatActivity$AjcClosure1. SingleClickAspect.aroundJoinPoint decides whether the closure
        // runs.
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);//传入方法相关信息
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] closureArgs = new Object[3];
            closureArgs[0] = this;
            closureArgs[1] = v;
            closureArgs[2] = joinPoint;
            aspect.aroundJoinPoint(new ChatActivity$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the advice leave this method without a throws
            // clause.
            throw rethrow(throwable);
        }
    }

    /* 点击事件 */
    static final void handleViewClick(final ChatActivity activity, View v, JoinPoint joinPoint) {
        // Every click, whatever its branch, replaces pendingMessage with one carrying the friend
        // id as a String; the other send paths build it with an int array. The emoji listener in
        // showEmoji sends the message left here.
        activity.pendingMessage = new SendMessageP();
        activity.pendingMessage.setUser_id(String.valueOf(activity.friendUser.getId()));
        MLog.d("wzc", String.valueOf(activity.friendUser.getId()));
        // Every click collapses the more panel and resets the add icon before its branch runs.
        activity.hideView(activity.moreLayout);
        activity.addButton.setImageResource(R.drawable.icon_chat_bottom_add);
        int viewId = v.getId();
        if (viewId == R.id.iv_keyboard) {
            activity.showTextInputMode();
        } else if (viewId == R.id.iv_micro) {
            BaseUtils.hideKeyboard(activity);
            activity.showVoiceInputMode();
        } else if (viewId == R.id.tv_send) {
            activity.sendTextMessage();
        } else if (viewId == R.id.iv_pic) {
            BaseUtils.hideKeyboard(activity);
            // A null image path sends nothing. Otherwise the picked image goes out as image/image
            // on the message made above.
            activity.takePicture(new RequestDataCallback<String>() {
                @Override
                public void dataCallback(String image_path) {
                    sendImageMessage(image_path);
                }

                public void sendImageMessage(String image_path) {
                    if (!BaseUtils.isNull(image_path)) {
                        activity.pendingMessage.setContent_type("image/image");
                        activity.pendingMessage.setFile(image_path);
                        activity.getChatPresenter().sendMessage(activity.pendingMessage);
                    }
                }
            }, null, 0);
        } else if (viewId == R.id.view_top_right) {
            BaseUtils.hideKeyboard(activity);
            // Opens chat settings with friendUser as the parameter.
            activity.goTo(ChatSettingActivity.class, activity.friendUser);
        } else if (viewId == R.id.view_top_left) {
            BaseUtils.hideKeyboard(activity);
            activity.finish();
        } else if (viewId == R.id.iv_gift) {
            BaseUtils.hideKeyboard(activity);
            // giftPopup exists only after showGift received a non-empty gift list.
            if (!BaseUtils.isNull(activity.giftPopup)) {
                activity.giftPopup.togglePopupSimple(activity.contentLayout);
            }
        } else if (viewId == R.id.iv_video) {
            //邀请对方视频通话
            BaseUtils.hideKeyboard(activity);
            // The video button asks the app controller to invite the friend, passing both user
            // ids; no message is built here.
            BaseControllerFactory.getAppController().invitedBlindDate(activity.selfUser.getId(), activity.friendUser.getId());
        } else if (viewId == R.id.iv_emoji) {
            BaseUtils.hideKeyboard(activity);
            // The first click loads the emojis; the result builds the controller in showEmoji,
            // which also opens the popup. Later clicks only toggle the existing popup.
            if (BaseUtils.isNull(activity.emojiController)) {
                activity.getChatPresenter().loadEmojis();
            } else {
                activity.emojiController.togglePopup(activity.emojiButton);
            }
        } else if (viewId == R.id.iv_add) {
            // This reads visibility after the hide at the top of this method.
            if (activity.moreLayout.getVisibility() == View.VISIBLE) {
                activity.hideView(activity.moreLayout);
                activity.addButton.setImageResource(R.drawable.icon_chat_bottom_add);
            } else {
                activity.showView(activity.moreLayout);
                activity.addButton.setImageResource(R.drawable.icon_chat_bottom_add_press);
                activity.moreLayout.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.iv_take_picture) {
            // Same handling as the picture branch, but the image comes from the camera.
            activity.camera(new RequestDataCallback<String>() {
                @Override
                public void dataCallback(String o) {
                    sendImageMessage(o);
                }

                void sendImageMessage(String imagePath) {
                    if (!BaseUtils.isNull(imagePath)) {
                        activity.pendingMessage.setContent_type("image/image");
                        activity.pendingMessage.setFile(imagePath);
                        activity.getChatPresenter().sendMessage(activity.pendingMessage);
                    }

                }
            }, null);
        } else if (viewId == R.id.tv_addfriend) {
            // Relation 0 sends a gift as the friend request, and relation 3 accepts the friend's
            // request. For relations 1 and 2 the click does only the shared steps above.
            if (activity.friendUser.getUser_friend_relative() == 0) {
                //未加好友，申请添加
                activity.startRequestData();
                // startRequestData is paired with the requestDataFinish call at the end of the
                // callback.
                ChatController.getInstance().getFriendInfo(activity, activity.friendUser.getId(), new RequestDataCallback<FriendP>() {
                    @Override
                    public void dataCallback(FriendP friendInfo) {
                        handleFriendResult(friendInfo);
                    }

                    public void handleFriendResult(FriendP form) {
                        // A null result skips straight to requestDataFinish. Any non-empty
                        // error_reason is shown as a toast, even after a successful send.
                        if (form != null) {
                            if (form.isErrorNone()) {
                                if (BaseUtils.isNull(form.getData())) {
                                    return;
                                }
                                // The request is a gift message using the gift id and count from
                                // the server reply; is_backpack 0 sends it as a non-backpack gift.
                                activity.pendingMessage = new SendMessageP();
                                activity.pendingMessage.setContent_type("goods/gift");
                                activity.pendingMessage.setUser_id(new int[]{activity.friendUser.getId()});
                                activity.pendingMessage.setMessage_type("mail");
                                activity.pendingMessage.setGift_id(form.getData().getId());
                                activity.pendingMessage.setGift_num(form.getGift_num());
                                activity.pendingMessage.setIs_backpack(0);
                                activity.getChatPresenter().sendMessage(activity.pendingMessage);
                            }
                            if (!TextUtils.isEmpty(form.getError_reason())) {
                                activity.showToast(form.getError_reason());
                            }
                        }
                        activity.requestDataFinish();
                    }
                });
            } else if (activity.friendUser.getUser_friend_relative() == 3) {
                //对方已申请，同意添加
                activity.startRequestData();
                ChatController.getInstance().requestGeneralResult(activity.friendUser.getId(), new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP generalResult) {
                        handleFriendRequestResult(generalResult);
                    }

                    public void handleFriendRequestResult(GeneralResultP form) {
                        if (form != null) {
                            if (form.isErrorNone()) {
                                // On success the bar is hidden and a greeting is sent through
                                // ChatUtils. A successful greeting is shown through
                                // showSentMessage; a failed one is ignored.
                                activity.hideView(activity.addFriendLayout);
                                ChatUtils.sendFriendGreeting(activity.friendUser.getId(), new SendMessageListener() {
                                    @Override
                                    public void onSendSuccess(SendMessageP sentMessage, ReportMessageP reportMessage) {
                                        activity.showSentMessage(sentMessage, reportMessage);
                                    }

                                    @Override
                                    public void onSendFailed(SendMessageP sentMessage, ReportMessageP reportMessage) {
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(form.getError_reason())) {
                                activity.showToast(form.getError_reason());
                            }
                        }
                        activity.requestDataFinish();
                    }
                });
            }
        }
    }

    /* 触摸点是否在输入框之外 */
    public boolean isTouchOutsideInput(View v, MotionEvent event) {
        // Returns false for null, for any view that is not an EditText, and for a view whose id
        // matches the send button.
        if (v == null || !(v instanceof EditText) || v.getId() == sendButton.getId()) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        // True when the point lies outside the open rectangle; edges count as outside. Example:
        // left 0 and width 300 give x 150 inside (false) and x 300 outside (true).
        return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
    }

    /* 发送文本消息 */
    private void sendTextMessage() {
        // Blank input shows a toast. Otherwise the text goes out on the pendingMessage made by the
        // last click or editor action.
        if (!BaseUtils.isEmptyString(BaseUtils.getViewText(inputEdit))) {
            pendingMessage.setContent_type("text/plain");
            pendingMessage.setContent(BaseUtils.getViewText(inputEdit));
            getChatPresenter().sendMessage(pendingMessage);
        } else {
            showToast(getString(R.string.txt_send_empty_prompt));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, such as the keyboard's send key, builds a fresh message addressed
        // with an int array; returning true consumes the action.
        pendingMessage = new SendMessageP();
        pendingMessage.setUser_id(new int[]{friendUser.getId()});
        sendTextMessage();
        return true;
    }

    /**
     * Created on first use. getPresenter, handleViewClick and the callbacks all share this one
     * instance.
     */
    protected ChatPresenter getChatPresenter() {
        if (BaseUtils.isNull(chatPresenter)) {
            chatPresenter = new ChatPresenter(this);
        }
        return chatPresenter;
    }

    /* 是否需要权限 */
    public boolean isPermissionRequired() {
        // Runtime permissions apply from API 23 (M) on.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /* 检查权限 */
    public boolean checkPermission(String permission) {
        // Below M every permission counts as granted.
        if (isPermissionRequired()) {
            if (isPermissionGranted(this, permission)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /* 权限是否已被允许 */
    public boolean isPermissionGranted(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /* 回调权限请求 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only for request code 10000 with a first result that is not granted;
        // PERMISSION_GRANTED is 0. Button type 0 opens settings, and any other button finishes the
        // activity.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] != 0) {
            showMessageDialog("录音权限未开启", "请前往应用权限设置打开权限", "确定", "取消", this, new ICustomDialogClick() {
                @Override
                public void onClick(DialogInterface dialog, int buttonType) {
                    dialog.dismiss();
                    if (buttonType == 0) {

                        // Above LOLLIPOP_MR1 this opens the app's own details page, built from its
                        // package URI; older versions open the general settings screen.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            ChatActivity.this.startActivityForResult(intent, permissionRequestCode);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            ChatActivity.this.startActivityForResult(intent, permissionRequestCode);
                        }

                    } else {
                        ChatActivity.this.finish();
                    }
                }
            });

        }
        // The base handler runs for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /* requestDataFinish:下拉刷新结束 */
    @Override
    public void requestDataFinish() {
        // Called after refreshes and at the end of both friend requests in handleViewClick.
        super.requestDataFinish();
        messageList.e();
        messageList.b();
    }

    /* onBackPressed:按返回键关闭 */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* onResume:加载礼物 */
    @Override
    protected void onResume() {
        // The notifier is reset before the base onResume. Gifts load on every resume, and each
        // result builds a new popup in showGift.
        HXHelper.getInstance().getNotifier().reset();
        super.onResume();
        getChatPresenter().loadGifts();
    }

    /* onRestart:刷新数据 */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another activity refreshes the chat through the presenter.
        getChatPresenter().refresh();
    }

    /* 刷新聊天列表（reload:重新加载） */
    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the initial load; showChatList handles the result.
        getChatPresenter().loadChatList();
    }

     @Override
     public void onPause() {
         super.onPause();
     }

    /* SVGACallback */
    @Override
    public void onFinished() {
        // Clearing svgaPlaying here is what lets the next gift animation start, both in
        // receiveMessage and in playGiftSvga.
        svgaView.setVisibility(View.GONE);
        svgaPlaying = false;
        MLog.e("XX", "SVGA礼物播放完了");
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int i, double v) {
    }


    @Override
    public void onSendGift(int id, int num, boolean isBackPack) {
        // Sending a gift collapses the more panel and the keyboard first, then builds a fresh gift
        // message; isBackPack maps to 1, and false maps to 0.
        hideView(moreLayout);
        addButton.setImageResource(R.drawable.icon_chat_bottom_add);
        BaseUtils.hideKeyboard(ChatActivity.this);
        pendingMessage = new SendMessageP();
        pendingMessage.setContent_type("goods/gift");
        pendingMessage.setUser_id(new int[]{friendUser.getId()});
        pendingMessage.setMessage_type("mail");
        pendingMessage.setGift_id(id);
        pendingMessage.setGift_num(num);
        pendingMessage.setIs_backpack(isBackPack ? 1 : 0);
        getChatPresenter().sendMessage(pendingMessage);
    }

    @Override
    /* 切换礼物弹窗 */
    public void toggleGiftPopup() {
        // Opens or closes the gift popup over the content layout.
        giftPopup.togglePopupSimple(contentLayout);
    }

    /* 播放礼物动画 */
    @Override
    public void playGiftSvga(int renderType, String svgaUrl) {
        // Only render type 2 plays an animation, with svgaUrl as the SVGA key, and only when none
        // is playing. The flag is set before playback starts.
        if (renderType == 2 && !svgaPlaying) {
            MLog.d("XX", renderType + "");
            svgaPlaying = true;
            BaseUtils.showGift(svgaView, svgaUrl, null);
        }
    }

    /* 发送答谢消息 */
    @Override
    public void sendThanksMessage(int renderType) {
        BaseUtils.hideKeyboard(ChatActivity.this);
        pendingMessage = new SendMessageP();
        pendingMessage.setUser_id(new int[]{friendUser.getId()});
        pendingMessage.setMessage_type("mail");
        pendingMessage.setContent_type("text/plain");
        // Render type 2 sends the SVGA thanks text; any other type sends the normal one.
        if (renderType == 2) {
            pendingMessage.setContent(getString(R.string.txt_msg_thank_svga));
        } else {
            pendingMessage.setContent(getString(R.string.txt_msg_thank_normal));
        }
        getChatPresenter().sendMessage(pendingMessage);
    }

    /* 录音开始 */
    @Override
    public void onStart2() {
        // The Date is taken from the previous start time before it is updated, so the log shows
        // the last start (the epoch on the first recording).
        Date date = new Date(recordStartTime);
        // Stored for onRecordFinished, which computes the duration from it.
        recordStartTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        MLog.d("XX", simpleDateFormat.format(date));
        MLog.d("XX", "开始录音");
    }

    // 录音结束
    @Override
    public void onRecordFinished(String path) {
        // path:音频文件地址
        MLog.d("XX", "" + path);
        long timestamp = System.currentTimeMillis();
        // Integer division truncates before Math.round, which then has nothing to round. Example:
        // 4700 ms logs 4.
        MLog.d("XX", "时长:" + (Math.round((timestamp - recordStartTime) / 1000L)));
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormatStr = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        String time = simpleDateFormatStr.format(date);
        MLog.d("XX", time);
        pendingMessage = new SendMessageP();
        pendingMessage.setUser_id(new int[]{friendUser.getId()});
        pendingMessage.setMessage_type("mail");
        pendingMessage.setContent_type("audio/mp3");
        // The same truncated seconds go out as the audio duration with the recorded file.
        pendingMessage.setAudio_duration(Math.round((timestamp - recordStartTime) / 1000L));
        pendingMessage.setFile(path);
        MLog.d("XX", "录音结束");
        getChatPresenter().sendMessage(pendingMessage);
    }

    @Override
    public void onPermissionChecked() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onError(int code) {

    }

    private void showRechargeDialog() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getString(com.app.liveroomwidget.R.string.txt_member_prompt));
        dialogForm.setContent(getString(com.app.liveroomwidget.R.string.txt_member_prompt_recharge));
        dialogForm.setLeft_txt(getString(com.app.liveroomwidget.R.string.cancel));
        dialogForm.setRight_txt(getString(com.app.liveroomwidget.R.string.go_to_prepaid));
        // Shown on the current activity from RuntimeData, not on this one. Only the right button
        // acts; it opens the products page.
        BaseDialog.getInstance().showCommonDialog(RuntimeData.getInstance().getCurrentActivity(), dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                //点击去充值
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    @Override
    public void showRechargePrompt() {
        //充值提示
        showRechargeDialog();
    }

    @Override
    //会员提示
    public void showVipRequired() {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getString(R.string.txt_member_prompt));
        dialogForm.setContent(getString(R.string.txt_member_prompt_send));
        dialogForm.setLeft_txt(getString(R.string.cancel));
        dialogForm.setRight_txt(getString(R.string.txt_become_member));
        // Only the right button acts; it opens the VIP page.
        BaseDialog.getInstance().showCommonDialog(ChatActivity.this, dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                getChatPresenter().getController().getAppController().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    @Override
    public void showNeedCoins(int needCoins) {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getString(R.string.txt_member_prompt));
        dialogForm.setContent(getString(R.string.txt_member_prompt_send));
        // Example: needCoins 50 labels the left button "50红豆". Left opens the products page and
        // right opens the VIP page.
        dialogForm.setLeft_txt(needCoins + "红豆");
        dialogForm.setRight_txt(getString(R.string.txt_become_member));
        BaseDialog.getInstance().showCommonDialog(ChatActivity.this, dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                getChatPresenter().getController().getAppController().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
                getChatPresenter().getController().getAppController().openWeex("url://m/products/index");
            }
        });
    }

    @Override
    public void showEmoji(EmojiP presentEmoji) {
        showView(emojiButton);
        // The controller is built once, so later calls keep the emoji list from the first call.
        // Colors are set again and the popup toggled on every call.
        if (BaseUtils.isNull(emojiController)) {
            emojiController = new EmojiController(this, presentEmoji.getEmoticon_images(), new EmojiSendListener() {
                @Override
                public void onEmojiSend(EmojiB emoji) {
                    // Sends the pendingMessage left by the last click, with the gif type and emoji
                    // id added.
                    pendingMessage.setContent_type("image/gif");
                    pendingMessage.setEmoji_id(emoji.getId());
                    getChatPresenter().sendMessage(pendingMessage);
                }
            });
        }
        emojiController.setColors(R.color.color_emoji_back, R.color.color_emoji_text);
        emojiController.togglePopup(emojiButton);
    }

    @Override
    public void hideEmojiButton() {
        hideView(emojiButton);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SayHiEvent event) {
        // Returns only when the adapter is null and the activity is also destroyed.
        if (BaseUtils.isNull(chatAdapter) && BaseUtils.isActivityDestroyed(this)) {
            return;
        }
        // A say-hi message is added only when the event id matches the friend and the event
        // carries a message.
        if (!BaseUtils.isNull(event) && !BaseUtils.isNull(friendUser) && event.getId() == friendUser.getId()) {
            if (BaseUtils.isNull(event.getChatListDetailsB())) {
                return;
            }
            chatAdapter.addMessage(event.getChatListDetailsB());
            if (friendInfoShown) {
                messageList.scrollToPosition(chatAdapter.getItemCount() + 1);
            } else {
                messageList.scrollToPosition(chatAdapter.getItemCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(final EventBusModel model) {
        if (model == null) {
            return;
        }

        // Only code 2 is handled here. A chat id that matches the friend or the current user
        // updates the last message in the adapter.
        if (model.getCode() == 2) {
            if (BaseUtils.isNull(chatAdapter) && BaseUtils.isActivityDestroyed(ChatActivity.this)) {
                return;
            }
            if (BaseUtils.isEqualValue(model.getEmchat_id(), friendUser.getEmchat_id()) || BaseUtils.isEqualValue(model.getEmchat_id(), selfUser.getEmchat_id())) {
                // The subscription already runs on the main thread, and runOnUiThread then runs
                // the block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.getLastMessage().setContent(model.getContent());
                        // A null message type is stored as an empty string.
                        chatAdapter.getLastMessage().setMessage_type(BaseUtils.nullToEmpty(model.getMessage_type()));
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    //销毁方法
    protected void onDestroy() {
        // Resets the shared controller, deletes the chat with this friend through the presenter,
        // marks the page closed and stops EventBus delivery. The adapter's audio and the recorder
        // are then stopped.
        chatController.reset();
        getChatPresenter().deleteChat(friendUser.getId());
        HXHelper.getInstance().getHxUI().setChatPageOpen(false);
        EventBus.getDefault().unregister(this);
        if (!BaseUtils.isNull(chatAdapter)) {
            chatAdapter.stopMusic();
        }
        if (audioRecorder != null) {
            audioRecorder.finish();
            audioRecorder = null;
        }
        super.onDestroy();
    }

    /* 不声明受检异常地重新抛出 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(t) and satisfy the
        // compiler.
        throw (T) thrown;
    }

}
