/*
 * Static chat helpers that connect the app's own server with the Hyphenate chat SDK. sendSayHi
 * posts a greeting through UserControllerImpl and, on success, passes the returned chat records to
 * sendChatMessage, which sends each as a Hyphenate text message and saves it locally.
 * convertToChatUsers reads such messages back into ChatListP.User rows for the chat list, so the
 * attribute names written in sendChatMessage and read there must stay the same. The gift helpers
 * keep played gift ids under one preferences key.
 */
package com.app.yueai.message.chat.config;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.ToastUtils;
import com.app.utils.BaseSPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.widget.SayHiAnimDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认消息会走下面这些操作
 */

public class ChatUtils {

    /**
     * 记录利用保存类型为 recordplaygift
     */
    public static void saveGiftPlayRecord(ChatListDetailsP.ChatListDetailsB b) {
        // Both save methods write under the key recordplaygift, so isGiftPlayRecorded finds ids
        // stored by either one.
        new BaseSPManager().save("recordplaygift", b.getId());
        MLog.log("XX", "记录播放礼物:" + b.getId());
    }
    public static void saveGiftPlayRecordId(String id) {
        new BaseSPManager().save("recordplaygift", id);
        MLog.log("XX", "记录播放礼物:" + id);
    }
    public static boolean isGiftPlayRecorded(ChatListDetailsP.ChatListDetailsB b) {
        return new BaseSPManager().contains("recordplaygift", b.getId());
    }

    /**
     * 发送打招呼
     */
    public static void sendSayHi(final Context context, final Presenter presenter, final IView view, final SayHiListener listener, int... id) {
        // Expects view.startRequestData before the request and calls requestDataFinish both on the
        // failed-check path and at the normal end; the ids become the message's user_id list, and
        // the greeting is a plain-text message with empty content and message type ring.
        final SendMessageP sendMessageP = new SendMessageP();
        sendMessageP.setUser_id(id);

        sendMessageP.setContent_type(ChatConfig.TYPE_TEXT_PLAIN);
        sendMessageP.setContent("");
        sendMessageP.setMessage_type("ring");   //消息类型ring

        view.startRequestData();
        UserControllerImpl.getInstance().sendMessage(sendMessageP, new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleSayHiResponse((ReportMessageP) o);
            }

            public void handleSayHiResponse(ReportMessageP p) {
                if (!presenter.checkCallbackData(p, false)) {
                    view.requestDataFinish();
                    return;
                }
                if (p.isErrorNone()) {
                    if (!BaseUtils.isEmpty(p)
                            && !BaseUtils.isEmpty(p.getChat())) {
                        //同步时间
                        sendMessageP.setNow_at(p.getChat().getCreated_at());
                    }
                    // A chats list takes precedence over a single chat; either way the listener
                    // and the animation fire once, not once per mirrored chat, and only when at
                    // least one chat came back.
                    if (!BaseUtils.isEmpty(p.getChats())) {
                        for (ChatListDetailsP.ChatListDetailsB chat : p.getChats()) {
                            ChatUtils.sendChatMessage(chat);
                        }
                        if (listener != null)
                            listener.onResult(true);
                        if (context!=null)
                            SayHiAnimDialog.getInstance().showAnimation(context);

                    } else if (!BaseUtils.isEmpty(p.getChat())) {
                        ChatUtils.sendChatMessage(p.getChat());
                        if (listener != null)
                            listener.onResult(true);
                        if (context!=null)
                            SayHiAnimDialog.getInstance().showAnimation(context);
                    }
                }
                //错误信息提示
                if (!TextUtils.isEmpty(p.getError_reason())) {
                    // This toast does not depend on isErrorNone, so any response carrying an error
                    // reason shows it.
                    ToastUtils.show(context, p.getError_reason(), Toast.LENGTH_SHORT);
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 发送一条消息
     */
    public static void sendChatMessage(ChatListDetailsP.ChatListDetailsB b) {
        // Both receiver and sender names and avatars go on the message, so the reader can pick the
        // peer's data whichever side sent it; age and city always come from the sender. The
        // message is sent through the chat manager first and then saved to the local store.
        EMMessage message = EMMessage.createTxtSendMessage(b.getContent(), b.getEmchat_id() + "");
        message.setAttribute("chat_support_type", ChatConfig.TYPE_TEXT_PLAIN);
        message.setAttribute("content", b.getContent());
        message.setAttribute("created_at", b.getCreated_at());
        message.setAttribute("message_id", b.getId());
        //receiver 接收者 sender发送者
        message.setAttribute("chat_to_avatar", b.getReceiver_avatar_small_url());
        message.setAttribute("chat_to_nick_name", b.getReceiver_nickname());
        message.setAttribute("chat_from_avatar", b.getSender_avatar_small_url());
        message.setAttribute("chat_from_nick_name", b.getSender_nickname());
        message.setAttribute("unread_num", b.getUnread_num());
        //还是发起人的信息
        message.setAttribute("age", b.getSender_age());
        message.setAttribute("city_name", b.getSender_city_name());
        message.setAttribute("receiver_is_show_lock", b.isReceiver_is_show_lock());
        /**
         * 使用环信方法发送消息
         */
        EMClient.getInstance().chatManager().sendMessage(message);
        //将消息保存到本地数据库中
        EMClient.getInstance().chatManager().saveMessage(message);
    }


    /**
     * 将EMMessage转化为到这个本项目的用户ChatListP.User
     */
    public static List<ChatListP.User> convertToChatUsers(List<EMMessage> messages) {
        // Keeps only one-to-one chats and turns each into one User in input order. When the
        // current user's chat id equals the sender, the message is outgoing and the peer is the
        // receiver; otherwise the peer is the sender and unread_num is copied. Peer ids must be
        // social_ plus digits: social_1024 gives id 1024, while anything else makes Long.parseLong
        // throw NumberFormatException and abandons the whole list.
        List<ChatListP.User> users = new ArrayList<>();
        UserSimpleP mine = UserControllerImpl.getInstance().getCurrentUser();
        for (EMMessage message : messages) {
            //这里只取单聊类型
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                ChatListP.User user = new ChatListP.User();
                String from = message.getFrom();
                String to = message.getTo();
                //环信id和social_ID不一样
                //如果自己的环信id等于from，也就是我发给对方的消息
                if (BaseUtils.isEqual((Object) mine.getEmchat_id(), (Object) from)) {
                    user.setEmchat_id(to);//那么设置对方的环信id
                    user.setAvatar_small_url(message.getStringAttribute("chat_to_avatar", ""));
                    user.setNickname(message.getStringAttribute("chat_to_nick_name", ""));
                    user.setReceive(false);
                    user.setId(Long.parseLong(to.replace("social_", "")));
                } else {
                    user.setEmchat_id(from);
                    user.setAvatar_small_url(message.getStringAttribute("chat_from_avatar", ""));
                    user.setNickname(message.getStringAttribute("chat_from_nick_name", ""));
                    user.setUnread_num(message.getIntAttribute("unread_num", 0));
                    user.setReceive(true);
                    user.setId(Long.parseLong(from.replace("social_", "")));
                }
                //对于消息体聊天信息
                ChatListP.User.Chat chat = new ChatListP.User.Chat();
                chat.setContent(message.getStringAttribute("content", ""));//消息内容
                // Missing attributes fall back to defaults: plain text for the type, 0 for time
                // and age, empty strings for text, and true for the lock flag.
                chat.setContent_type(message.getStringAttribute("chat_support_type", ChatConfig.TYPE_TEXT_PLAIN));//消息类型
                chat.setCreated_at(message.getIntAttribute("created_at", 0));//发送时间
                user.setChat(chat);
                //设置发起人基本信息
                user.setAge(message.getIntAttribute("age", 0));
                user.setCity_name(message.getStringAttribute("city_name", ""));
                user.setIs_show_lock(message.getBooleanAttribute("receiver_is_show_lock", true));
                MLog.log("zsh", "对象id："+user.getId());
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Called with true only after a greeting succeeded and returned at least one chat; no call is
     * made on failure.
     */
    public interface SayHiListener {
        void onResult(boolean isSendSayHi);
    }
}
