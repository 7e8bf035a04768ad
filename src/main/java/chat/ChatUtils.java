/*
 * Static helpers that connect the app's chat server objects with Hyphenate (EMClient) messaging.
 * Outgoing requests such as say-hi and friend greetings go through ChatController. Each chat
 * record the server returns is resent as a Hyphenate text message, with profile and type data
 * stored as message attributes. Incoming Hyphenate messages are read back through those same
 * attribute keys into conversation-list users or chat-detail records, which are then posted on
 * EventBus. A preference list named "recordplaygift" tracks which gift messages have already
 * played. Most methods depend on RuntimeData's current activity and the current local user being
 * set.
 */
package chat;

import android.app.Activity;

import chat.controller.ChatController;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.RuntimeData;
import com.app.model.event.SayHiEvent;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.app.utils.BaseSPManager;
import com.app.utils.BaseUtils;
import com.app.views.SayHiAnimDialog;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatUtils {
    /**
     * Callback for sayHi; sayHi invokes it with true after at least one returned chat record has
     * been resent through Hyphenate.
     */
    public interface SayHiListener
    {
        void onSayHiResult(boolean success);
    }
    /**
     * 保存已播放的礼物
     */
    public static void saveRecordPlayGift(ChatListDetailsP.ChatListDetailsB chats)
    {
        // Appends the record's id to the persisted "recordplaygift" list, the same list that
        // saveRecordPlayGiftId writes and isRecordPlayGift reads.
        new BaseSPManager().addToList("recordplaygift",chats.getId());
        MLog.log("XX","记录播放礼物:"+chats.getId());
    }

    /**
     * 保存已播放的礼物
     */
    public static void saveRecordPlayGiftId(String gift_id)
    {
        // Writes to the same list as saveRecordPlayGift, for callers that hold only the gift
        // message id rather than the whole record.
        new BaseSPManager().addToList("recordplaygift",gift_id);
        MLog.log("XX","记录播放礼物:"+gift_id);
    }

    /**
     * 判断是否在列表当中
     */
    public static boolean isRecordPlayGift(ChatListDetailsP.ChatListDetailsB chats)
    {
        BaseSPManager spManager = new BaseSPManager();
        // Membership is tested by the record id, so it matches ids stored by either save method.
        return spManager.listContains("recordplaygift",chats.getId());
    }

    /**
     * Sends one "ring" message with empty content to every given user id through the server, then
     * resends each chat record the server returns over Hyphenate.
     */
    public static void sayHi(SayHiListener sayHiListener, int... user_id) {
        SendMessageP request = new SendMessageP();
        request.setUser_id(user_id);
        request.setContent_type("text/plain");
        request.setContent("");
        // The empty content above is later replaced by the txt_chat_extra string in the content
        // attribute of sendChatMessage.
        request.setMessage_type("ring");

        BaseActivity activity = null;
        // Only a BaseActivity can run startRequestData and host the animation dialog; for any
        // other activity the method returns before sending and the listener is never called.
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseActivity){
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        }
        else {
            return;
        }
        if (BaseUtils.isNull(activity)) return;
        activity.startRequestData();
        // activity is assigned more than once above, so it is not effectively final; this final
        // copy is what the anonymous listener captures.
        BaseActivity finalActivity = activity;
        ChatController.getInstance().reportMessageWithListener(request, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessageP, ReportMessageP reportMessageP) {
                // Batch case: the server returned a list of chats, so each one is resent, the
                // listener is notified once and the dialog is shown once; no SayHiEvent is posted
                // on this path.
                if (!BaseUtils.isEmptyList(reportMessageP.getChats())){
                    for (ChatListDetailsP.ChatListDetailsB sendChat :
                            reportMessageP.getChats())
                    {
                        sendChatMessage(sendChat);
                    }
                    if (sayHiListener != null) {
                        sayHiListener.onSayHiResult(true);
                    }
                    // The reply can arrive after the activity has closed, so the dialog is shown
                    // only while the captured activity is still alive.
                    if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                        SayHiAnimDialog.getInstance().show(finalActivity);
                    }
                }
                else {
                    // Single-chat case: the message is resent only when a chat object came back,
                    // but the SayHiEvent below is posted either way, possibly carrying a null
                    // chat.
                    if (!BaseUtils.isNull(reportMessageP.getChat()))
                    {
                        sendChatMessage(reportMessageP.getChat());
                        if (sayHiListener != null) {
                            sayHiListener.onSayHiResult(true);
                        }
                        if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                            SayHiAnimDialog.getInstance().show(finalActivity);
                        }
                    }
                    SayHiEvent sayHiEvent = new SayHiEvent();
                    // Integer.valueOf throws NumberFormatException unless getUserIds yields one
                    // plain decimal integer.
                    sayHiEvent.setId(Integer.valueOf(sendMessageP.getUserIds()));
                    sayHiEvent.setChatListDetailsB(reportMessageP.getChat());
                    EventBus.getDefault().post(sayHiEvent);
                }
            }

            @Override
            public void onSendFailure(SendMessageP sendMessageP, ReportMessageP reportMessageP) {

            }
        });
    }

    /**
     * 发送聊天消息
     */
    public static void sendChatMessage(ChatListDetailsP.ChatListDetailsB chat) {
        EMMessage sendMessage;
        // The recipient is the record's emchat_id, converted to a String by concatenation, and the
        // message body is the raw content.
        sendMessage = EMMessage.createTxtSendMessage(chat.getContent(), chat.getEmchat_id() + "");
        sendMessage.setAttribute("chat_support_type", "text/plain");
        // For empty content, such as a say-hi ring, the attribute falls back to a localized
        // string; this needs a non-null current activity.
        sendMessage.setAttribute("content", BaseUtils.isEmptyString(chat.getContent()) ? RuntimeData.getInstance().getCurrentActivity().getString(R.string.txt_chat_extra) : chat.getContent());
        // The attribute keys set here are the same keys that convertToUserList and
        // parseReceivedMessages read on the receiving side.
        sendMessage.setAttribute("message_type", chat.getMessage_type());
        sendMessage.setAttribute("created_at", chat.getCreated_at());
        sendMessage.setAttribute("message_id", chat.getId());
        sendMessage.setAttribute("chat_to_avatar", chat.getReceiver_avatar_small_url());
        sendMessage.setAttribute("chat_to_nick_name", chat.getReceiver_nickname());
        sendMessage.setAttribute("chat_from_avatar", chat.getSender_avatar_small_url());
        sendMessage.setAttribute("chat_from_nick_name", chat.getSender_nickname());
        sendMessage.setAttribute("unread_num", chat.getUnread_num());
        sendMessage.setAttribute("age", chat.getSender_age());
        sendMessage.setAttribute("city_name", chat.getSender_city_name());
        sendMessage.setAttribute("receiver_is_show_lock", chat.isReceiver_is_show_lock());
        sendMessage.setAttribute("is_main_list", chat.isIs_main_list());//是否会被时间戳排序到消息列表中
        // The status callback only logs the outcome; callers of sendChatMessage get no result from
        // it.
        sendMessage.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                MLog.log("zsh", "ChatUtils:发送成功");
            }

            @Override
            public void onError(int i, String s) {
                MLog.log("zsh", "ChatUtils:发送失败");
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(sendMessage);
    }

    /**
     * Turns one-to-one Hyphenate messages into conversation-list users, one entry per message,
     * each seen from the other party's side; group and other chat types are skipped.
     */
    public static List<ChatListP.User> convertToUserList(List<EMMessage> messageList) {
        List<ChatListP.User> chatListUser = new ArrayList<>();
        String from;
        String to;
        ChatListP.User user;
        UserSimpleP localUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        for (EMMessage message : messageList) {
            if (message.getChatType() != EMMessage.ChatType.Chat) continue;
            // is_main_list 为 2 时不加入消息列表
            boolean is_main_list = message.getIntAttribute("is_main_list", 1) != 2;
            if (!is_main_list) {
                // A hidden message addressed to the local user still posts an EventBusModel with
                // code 8 and count 1; one the local user sent only shows a debug toast. Both then
                // skip the list.
                if (BaseUtils.isEqualValue(message.getTo(), UserControllerImpl.getInstance().getCurrentLocalUser().getEmchat_id())) {
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setCode(8);
                    eventBusModel.setCount(1);
                    EventBus.getDefault().post(eventBusModel);
                } else {
                    if (MLog.isDebug) {
                        // The cast fails when the current activity is not a BaseActivity; the
                        // exception is caught so the debug toast cannot stop the loop.
                        try {
                            ((BaseActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("我打给别人，数字不加1");
                        } catch (Exception e) {
                            MLog.log("zsh", "onMessageReceived：我打给别人招呼的吐司出错");
                        }
                    }
                }
                continue;
            }
            MLog.log("zsh", "需要添加到消息列表");
            user = new ChatListP.User();
            from = message.getFrom();
            to = message.getTo();
            // If the local user sent the message, the peer is the recipient and the chat_to
            // attributes describe them. Otherwise the peer is the sender, and only then is an
            // unread count read.
            if (BaseUtils.isEqualValue(localUser.getEmchat_id(), from)) {
                user.setEmchat_id(to);
                user.setAvatar_small_url(message.getStringAttribute("chat_to_avatar", ""));
                user.setNickname(message.getStringAttribute("chat_to_nick_name", ""));
                user.setReceive(false);
                // The numeric id is the Hyphenate id without its prefix, for example "social_123"
                // gives 123; Long.parseLong throws if anything non-numeric remains.
                user.setId(Long.parseLong(to.replace("social_", "")));
            } else {
                user.setEmchat_id(from);
                user.setAvatar_small_url(message.getStringAttribute("chat_from_avatar", ""));
                user.setNickname(message.getStringAttribute("chat_from_nick_name", ""));
                user.setUnread_num(message.getIntAttribute("unread_num", 0));
                user.setReceive(true);
                user.setId(Long.parseLong(from.replace("social_", "")));
            }
            //设置消息的数据
            ChatListP.User.Chat userChat = new ChatListP.User.Chat();
            userChat.setIs_main_list(message.getIntAttribute("is_main_list", 1));
            userChat.setContent(message.getStringAttribute("content", ""));
            userChat.setContent_type(message.getStringAttribute("chat_support_type", "text/plain"));
            // If message_type is missing, ChatController's source value is used, matching the
            // default in parseReceivedMessages.
            userChat.setMessage_type(message.getStringAttribute("message_type", ChatController.getInstance().getSource()));
            userChat.setCreated_at(message.getIntAttribute("created_at", 0));
            userChat.setDynamic_image_url(message.getStringAttribute("dynamic_image_url", ""));//动态图
            userChat.setDynamic_name(message.getStringAttribute("dynamic_name", ""));
            userChat.setDynamic_thumbnail_image_url(message.getStringAttribute("dynamic_thumbnail_image_url", ""));
            user.setChat(userChat);
            //用户个人信息
            user.setAge(message.getIntAttribute("age", 0));
            user.setCity_name(message.getStringAttribute("city_name", ""));
            // A missing lock flag defaults to true, the same default used in
            // parseReceivedMessages.
            user.setIs_show_lock(message.getBooleanAttribute("receiver_is_show_lock", true));
            MLog.log("zsh", "对象id：" + user.getId());
            chatListUser.add(user);
        }
        return chatListUser;
    }

    /**
     * 显示充值提示对话框
     */
    public static void showRechargeDialog() {
        // Titles and button texts are resolved from the current activity when the method is
        // called, so that activity must be non-null here.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(activity.getString(com.app.liveroomwidget.R.string.txt_member_prompt));
        dialogForm.setContent(activity.getString(com.app.liveroomwidget.R.string.txt_member_prompt_recharge));
        dialogForm.setLeft_txt(activity.getString(com.app.liveroomwidget.R.string.cancel));
        dialogForm.setRight_txt(activity.getString(com.app.liveroomwidget.R.string.go_to_prepaid));
        BaseDialog.getInstance().showCommonDialog(RuntimeData.getInstance().getCurrentActivity(), dialogForm, new IBaseDialogListener() {
            @Override
            public void leftListener() {

            }

            @Override
            public void rightListener() {
                // The right button opens the product page only if the activity that built the
                // dialog is still alive; the left button only closes the dialog.
                if (BaseUtils.isActivityDestroyed(activity)) return;
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }
        });
    }
    /**
     * Converts received messages into chat-detail records for the open conversation. All records
     * go out in one EventBusModel with code 4, which is posted even when no message passes the
     * filter.
     */
    public static void parseReceivedMessages(List<EMMessage> messages)
    {
        String url = null;
        String msgId = "";
        int giftNum = 0;
        List<ChatListDetailsP.ChatListDetailsB> chatsList = new ArrayList<>();//创建一个保存Message的list
        for (EMMessage message : messages) {
            // A message is kept only if it is one-to-one, comes from the current chat key or from
            // the local user, and is not a video_call. Video calls are excluded here and handled
            // nowhere in this method.
            if (message.getChatType() == EMMessage.ChatType.Chat
                    && (BaseUtils.isEqualValue(message.getFrom(), ChatController.getInstance().getChatKey())
                    || BaseUtils.isEqualValue(message.getFrom(), UserControllerImpl.getInstance().getCurrentLocalUser().getEmchat_id()))
                    && !message.getStringAttribute("chat_support_type", "").equals("video_call")) {
                ChatListDetailsP.ChatListDetailsB chats = new ChatListDetailsP.ChatListDetailsB();
                chats.setContent_type(message.getStringAttribute("chat_support_type", "text/plain"));
                chats.setMessage_type(message.getStringAttribute("message_type", ChatController.getInstance().getSource()));
                chats.setCreated_at(message.getIntAttribute("created_at", 0));
                chats.setId(message.getStringAttribute("message_id", ""));
                // -1 marks a missing sender_id, which then falls back to
                // ChatController.getStatus(); the receiver_id fallback below uses the local user's
                // id the same way.
                int senderId = message.getIntAttribute("sender_id", -1);
                chats.setSender_id(senderId == -1 ? ChatController.getInstance().getStatus():senderId);
                chats.setSender_nickname(message.getStringAttribute("chat_from_nick_name", ""));
                chats.setSender_avatar_small_url(message.getStringAttribute("chat_from_avatar", ""));
                int receiverId = message.getIntAttribute("receiver_id", -1);
                chats.setReceiver_id(receiverId ==-1 ? UserControllerImpl.getInstance().getCurrentLocalUser().getId():receiverId);
                chats.setReceiver_nickname(message.getStringAttribute("chat_to_nick_name", ""));
                chats.setReceiver_avatar_small_url(message.getStringAttribute("chat_to_avatar", ""));
                chats.setSender_age(message.getIntAttribute("age", 0));
                chats.setSender_city_name(message.getStringAttribute("city_name", ""));
                chats.setReceiver_is_show_lock(message.getBooleanAttribute("receiver_is_show_lock", true));
                chats.setUser_friend_relative(message.getIntAttribute("user_friend_relative", 0)); //好友关系
                chats.setIs_main_list(message.getIntAttribute("is_main_list", 1)); //是否加入消息列表

                // The Hyphenate body type decides the content type. Text bodies are split further
                // by chat_support_type; any other body type keeps the type set above.
                switch (message.getType()) {
                    case TXT:
                        String chatType = message.getStringAttribute("chat_support_type", "text/plain");
                        if (BaseUtils.isEqualValue(chatType, "text/plain")) {
                            chats.setContent_type("text/plain");
                            chats.setContent(message.getStringAttribute("content", ""));
                        }
                        else if (BaseUtils.isEqualValue(chatType, "goods/gift")) {
                            chats.setContent_type("goods/gift");
                            chats.setGift_svga_image_url(message.getStringAttribute("gift_svga_image_url", ""));
                            chats.setImage_url(message.getStringAttribute("gift_image_url", ""));
                            chats.setGift_num(message.getIntAttribute("gift_num", 0));
                            chats.setGift_name(message.getStringAttribute("gift_name", ""));
                            chats.setGift_render_type(message.getIntAttribute("gift_reminderType", 0));//礼物播放方式
                            // These three values are overwritten for each gift, so the event
                            // carries only the last gift in the batch. For example, with gifts A
                            // then B the event holds B's animation url, count and id.
                            url=message.getStringAttribute("gift_svga_image_url", "");
                            giftNum=message.getIntAttribute("gift_num", 0);
                            msgId=message.getStringAttribute("message_id", "");
                        } else if (BaseUtils.isEqualValue(chatType, "image/gif")) {
                            chats.setContent_type("image/gif");
                            chats.setDynamic_image_url(message.getStringAttribute("dynamic_image_url", ""));
                            chats.setDynamic_name(message.getStringAttribute("dynamic_name", ""));
                            chats.setDynamic_thumbnail_image_url(message.getStringAttribute("dynamic_thumbnail_image_url", ""));
                        }
                        break;
                    case VOICE:
                        chats.setContent_type("audio/mp3");
                        chats.setAudio_url(message.getStringAttribute("audio_url", ""));
                        chats.setAudio_duration(message.getIntAttribute("audio_duration", 0));
                        break;
                    case IMAGE:
                        chats.setContent_type("image/image");
                        chats.setImage_small_url(message.getStringAttribute("image_small_url", ""));
                        break;
                }

                chatsList.add(chats);
            }
        }
        //更新聊天内容
        EventBusModel eventBusModel = new EventBusModel();
        // With no gift in the batch, url stays null, gift_num 0 and msg_id an empty string, while
        // the chat list is still delivered.
        eventBusModel.setCode(4);
        eventBusModel.setUrl(url);
        eventBusModel.setGift_num(giftNum);
        eventBusModel.setMsg_id(msgId);
        eventBusModel.setChatList(chatsList);
        EventBus.getDefault().post(eventBusModel);
    }

    public static EMMessage createLiveMessage(ChatListDetailsP.ChatListDetailsB chats, SendMessageP p)
    {
        // Building the message is delegated entirely to LiveController's getInstance2 instance.
        return LiveController.getInstance2().buildChatMessage(chats,p);
    }

    /**
     * 发送已成为好友的通知消息
     */
    public static void sendFriendGreeting(int userID, SendMessageListener listener){
        // Builds a single-recipient "notice" text with fixed greeting content and is_backpack 0,
        // then hands the listener straight to ChatController.reportMessage, so success and failure
        // go to the caller.
        SendMessageP sendMessageP = new SendMessageP();
        sendMessageP.setContent_type("text/plain");
        sendMessageP.setMessage_type("notice");
        sendMessageP.setUser_id(new int[]{userID});
        sendMessageP.setContent("我们已经是好友啦~");
        sendMessageP.setIs_backpack(0);
        ChatController.getInstance().reportMessage(sendMessageP, listener);
    }

}
