/*
 * Runs a one-to-one chat screen: it loads the history through a ChatPresenter, shows it in an
 * XRecyclerView through a ChatAdapter, and appends messages that arrive live from the EMClient
 * chat manager. Outgoing text, photos, voice recordings and gifts are each packed into a fresh
 * SendMessageP and handed to the presenter; when the presenter reports success, onMessageSent adds
 * the server's copy to the list and relays a matching EMMessage through the chat manager and
 * EventBus. The chat partner is first built from the launch ChatForm and later replaced by the
 * fuller user that comes back with the history. The giftPlaying flag ensures only one SVGA gift
 * animation plays at a time.
 */
package com.app.yueai.message.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.baseproduct.audio.AudioRecoder;
import com.app.baseproduct.audio.IAudioRecoder;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.ChatForm;
import com.app.form.DialogForm;
import com.app.form.SimpleForm;
import com.app.hx.chat.EaseVoiceRecorderView;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.ui.ICustomDialogClick;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.activity.DetailsActivity;
import com.app.click.SingleClick;
import com.app.yueai.message.chat.adapter.ChatAdapter;
import com.app.yueai.message.chat.config.ChatEvent;
import com.app.yueai.message.chat.config.ChatUtils;
import com.app.yueai.message.chat.iview.IChatView;
import com.app.yueai.message.chat.presenter.ChatPresenter;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jieyuanhunlian.main.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the view for ChatPresenter and as the listener for text input, recording, the gift
 * popup, live chat messages, list loading and SVGA playback, so most methods here are callbacks
 * driven by those sources.
 */
public class ChatActivity extends BaseCameraActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, IAudioRecoder, SendGiftListener, IChatView,
        EMMessageListener, XRecyclerView.LoadingListener,SVGACallback {
    protected EaseVoiceRecorderView voiceRecorder;
    /**
     * Set once the partner's details view has been inflated; after that, showUserDetails does
     * nothing, and every scroll target below is one position higher.
     */
    private boolean detailsShown;
    private View keyboardIcon,microIcon,picIcon,giftIcon,blackView,reportView,rightPanel;
    private TextView recordText,sendText,blackText,tipText;
    /*消息集合*/
    private XRecyclerView messageList;
    /*输入框*/
    private EditText inputEdit;
    private RelativeLayout contentLayout;
    /*当前用户*/
    private UserSimpleP currentUser;
    /*聊天对象*/
    private UserSimpleP chatUser;
    private ChatPresenter chatPresenter;
    private ChatAdapter chatAdapter;
    /*发送消息参数*/
    private SendMessageP sendMessage;
    /*录音的开始时间*/
    private long recordStartTime;

    /**
     * Created in showGiftInfo only when the gift list is non-null; until then the gift icon is
     * hidden and this stays null.
     */
    private PopupRoomGift giftPopup;
    private SVGAImageView svgaView;
    /*录音管理对象*/
    private AudioRecoder audioRecorder;
    /**
     * Request code matched in onRequestPermissionsResult; it is also reused when opening the
     * settings screen.
     */
    public final int permissionRequestCode = 10000;

    @Override
    protected Presenter getPresenter() {
        return getChatPresenter();
    }

    /**
     * The message listener is registered before the base setup runs, and onDestroy removes it, so
     * this activity hears live messages only while it exists.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        //注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(this);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * initViews must run before loadChatList, because showChatList relies on chatAdapter and the
     * views being ready.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        getChatPresenter().loadChatList();
    }

    /**
     * Builds the partner from the launch ChatForm; getParam must return a ChatForm whose user id
     * is a numeric string, or the cast or Integer.parseInt throws. Marking the chat model as
     * chatting is undone in onDestroy.
     */
    private void initViews() {
        HXHelper.getInstance().getChatModel().setChatting(true);
        audioRecorder = new AudioRecoder(this);
        audioRecorder.init();
        chatUser = new UserSimpleP();
        ChatForm chatForm = (ChatForm) getParam();
        chatUser.setNickname(chatForm.getNickname());
        chatUser.setAvatar_small_url(chatForm.getAvator());
        chatUser.setId(Integer.parseInt(chatForm.getUser_id()));
        chatUser.setEmchat_id(chatForm.getEmchat_id());
        setTitle(chatUser.getNickname());
        rightPanel = findViewById(R.id.v_chat_right);
        messageList = (XRecyclerView) findViewById(R.id.rc_messages);
        messageList.setLoadingMoreEnabled(false);
        keyboardIcon = findViewById(R.id.iv_keyboard);
        microIcon = findViewById(R.id.iv_micro);
        inputEdit = (EditText) findViewById(R.id.et_input);
        recordText = (TextView) findViewById(R.id.tv_record);
        picIcon = findViewById(R.id.iv_pic);
        giftIcon = findViewById(R.id.iv_gift);
        sendText = (TextView) findViewById(R.id.tv_send);
        voiceRecorder = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
        contentLayout = (RelativeLayout) findViewById(R.id.v_content);
        blackView = findViewById(R.id.v_black);
        reportView = findViewById(R.id.v_report);
        svgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        recordText = (TextView) findViewById(R.id.tv_record);
        blackText = (TextView) findViewById(R.id.tv_black);
        // The SVGA view plays each animation once; onFinished then hides it and clears
        // giftPlaying.
        svgaView.setLoops(1);
        setListeners();
        // The send button stays hidden until onTextChanged sees text.
        sendText.setVisibility(View.GONE);
        showKeyboardInput();
        currentUser = UserControllerImpl.getInstance().getCurrentUser();
        // The presenter gets both users before any send, so requests can address the partner.
        getChatPresenter().setUsers(currentUser, chatUser);
        chatAdapter = new ChatAdapter(this,this);
        chatAdapter.setCurrentUser(currentUser);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageList.setAdapter(chatAdapter);

    }

    /**
     * Called with each history result; the detailsShown guard means the details view is added only
     * on the first non-null user, while later loads leave chatUser and the header as they are.
     */
    private void showUserDetails(final UserSimpleP user) {
        if (BaseUtils.isNull(user))return;
        if (detailsShown)return;
        chatUser = user;
        chatUser.setEmchat_id(user.getEmchat_id());
        chatUser.setId(user.getId());
        if(chatUser.isIs_blacked()){
            blackText.setText(R.string.txt_blacked);
        }else{
            blackText.setText(R.string.black);
        }
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_con_details, contentLayout, false);
        // The inflated header is passed to the list here; this is why scroll positions add one
        // when detailsShown is true.
        messageList.a(headView);
        CircleImageView headImage=(CircleImageView)headView.findViewById(R.id.iv_head);
        TextView nameText=(TextView)headView.findViewById(R.id.tv_name);
        TextView contentText=(TextView)headView.findViewById(R.id.tv_content);
        TextView detailsText=(TextView)headView.findViewById(R.id.tv_description);
        TextView tipText=(TextView)headView.findViewById(R.id.tv_prompt);

        ImagePresenter imagePresenter=new ImagePresenter(0);
        if (!BaseUtils.isNull(user)) {
            imagePresenter.loadImage(user.getAvatar_small_url(),headImage,R.drawable.avatar_default_round);
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseControllerFactory.getFunctionRouter().gotoOtherDetails(user.getId());
                }
            });
        }
        if (!BaseUtils.isEmpty(user.getNickname())) {
            nameText.setText(user.getNickname());
        }
        if (!BaseUtils.isEmpty(user.getChat_tip())) {
            contentText.setText(user.getChat_tip());
        }
        // Builds the details line as province, age and occupation joined by " | ", skipping empty
        // parts; for example, no province, age 25 and an occupation give "25 | occupation".
        if (!BaseUtils.isEmpty(user.getProvince_name())) {
            detailsText.setText(user.getProvince_name());
        } else {
                detailsText.setText("");
        }
        if (!BaseUtils.isEmpty(user.getAge())) {
            if (BaseUtils.isEmpty(detailsText.getText().toString())) {
                detailsText.setText("" + user.getAge());
            } else {
                detailsText.setText(detailsText.getText().toString() + " | " + user.getAge());
            }
        }
        if (!BaseUtils.isEmpty(user.getOccupation_name())) {
            if (BaseUtils.isEmpty(detailsText.getText().toString())) {
                detailsText.setText("" + user.getOccupation_name());
            } else {
                detailsText.setText(detailsText.getText().toString() + " | " + user.getOccupation_name());
            }
        }
        // Underlines the report word inside the system tip and makes it open the complaints page
        // for the current partner; if the word is absent, indexOf returns -1, so no span is set
        // and the plain tip is shown.
        if (!BaseUtils.isEmpty(user.getSystem_tip())) {
            String system_tip = user.getSystem_tip();
            int start=system_tip.indexOf(getString(R.string.txt_jubao));
            int end=start+getString(R.string.txt_jubao).length();
            SpannableString sb=new SpannableString(system_tip);
            if(start>=0){
            sb.setSpan(new UnderlineSpan(),start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/complaints?user_id="+chatUser.getId());
                }
            },start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it, the
            // underlined text would not react.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
            tipText.setText(sb);
            tipText.setVisibility(View.VISIBLE);

        } else {
            tipText.setVisibility(View.GONE);
        }
        // The input hint comes from the partner's ormosia tip and is cleared when that tip is
        // empty.
        if (BaseUtils.isEmpty(user.getOrmosia_tip())) {
            inputEdit.setHint("");
        } else {
            inputEdit.setHint(user.getOrmosia_tip());
        }
        detailsShown = true;
}

    private void setListeners() {
        inputEdit.addTextChangedListener(this);
        keyboardIcon.setOnClickListener(this);
        microIcon.setOnClickListener(this);
        picIcon.setOnClickListener(this);
        sendText.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        reportView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        setLeftPic(R.drawable.icon_black_back, this);
        setRightPic(R.drawable.img_chat_more, this);
        messageList.setLoadingListener(this);
        rightPanel.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(this);
        // Recording is driven by touches on the press-to-speak text, not by a click listener.
        setRecordTouchListener();
        svgaView .setCallback(this);
        // Touching the message list hides the keyboard; returning false lets the list still scroll
        // and handle the touch.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideSoftInput(ChatActivity.this);
                return false;
            }
        });
    }
    private void setRecordTouchListener(){
        recordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new cache path, named with the current time in milliseconds plus ".mp3", is
                // built for every touch event, but only the one built on ACTION_DOWN is passed to
                // the recorder.
                String audioFile = FileUtil.getCachePath() + File.separator +
                        System.currentTimeMillis() + ".mp3";
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordText.setText(R.string.txt_recording);
                        audioRecorder.startRecord(audioFile);
                        break;
                    case MotionEvent.ACTION_UP:
                        MLog.log("XX","录音结束");
                        recordText.setText(R.string.txt_press_speak);
                        audioRecorder.stopRecord();
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which Android requires before it delivers
                // the matching ACTION_UP that stops the recording.
                return true;
            }
        });
    }

    /**
     * Keeps only single-chat messages whose sender matches the partner's chat id and rebuilds each
     * as a ChatListDetailsB from its string, int and boolean attributes, using defaults where an
     * attribute is missing. The sender is assumed to be the partner and the receiver the current
     * user.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        List<ChatListDetailsP.ChatListDetailsB>msgList=new ArrayList<>();
        String svgaUrl=null;
        int num=0;
        String message_id="";
        for(EMMessage message : messages){
            if (BaseUtils.isEqual((Object) message.getFrom(), (Object) chatUser.getEmchat_id())&&message.getChatType()== EMMessage.ChatType.Chat) {
                ChatListDetailsP.ChatListDetailsB chat = new ChatListDetailsP.ChatListDetailsB();
                chat.setMessage_type(messageType);
                chat.setCreated_at(message.getIntAttribute("created_at", 0));
                chat.setId(message.getStringAttribute("message_id",""));
                chat.setSender_id(chatUser.getId());
                chat.setSender_nickname(message.getStringAttribute("chat_from_nick_name",""));
                chat.setSender_avatar_small_url(message.getStringAttribute("chat_from_avatar",""));
                chat.setReceiver_id(currentUser.getId());
                chat.setReceiver_nickname(message.getStringAttribute("chat_to_nick_name",""));
                chat.setReceiver_avatar_small_url(message.getStringAttribute("chat_to_avatar",""));
                chat.setSender_age(message.getIntAttribute("age",0));
                chat.setSender_city_name(message.getStringAttribute("city_name",""));
                chat.setReceiver_is_show_lock(message.getBooleanAttribute("receiver_is_show_lock",true));
                // The SDK message type picks the content type; TXT messages are split again by the
                // chat_support_type attribute into plain text or gifts, and types not matched are
                // still added, with only the common fields set.
                switch (message.getType()){
                    case TXT:
                        String chat_support_type=message.getStringAttribute("chat_support_type","text/plain");
                        if (BaseUtils.isEqual((Object) chat_support_type, (Object) "text/plain")) {
                            chat.setContent_type("text/plain");
                            chat.setContent(message.getStringAttribute("content", ""));
                        } else if(BaseUtils.isEqual((Object) chat_support_type, (Object) "goods/gift")){
                            chat.setContent_type("goods/gift");
                            chat.setGift_svga_image_url(message.getStringAttribute("gift_svga_image_url",""));
                            chat.setImage_url(message.getStringAttribute("gift_image_url",""));
                            chat.setGift_num(message.getIntAttribute("gift_num",0));
                            chat.setGift_name(message.getStringAttribute("gift_name",""));
                            chat.setGift_render_type(message.getIntAttribute("gift_reminderType",0));
                            // These three values are overwritten by each gift in the batch, so
                            // only the last gift's animation can be played automatically.
                            svgaUrl=message.getStringAttribute("gift_svga_image_url","");
                            num=message.getIntAttribute("gift_num",0);
                            message_id=message.getStringAttribute("message_id","");
                        }
                        break;
                    case IMAGE:
                        chat.setContent_type("image/image");
                        chat.setImage_small_url(message.getStringAttribute("image_small_url",""));
                        break;
                    case VOICE:
                        chat.setContent_type("audio/mp3");
                        chat.setAudio_url(message.getStringAttribute("audio_url",""));
                        chat.setAudio_duration(message.getIntAttribute("audio_duration",0));
                        break;
                        default:
                            break;
                }
                msgList.add(chat);
            }
        }
        final String finalSvgaUrl = svgaUrl;
        final int finalNum = num;
        final String finalMessage_id = message_id;
        // Adapter and view changes are posted to the main thread, because Android views may only
        // be touched there and this callback is not assumed to arrive on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BaseUtils.isEmpty(finalSvgaUrl)) {
                    // A gift is auto-played only when its count is exactly 1 and no animation is
                    // already running; it is marked as played by its message id before playback
                    // starts.
                    if (finalNum == 1) {
                        if(!giftPlaying) {
                            ChatUtils.markGiftPlayed(finalMessage_id);
                            BaseUtils.playSvga(svgaView, finalSvgaUrl, null);
                            MLog.log("XX", "自动播放单个礼物");
                            giftPlaying = true;
                        }
                    }
                }
                chatAdapter.addMessages(msgList);
                if(detailsShown){
                    // With 10 items, the target is 11 when the details view is present and 10
                    // otherwise.
                    messageList.scrollToPosition(chatAdapter.getItemCount()+1);
                }else {
                    messageList.scrollToPosition(chatAdapter.getItemCount());
                }
            }
        });
    }
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> messageList) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }
    /**
     * Runs after loadGifts, which onResume calls, so the popup is rebuilt with a fresh gift list
     * and balance on every resume.
     */
    @Override
    public void showGiftInfo(GiftInfoP giftInfoP) {
        if (!BaseUtils.isNull(giftInfoP)&&!BaseUtils.isNull(giftInfoP.getGifts())) {
            giftPopup = new PopupRoomGift(getBaseContext(), this);
            giftPopup.setGiftInfo(giftInfoP);
            giftPopup.setOrmosia(giftInfoP.getOrmosia());
            giftIcon.setVisibility(View.VISIBLE);
        }else {
            giftIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Reloads the chat history through the presenter; showChatList receives the result.
     */
    @Override
    public void c() {
        getChatPresenter().loadChatList();
    }

    @Override
    public void d() {

    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        messageList.e();
        messageList.b();
    }

    /**
     * Called after the server accepts a send: it closes the gift popup, stores the new ormosia
     * balance from the reply, then sends and saves an EMMessage built from the server's copy and
     * appends that copy to the list.
     */
    @Override
    public void onMessageSent(SendMessageP sendParam, ReportMessageP response) {
        if (!BaseUtils.isNull(giftPopup)) {
            giftPopup.dismiss();
        }
        ChatListDetailsP.ChatListDetailsB currentDetail = response.getChat();
        if (!BaseUtils.isNull(giftPopup)) {
            giftPopup.setOrmosia(currentDetail.getOrmosia());
        }
        EMMessage emMessage=createEMMessage(currentDetail,sendParam);
        chatAdapter.addMessage(currentDetail);
        if(detailsShown){
            messageList.scrollToPosition(chatAdapter.getItemCount()+1);
        }else {
            messageList.scrollToPosition(chatAdapter.getItemCount());
        }
        // Clearing the input triggers onTextChanged, which swaps the send button back to the
        // picture icon.
        inputEdit.setText("");
        ChatEvent event=new ChatEvent();
        event.setEventName("event_refresh_message");
        // This local list hides the messageList field here; it only carries the sent message in
        // the refresh event posted to EventBus.
        List<EMMessage> messageList=new ArrayList<>();
        messageList.add(emMessage);
        event.setMessages(messageList);
        EventBus.getDefault().post(event);
    }

    /**
     * Mirrors the attribute keys that onMessageReceived reads, so the partner's app can rebuild
     * the same ChatListDetailsB; gift_render_type travels under "gift_reminderType". The message
     * is both sent and saved locally before it is returned.
     */
    public EMMessage createEMMessage(ChatListDetailsP.ChatListDetailsB currentDetail,SendMessageP sendParam) {
        EMMessage chatMessage;
        // The content type must be non-null, because a Java string switch throws
        // NullPointerException on null; any type not listed falls to the text branch.
        switch (currentDetail.getContent_type()) {
            case "image/image":
                chatMessage=EMMessage.createImageSendMessage(sendParam.getFile(), true, currentDetail.getEmchat_id());
                chatMessage.setAttribute("chat_support_type","image/image");
                chatMessage.setAttribute("image_small_url",currentDetail.getImage_small_url());
                break;
            case "audio/mp3":
                chatMessage=EMMessage.createVoiceSendMessage(sendParam.getFile(),currentDetail.getAudio_duration(), currentDetail.getEmchat_id());
                chatMessage.setAttribute("chat_support_type","audio/mp3");
                chatMessage.setAttribute("audio_url",currentDetail.getAudio_url());
                chatMessage.setAttribute("audio_duration",currentDetail.getAudio_duration());
                break;
            case "goods/gift":
                // Gifts travel as text messages whose body is the gift name in brackets, and the
                // gift details ride in attributes.
                chatMessage=EMMessage.createTxtSendMessage("["+currentDetail.getGift_name()+"]", currentDetail.getEmchat_id());
                chatMessage.setAttribute("chat_support_type","goods/gift");
                chatMessage.setAttribute("gift_svga_image_url",currentDetail.getGift_svga_image_url());
                chatMessage.setAttribute("gift_image_url",currentDetail.getImage_url());
                chatMessage.setAttribute("gift_name",currentDetail.getGift_name());
                chatMessage.setAttribute("gift_num",currentDetail.getGift_num());
                chatMessage.setAttribute("gift_reminderType",currentDetail.getGift_render_type());
                break;
            default:
                chatMessage=EMMessage.createTxtSendMessage(sendParam.getContent(), currentDetail.getEmchat_id());
                chatMessage.setAttribute("chat_support_type","text/plain");
                chatMessage.setAttribute("content", currentDetail.getContent());
                break;
        }
        chatMessage.setAttribute("created_at",currentDetail.getCreated_at());
        chatMessage.setAttribute("message_id", currentDetail.getId());
        chatMessage.setAttribute("chat_to_avatar", currentDetail.getReceiver_avatar_small_url());
        chatMessage.setAttribute("chat_to_nick_name", currentDetail.getReceiver_nickname());
        chatMessage.setAttribute("chat_from_avatar",currentDetail.getSender_avatar_small_url());
        chatMessage.setAttribute("chat_from_nick_name",currentDetail.getSender_nickname());
        chatMessage.setAttribute("unread_num",currentDetail.getUnread_num());
        chatMessage.setAttribute("age",currentDetail.getSender_age());
        chatMessage.setAttribute("city_name",currentDetail.getSender_city_name());
        chatMessage.setAttribute("receiver_is_show_lock",currentDetail.isReceiver_is_show_lock());
        EMClient.getInstance().chatManager().sendMessage(chatMessage);
        EMClient.getInstance().chatManager().saveMessage(chatMessage);
        return chatMessage;
    }

    @Override
    public void showSimpleForm(SimpleForm simpleForm) {
        goTo(DetailsActivity.class, simpleForm);
    }

    /**
     * The first load fills the empty adapter and scrolls by total count; later loads scroll by the
     * size of the new page, plus 1, or plus 2 with the details view. For example, 20 loaded
     * messages with details shown give position 22.
     */
    @Override
    public void showChatList(List<ChatListDetailsP.ChatListDetailsB> messageList,UserSimpleP user) {
        showUserDetails(user);
        if(chatAdapter.getItemCount()==0) {
            chatAdapter.addMessages(messageList);
            if(detailsShown){
                this.messageList.scrollToPosition(chatAdapter.getItemCount()+1);
            }else {
                this.messageList.scrollToPosition(chatAdapter.getItemCount());
            }
        }else {
            chatAdapter.addMessages(messageList);
            if(detailsShown){
                this.messageList.scrollToPosition(messageList.size()+2);
            }else {
                this.messageList.scrollToPosition(messageList.size()+1);
            }
        }
    }


/**
 * Every click first hides the right panel and starts a fresh SendMessageP aimed at the partner,
 * even for clicks that send nothing; the send paths fill in the rest.
 */
@SingleClick
    @Override
    public void onClick(View v) {
        rightPanel.setVisibility(View.GONE);
        sendMessage = new SendMessageP();
        sendMessage.setUser_id(new int[]{chatUser.getId()});
        switch (v.getId()){
            case R.id.tv_send:
                sendTextMessage();
                break;
            case R.id.iv_pic:
                BaseUtils.hideSoftInput(this);
                // The picture callback sends only when a non-null path comes back, marking the
                // send as an image with the file path attached.
                takePicture(new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        onPictureTaken((String) obj);
                    }

                    public void onPictureTaken(String path){
                        if(!BaseUtils.isNull((Object)path)) {
                            sendMessage.setContent_type("image/image");
                            sendMessage.setFile(path);
                            getChatPresenter().sendMessage(sendMessage);
                        }
                    }
                }, null, 0);
                break;
            case R.id.iv_keyboard:
                showKeyboardInput();
                break;
            case R.id.iv_micro:
                BaseUtils.hideSoftInput(this);
                showVoiceInput();
                break;
            case R.id.view_top_left:
                BaseUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.view_top_right:
                BaseUtils.hideSoftInput(this);
                rightPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_gift:
                BaseUtils.hideSoftInput(this);
                if (!BaseUtils.isNull(giftPopup)){
                    giftPopup.show(contentLayout);
                }
                break;
            case R.id.v_black:
                // Requests the opposite of the current block flag; setBlockState later stores the
                // result and updates the label.
                getChatPresenter().setBlocked(!chatUser.isIs_blacked(),chatUser.getId());
                break;
            case R.id.v_report:
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/complaints?user_id="+chatUser.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Any editor action, such as the keyboard's send or done key, sends the typed text; returning
     * true consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        sendMessage = new SendMessageP();
        sendMessage.setUser_id(new int[]{chatUser.getId()});
        sendTextMessage();
        return true;
    }


    /**
     * Creates the presenter lazily, so getPresenter and every caller share one instance, however
     * early it is first asked for.
     */
    protected ChatPresenter getChatPresenter() {
        if (BaseUtils.isNull(chatPresenter)) {
            chatPresenter = new ChatPresenter(this);
        }
        return chatPresenter;
    }

    /**
     * Voice mode swaps the text field for the press-to-speak text and the micro icon for the
     * keyboard icon; showKeyboardInput reverses this.
     */
    private void showVoiceInput() {
        keyboardIcon.setVisibility(View.VISIBLE);
        microIcon.setVisibility(View.GONE);
        inputEdit.setVisibility(View.GONE);
        recordText.setVisibility(View.VISIBLE);
        sendText.setVisibility(View.GONE);
    }

    private void showKeyboardInput() {
        keyboardIcon.setVisibility(View.GONE);
        microIcon.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.VISIBLE);
        recordText.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The send button and picture icon are never shown together: any text shows send, and empty
     * input shows the picture icon.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.toString().length()>0){
            sendText.setVisibility(View.VISIBLE);
            picIcon.setVisibility(View.GONE);
        }else {
            sendText.setVisibility(View.GONE);
            picIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRecordStart() {
        Date startDate=new Date(recordStartTime);
        recordStartTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        String start = dateFormat.format(startDate);
        MLog.log("XX",start);
        MLog.log("XX","开始录音");
    }

    /**
     * Builds a voice send from the recorded file. The duration is whole seconds from long division
     * of milliseconds, so 4700 ms gives 4 before rounding.
     */
    @Override
    public void onRecordFinish(String audioFile) {
        MLog.log("XX",""+audioFile);
        long recordEndTime=System.currentTimeMillis();
        MLog.log("XX","时长:"+Math.round((recordEndTime-recordStartTime)/1000));
        Date endDate=new Date(recordEndTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        String end = dateFormat.format(endDate);
        MLog.log("XX",end);
        sendMessage = new SendMessageP();
        sendMessage.setUser_id(new int[]{chatUser.getId()});
        sendMessage.setMessage_type("mail");
        sendMessage.setContent_type("audio/mp3");
        /*音频时长,单位秒*/
        sendMessage.setAudio_duration(Math.round((recordEndTime-recordStartTime)/1000));
        sendMessage.setFile(audioFile);
        MLog.log("XX","录音结束");
        getChatPresenter().sendMessage(sendMessage);
    }

    @Override
    public void onVolumeChanged(int length) {

    }

    @Override
    public void onRecordCancel() {

    }

    /**
     * Called once the presenter has changed the block state; the flag is stored on chatUser so the
     * next tap on the block view asks for the opposite.
     */
    @Override
    public void setBlockState(boolean blockState) {
        chatUser.setIs_blacked(blockState);
        if(blockState){
            blackText.setText(R.string.txt_blacked);
        }else {
            blackText.setText(R.string.black);
        }
    }

    @Override
    public void showLoginRequired() {
        showMemberRechargeDialog();
    }

    /**
     * The dialog is attached to the activity RuntimeData reports as current; the right button
     * opens the products page and the left one only closes.
     */
    private void showMemberRechargeDialog(){
        DialogForm form=new DialogForm();
        form.setTitle(getString(R.string.txt_member_prompt));
        form.setContent(getString(R.string.txt_member_prompt_recharge));
        form.setLeft_txt(getString(R.string.cancel));
        form.setRight_txt(getString(R.string.go_to_prepaid));
        BaseDialog.getInstance().show(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener() {
            @Override
            public void onRightClick() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }

            @Override
            public void onLeftClick() {

            }
        });
    }
    @Override
    public void showVipRequired() {
        DialogForm form=new DialogForm();
        form.setTitle(getString(R.string.txt_member_prompt));
        form.setContent(getString(R.string.txt_member_prompt_send));
        form.setLeft_txt(getString(R.string.cancel));
        form.setRight_txt(getString(R.string.txt_become_member));
        BaseDialog.getInstance().show(ChatActivity.this, form, new IBaseDialogListener() {
            @Override
            public void onRightClick() {
                getChatPresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Here the left button shows the required amount in 红豆 and opens the products page, while the
     * right one opens the VIP page.
     */
    @Override
    public void showNeedCoins(int money) {
        DialogForm form=new DialogForm();
        form.setTitle(getString(R.string.txt_member_prompt));
        form.setContent(getString(R.string.txt_member_prompt_send));
        form.setLeft_txt(money+"红豆");
        form.setRight_txt(getString(R.string.txt_become_member));
        BaseDialog.getInstance().show(ChatActivity.this, form, new IBaseDialogListener() {
            @Override
            public void onRightClick() {
                getChatPresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void onLeftClick() {
                getChatPresenter().getAppController().getFunctionRouter().openWeex("url://m/products/index");
            }
        });
    }
    /**
     * Message type given to every incoming message built in onMessageReceived.
     */
    private String messageType= "mail";

    /**
     * The first back press closes the right panel if it is open; only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(rightPanel.getVisibility()==View.VISIBLE){
            rightPanel.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Undoes what initViews and onCreateContent set up: it clears the chatting flag, removes the
     * message listener, stops any voice playback and releases the recorder once.
     */
    @Override
    protected void onDestroy() {
        HXHelper.getInstance().getChatModel().setChatting(false);
        EMClient.getInstance().chatManager().removeMessageListener(this);
        if(!BaseUtils.isNull(chatAdapter)){
            chatAdapter.stopVoice();
        }
        if(audioRecorder!=null){
            audioRecorder.release();
            audioRecorder=null;
        }
        super.onDestroy();
    }

    /**
     * The notifier is reset when the chat becomes visible, and the gift list is reloaded on each
     * resume.
     */
    @Override
    protected void onResume() {
        HXHelper.getInstance().getNotifier().reset();
        super.onResume();
        getChatPresenter().loadGifts();
    }

    /**
     * Returns true only for an EditText, other than the send view, when the touch falls outside
     * its window bounds. For a field at (100, 200) sized 300 by 50, touches with 100 < x < 400 and
     * 200 < y < 250 count as inside; edges count as outside.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)&&view.getId()!=sendText.getId()) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * The caller must create sendMessage first, as onClick and onEditorAction do; empty input
     * shows a toast instead of sending.
     */
    private void sendTextMessage() {
        if (!BaseUtils.isEmpty(BaseUtils.getInputText(inputEdit))) {
            sendMessage.setContent_type("text/plain");
            sendMessage.setContent(BaseUtils.getInputText(inputEdit));
            getChatPresenter().sendMessage(sendMessage);
        } else {
            showToast(getString(R.string.txt_send_empty_prompt));
        }
    }

    /**
     * receiver permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. If it is denied, the dialog's first button opens this
        // app's settings page on API levels above 22, or the general settings on older ones; the
        // other button closes the chat.
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessageDialog("录音权限未开启",
                            "请前往应用权限设置打开权限",
                            "确定", "取消", this,
                            new ICustomDialogClick() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == 0) {
                                        if (Build.VERSION.SDK_INT > 22) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivityForResult(intent, permissionRequestCode);
                                        } else {
                                            Intent intent = new Intent("android.settings.SETTINGS");
                                            startActivityForResult(intent, permissionRequestCode);
                                        }
                                    } else {
                                        finish();
                                    }
                                }
                            });
                }
                break;

            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runtime permission checks apply from Android 6.0 (API 23); earlier versions grant at install
     * time, so checkPermission returns true there.
     */
    public boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean checkPermission(String permission) {
        if (!needsRuntimePermission()) {
            return true;
        }
        return isPermissionGranted(this, permission);
    }


    public boolean isPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the animation view and clears the flag so the next gift can play.
     */
    @Override
    public void onFinished() {
        svgaView.setVisibility(View.GONE);
        giftPlaying=false;
        MLog.e("XX","SVGA礼物播放完了");
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int frame, double percentage) {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by the gift popup with the chosen gift and count; the presenter sends it, and
     * onMessageSent later closes the popup.
     */
    @Override
    public void sendGift(int gift_id, int gift_num) {
        BaseUtils.hideSoftInput(this);
        rightPanel.setVisibility(View.GONE);
        sendMessage = new SendMessageP();
        sendMessage.setContent_type("goods/gift");
        sendMessage.setUser_id(new int[]{chatUser.getId()});
        sendMessage.setMessage_type("mail");
        sendMessage.setGift_id(gift_id);
        sendMessage.setGift_num(gift_num);
        getChatPresenter().sendMessage(sendMessage);
    }
    /**
     * Relies on showGiftInfo having already created giftPopup.
     */
    @Override
    public void showRechargeDialog() {
        giftPopup.show(contentLayout);

    }
    private boolean giftPlaying;

    /**
     * Only size_type 2 plays an animation, and only while none is playing; other values do
     * nothing.
     */
    @Override
    public void showCodeMessage(int size_type, String svgaImageUrl) {
        switch (size_type){
            case 2:
                if(!giftPlaying) {
                    MLog.log("XX", "" + size_type);
                    giftPlaying = true;
                    BaseUtils.playSvga(svgaView, svgaImageUrl, null);
                }
                break;
                default:
                    break;
        }
        }

    /**
     * Sends a thank-you text after a gift; svga_type 2 selects the SVGA wording, and any other
     * value selects the normal wording.
     */
    @Override
    public void onGiftSent(int svga_type) {
        BaseUtils.hideSoftInput(this);
        rightPanel.setVisibility(View.GONE);
        sendMessage = new SendMessageP();
        sendMessage.setUser_id(new int[]{chatUser.getId()});
        sendMessage.setMessage_type("mail");
        sendMessage.setContent_type("text/plain");
        if(svga_type==2){
            sendMessage.setContent(getString(R.string.txt_msg_thank_svga));
        }else {
            sendMessage.setContent(getString(R.string.txt_msg_thank_normal));
        }
        getChatPresenter().sendMessage(sendMessage);
    }
}
