/*
 * Runs chat and video-call work through one shared instance. It builds and shows the incoming-call
 * dialog, sends call outcomes, friend requests and chat messages to the user controller, and turns
 * the server's answers into Hyphenate messages, event-bus posts, toasts and prompt dialogs. Nearly
 * every path takes the current activity from RuntimeData and wraps a request in a
 * RequestDataCallback whose result passes checkProtocol before anything happens. On failed sends,
 * error codes -2, -3 and -4 pick the recharge, membership or spend-or-join prompt. The static
 * currentUser is the local user as of the latest getInstance call, and onVideoChatRequest reads
 * it.
 */
package chat.controller;

import android.app.Activity;
import android.content.Context;

import chat.ChatUtils;
import chat.dialog.VideoChatDialog;
import chat.listener.VideoConnectListener;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.model.ChatEvent;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The private constructor leaves getInstance as the only way to get an instance, so every caller
 * shares status, chatKey, source and videoChatDialog.
 */
public class ChatController extends Presenter {

    private static ChatController instance;
    /**
     * Static and overwritten on every getInstance call; onVideoChatRequest reads its id, so it
     * must be non-null by the time a call request arrives.
     */
    private static UserSimpleP currentUser;
    private UserControllerImpl userController = UserControllerImpl.getInstance();
    public static final int MODE_CALL = 0;
    public static final int MODE_WAIT = 1;
    /**
     * At most one incoming-call dialog is kept here; a new request dismisses a showing one before
     * building its own.
     */
    private    VideoChatDialog videoChatDialog;

    /**
     * Set by callers; reset stores -1 here.
     */
    private int status;
    private String chatKey;
    private String source;

    /**
     * Falls back to "" whenever BaseUtils.isEmptyString judges source empty.
     */
    public String getSource() {
        return BaseUtils.isEmptyString(source) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChatKey() {
        return BaseUtils.isEmptyString(chatKey) ? "" : chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    /**
     * Restores the defaults: status -1, an empty chat key, and source "mail", which
     * getDefaultMessageType then returns.
     */
    public void reset() {
        this.status = -1;
        this.chatKey = "";
        this.source = "mail";
    }

    /**
     * Double-checked locking creates the instance once, while the current local user is reloaded
     * on every call, even when the instance already exists.
     */
    public static ChatController getInstance() {
        if (BaseUtils.isNull(instance)) {
            synchronized (ChatController.class) {
                if (BaseUtils.isNull(instance)) {
                    instance = new ChatController();
                }
            }
        }
        // Outside the lock, so currentUser matches whatever user UserControllerImpl holds at the
        // moment of each call.
        currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
        return instance;
    }

    private ChatController() {
    }

    /**
     * Builds a PhoneChatP from the pushed message, with the local user as user_id and the caller's
     * small avatar in all three avatar fields. It then shows a VideoChatDialog whose callbacks
     * report each outcome to the server.
     */
    public void onVideoChatRequest(final WebSocketMsgForm msg) {
        final PhoneChatP chat = new PhoneChatP();
        chat.setChat_id(msg.getChat_id());
        chat.setUser_id(String.valueOf(currentUser.getId()));
        chat.setAvatar_small_url(msg.getUser().getAvatar_small_url());
        chat.setReceiver_avatar_small_url(msg.getUser().getAvatar_small_url());
        chat.setSender_avatar_small_url(msg.getUser().getAvatar_small_url());

        // Runs before the activity check, so an old dialog is dismissed even when no new one can
        // be shown.
        if (!BaseUtils.isNull(videoChatDialog) && videoChatDialog.isShowing()) {
            videoChatDialog.dismiss();
            videoChatDialog = null;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is shown unless the current activity is a BaseActivity.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        videoChatDialog = new VideoChatDialog(activity, chat, new VideoChatDialog.VideoChatListener() {

            /**
             * 取消
             */
            @Override
            public void onCancel(String chatKey, PhoneChatP phoneChat) {
                // Declining closes the dialog and reports status 4 through handleVideoCallReport,
                // which writes the refusal message into the chat.
                videoChatDialog.dismiss();
                handleVideoCallReport(chat.getChat_id(), 4);
            }

            @Override
            public void onAccept(String chatKey, PhoneChatP phoneChat) {
                // Accepting asks the server to connect the call. An error code of -2 reaches
                // onDisconnected and opens the recharge prompt.
                checkVideoCall(chat.getChat_id(), new VideoConnectListener() {
                    @Override
                    public void onConnected() {
                        MLog.log("zsh", "假弹框，没可能成功");
                    }

                    @Override
                    public void onDisconnected() {
                        showRechargeDialog(RuntimeData.getInstance().getCurrentActivity());
                    }
                });
                // Dismissed as soon as the request is sent, before the server answers.
                videoChatDialog.dismiss();
            }

            /*
             * 超时
             */
            @Override
            public void onTimeout(String chatKey, PhoneChatP chat) {
                // A timeout is reported as status 5. Since 5 is neither 3 nor 4,
                // notifyVideoCallResult uses the server's chat content as the message text.
                notifyVideoCallResult(chatKey, 5);
            }

            /**
             * 更新倒计时
             */
            @Override
            public void onCountdownTick(String chatKey, int countdownTick, VideoChatDialog dialog) {
                if (BaseUtils.isNull(dialog)) {
                    return;
                }
                // Ends the dialog when the tick equals 30 minus the pushed waiting time; for
                // example, a waiting_time of 10 closes it at tick 20 and reports status 3.
                if (countdownTick == 30 - msg.getWaiting_time()) {
                     handleVideoCallReport(chatKey, 3);
                    dialog.dismiss();
                }
            }
        });
        videoChatDialog.show();
    }

    /**
     * Strings come from context, but the dialog is shown on RuntimeData's current activity. The
     * left button does nothing; the right one opens the products page.
     */
    public void showRechargeDialog(final Context context) {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(context.getString(R.string.txt_member_prompt));
        dialogForm.setContent(context.getString(R.string.txt_member_prompt_recharge));
        dialogForm.setLeft_txt(context.getString(R.string.cancel));
        dialogForm.setRight_txt(context.getString(R.string.go_to_prepaid));
        BaseDialog.getInstance().showCommonDialog(RuntimeData.getInstance()
                .getCurrentActivity(), dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {//去充值
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {

            }
        });
    }

    /**
     * Prompt for error code -3. Unlike the recharge prompt, it is shown on the given context, and
     * only the right button acts.
     */
    private void showMembershipDialog(final Context context) {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(context.getString(R.string.txt_kindly_reminder));
        dialogForm.setContent(context.getString(R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(context.getString(R.string.cancel));
        dialogForm.setRight_txt(context.getString(R.string.join_membership));
        BaseDialog.getInstance().showCommonDialog(context, dialogForm, new IBaseDialogListener() {

            /**
             * 加入会员
             */
            @Override
            public void rightListener() {
                // 加入会员
                BaseControllerFactory.getAppController().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {

            }
        });
    }

    /**
     * The left label is the required amount followed by "红豆"; for example, ornosia 20 gives
     * "20红豆". Left opens the products page and right opens the VIP page.
     */
    private void showBecomeMemberDialog(final Context context, final int ornosia) {
        DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(context.getString(R.string.txt_member_prompt));
        dialogForm.setContent(context.getString(R.string.txt_member_prompt_send));
        dialogForm.setLeft_txt(ornosia + "红豆");
        dialogForm.setRight_txt(context.getString(R.string.txt_become_member));
        BaseDialog.getInstance().showCommonDialog(context, dialogForm, new IBaseDialogListener() {
            /**
             * 成为会员
             */
            @Override
            public void rightListener() {
                // 成为会员
                BaseControllerFactory.getAppController().openWeex("url://m/users/my_vip");
            }

            /**
             * 获取
             */
            @Override
            public void leftListener() {
                // 获取红豆
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }
        });
    }

    /**
     * Returns silently when the current activity is destroyed. Otherwise it starts the loading
     * state, and the callback always ends it once a result arrives. Error -2 goes to
     * listener.onDisconnected, other errors with a reason show a toast, and errors with no reason
     * only end loading.
     */
    public void checkVideoCall(String chatKey, final VideoConnectListener listener) {
        final BaseActivity activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        if (BaseUtils.isActivityDestroyed(activity)) {
            return;
        }
        activity.startRequestData();
        userController.connectVideoCall(chatKey, new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP object) {
                onResult(object);
            }

            public void onResult(OrmosiaAndNumP p) {
                // When checkProtocol rejects the result, the listener hears nothing.
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        listener.onConnected();
                    } else {
                        if (p.getError_code() == -2) {
                            listener.onDisconnected();
                        } else if (!BaseUtils.isEmptyString(p.getError_reason())) {
                            if (!BaseUtils.isActivityDestroyed(activity)) {
                                activity.showToast(p.getError_reason());
                            }
                        }
                    }
                }
                // Outside the checkProtocol branch, so loading ends for every result.
                activity.requestDataFinish();
            }
        });
    }

    /**
     * Reports a call outcome as seen by the local user. Status 3 becomes "已取消", 4 becomes "对方已拒绝",
     * and anything else uses the server's chat content. The text is sent and saved as a Hyphenate
     * message to the returned emchat_id and also posted as an EventBusModel with code 2.
     */
    public void handleVideoCallReport(String chatKey, final int status) {
        userController.reportVideoCall(chatKey, status, new RequestDataCallback<ReportMessageP>() {
            @Override
            public void dataCallback(ReportMessageP object) {
                onResult(object);
            }

            public void onResult(ReportMessageP p) {
                // p.getChat() is used without a check below, so a successful result must carry a
                // chat.
                if (checkProtocol(p, false) && p != null && p.isErrorNone()) {
                    String text = "";
                    if (status == 3) {
                        text = "已取消";
                    } else if (status == 4) {
                        text = "对方已拒绝";
                    } else {
                        text = p.getChat().getContent();
                    }
                    //视频通话消息类型
                    EMMessage message = EMMessage.createTxtSendMessage(text, String.valueOf(p.getChat().getEmchat_id()));
                    message.setAttribute("content", text);
                    // These attributes mark the message as a video-call notice and carry the
                    // server's message type.
                    message.setAttribute("chat_support_type", "video_call");
                    message.setAttribute("message_type", p.getChat().getMessage_type());

                    EMClient.getInstance().chatManager().sendMessage(message);
                    EMClient.getInstance().chatManager().saveMessage(message);
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setCode(2);
                    eventBusModel.setEmchat_id(message.getTo());
                    // For status 4, the event content "已拒绝" differs from the message text "对方已拒绝".
                    eventBusModel.setContent(status == 4 ? "已拒绝" : p.getChat().getContent());
                    eventBusModel.setMessage_type(p.getChat().getMessage_type());
                    EventBus.getDefault().post(eventBusModel);
                }
            }
        });
    }

    /**
     * Same flow as handleVideoCallReport, but with the wording seen from the other side: 3 becomes
     * "对方已取消", 4 becomes "已拒绝", and for status 4 the event content is "对方已拒绝". Here it is used for
     * the dialog timeout with status 5.
     */
    public void notifyVideoCallResult(String chatKey, final int status) {
        userController.reportVideoCall(chatKey, status, new RequestDataCallback<ReportMessageP>() {
            @Override
            public void dataCallback(ReportMessageP object) {
                onResult(object);
            }

            public void onResult(ReportMessageP p) {
                if (checkProtocol(p, false) && p != null && p.isErrorNone()) {
                    String text = "";
                    if (status == 3) {
                        text = "对方已取消";
                    } else if (status == 4) {
                        text = "已拒绝";
                    } else {
                        text = p.getChat().getContent();
                    }
                    //视频通话消息类型
                    EMMessage message = EMMessage.createTxtSendMessage(text, String.valueOf(p.getChat().getEmchat_id()));
                    message.setAttribute("content", text);
                    message.setAttribute("chat_support_type", "video_call");
                    message.setAttribute("message_type", p.getChat().getMessage_type());

                    EMClient.getInstance().chatManager().sendMessage(message);
                    EMClient.getInstance().chatManager().saveMessage(message);
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setCode(2);
                    eventBusModel.setEmchat_id(message.getTo());
                    eventBusModel.setContent(status == 4 ? "对方已拒绝" : p.getChat().getContent());
                    eventBusModel.setMessage_type(p.getChat().getMessage_type());
                    EventBus.getDefault().post(eventBusModel);
                }
            }
        });
    }

    /**
     * 视频通话状况反馈
     */
    public void reportCallStatus(String chat_id, int status) {
        // Sent through evaluateMatchmaker with an empty callback, so nothing reacts to the result.
        userController.evaluateMatchmaker(chat_id, status, new RequestDataCallback<OrmosiaAndNumP>() {

        });
    }

    /** The message type a message without one is given (the current source). */
    public String getDefaultMessageType() {
        return getSource();
    }

    /** A video chat request pushed over the web socket: shows the incoming call dialog. */
    public void handleVideoChatMsg(WebSocketMsgForm msg) {
        onVideoChatRequest(msg);
    }

    /** Asks the server to connect the video call; the listener hears whether it may start. */
    public void connectVideoChat(String chatKey, VideoConnectListener listener) {
        checkVideoCall(chatKey, listener);
    }

    /** A call that could not connect for want of balance: offers to recharge. */
    public void handleVideoConnectFailure(Activity activity) {
        // The activity only supplies strings; the dialog itself appears on RuntimeData's current
        // activity.
        showRechargeDialog(activity);
    }

    /** Reports the caller's side of a video call (1 reached, 2 accepted, 3 cancelled, 4 refused, 5 failed). */
    public void updateCallStatus(String chatKey, int status) {
        handleVideoCallReport(chatKey, status);
    }

    /** Sends the rating of a video call's matchmaker (1 like, 2 dislike). */
    public void submitImpression(String chatId, int impression) {
        reportCallStatus(chatId, impression);
    }

    public void getChatList(int action, ChatListP requestP, RequestDataCallback<ChatListP> listener) {
        // Passes straight through, so the caller's listener handles every result, errors included.
        userController.getGreetUsers(action, requestP, listener);
    }

    /**
     * Sends the request through userController.addFriend. On error -2 it shows the recharge prompt
     * and still hands the result to the listener; when checkProtocol rejects the result, the
     * listener is never called.
     */
    public void getFriendInfo(final Context context, int userId, final RequestDataCallback<FriendP> listener) {
        RequestDataCallback<FriendP> requestDataCallback = new RequestDataCallback<FriendP>() {
            @Override
            public void dataCallback(FriendP object) {
                onResult(object);
            }

            public void onResult(FriendP p) {
                if (checkProtocol(p, false)) {
                    if (p != null) {
                        if (!p.isErrorNone() && p.getError_code() == -2) {
                            showRechargeDialog(context);
                        }

                        listener.dataCallback(p);
                    } else {
                        listener.dataCallback(null);
                    }
                }
            }
        };
        userController.addFriend(userId, requestDataCallback);
    }

    public void requestGeneralResult(int sender_id, RequestDataCallback<GeneralResultP> listener) {
        // Forwards sender_id to agreeFriend with the caller's listener unchanged.
        userController.agreeFriend(sender_id, listener);
    }


    @Override
    public IView getView() {
        // No view is bound to this presenter.
        return null;
    }

    /**
     * 对初始请求的进行发送到服务器
     */
    public void reportMessage(final SendMessageP message, final SendMessageListener listener) {
        // A failed cast to BaseActivity is caught and logged, leaving activity null; later steps
        // check isActivityDestroyed before using it.
        BaseActivity activity = null;
        try {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.log("zsh", "ChatController.reportMessage:拿去当先页面上下文出错:" + e.toString());
        }

        if (!BaseUtils.isActivityDestroyed(activity)) {
            activity.startRequestData();
        }
        // Final copy so the callback can reach the activity captured when the send began.
        final BaseActivity finalActivity = activity;
        userController.sendChatMessage(message, new RequestDataCallback<ReportMessageP>() {

            @Override
            public void dataCallback(ReportMessageP object) {
                onResult(object);
            }

            public void onResult(ReportMessageP object) {
                if (checkProtocol(object, false)) {
                    if (BaseUtils.isNull(object)) {
                        return;
                    }

                    if (object.isErrorNone()) {
                        // Runs before onSendSuccess. postChatEvent writes now_at into the same
                        // SendMessageP, so the listener already sees the server time.
                        postChatEvent(object, message);
                        //调成功的接口

                        if (!BaseUtils.isNull(listener)) {
                            listener.onSendSuccess(message, object);
                        }
                    } else {
                        //调失败的接口
                        if (!BaseUtils.isNull(listener)) {
                            // The listener hears of the failure before any prompt appears.
                            listener.onSendFailure(message, object);
                        }
                        if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                            // Codes -2, -3 and -4 pick the recharge, membership and spend-or-join
                            // prompts. The toast below is independent, so a coded error with a
                            // reason shows both a dialog and a toast.
                            if (object.getError_code() == -2) {//掉充值
                                showRechargeDialog(finalActivity);
                            } else if (object.getError_code() == -3) {//提示成为会员
                                showMembershipDialog(finalActivity);
                            } else if (object.getError_code() == -4) { //提示花费多少个红豆继续搭讪
                                showBecomeMemberDialog(finalActivity, object.getNeed_ormosia());
                            }
                        }

                        if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                            if (!BaseUtils.isEmptyString(object.getError_reason())) {
                                finalActivity.showToast(object.getError_reason());
                            }
                        }
                    }
                }
                // Loading ends after both the success and failure branches.
                if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                    finalActivity.requestDataFinish();
                }
            }
        });
    }

    /**
     * 对初始请求的进行发送到服务器
     */
    public void reportMessageWithListener(final SendMessageP message, final SendMessageListener listener) {
        // Identical to reportMessage except that success does not call postChatEvent, so only the
        // listener learns of the sent message.
        BaseActivity activity = null;
        try {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.log("zsh", "ChatController.reportMessage:拿去当先页面上下文出错:" + e.toString());
        }

        if (!BaseUtils.isActivityDestroyed(activity)) {
            activity.startRequestData();
        }
        final BaseActivity finalActivity = activity;
        userController.sendChatMessage(message, new RequestDataCallback<ReportMessageP>() {

            @Override
            public void dataCallback(ReportMessageP object) {
                onResult(object);
            }

            public void onResult(ReportMessageP object) {
                if (checkProtocol(object, false)) {
                    if (BaseUtils.isNull(object)) {
                        return;
                    }

                    if (object.isErrorNone()) {
                        //调成功的接口
                        if (!BaseUtils.isNull(listener)) {
                            listener.onSendSuccess(message, object);
                        }
                    } else {
                        //调失败的接口
                        if (!BaseUtils.isNull(listener)) {
                            listener.onSendFailure(message, object);
                        }
                        if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                            if (object.getError_code() == -2) {//掉充值
                                showRechargeDialog(finalActivity);
                            } else if (object.getError_code() == -3) {//提示成为会员
                                showMembershipDialog(finalActivity);
                            } else if (object.getError_code() == -4) { //提示花费多少个红豆继续搭讪
                                showBecomeMemberDialog(finalActivity, object.getNeed_ormosia());
                            }
                        }

                        if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                            if (!BaseUtils.isEmptyString(object.getError_reason())) {
                                finalActivity.showToast(object.getError_reason());
                            }
                        }
                    }
                }
                if (!BaseUtils.isActivityDestroyed(finalActivity)) {
                    finalActivity.requestDataFinish();
                }
            }
        });
    }

    /**
     * 发送自己写过的消息
     */
    private void postChatEvent(ReportMessageP reportMessageP, SendMessageP requestForm) {
        // Posts nothing when the server returns no chat. Otherwise it builds the message with
        // ChatUtils.createLiveMessage and posts a ChatEvent tagged "event_refresh_message"
        // carrying a one-element list.
        if (!BaseUtils.isNull(reportMessageP.getChat())) {
            ChatListDetailsP.ChatListDetailsB chat = reportMessageP.getChat();

            // Overwrites the caller's request form with the server's creation time before the
            // message is built from it.
            requestForm.setNow_at(chat.getCreated_at());
            EMMessage message = ChatUtils.createLiveMessage(chat, requestForm);

            ChatEvent event = new ChatEvent();
            event.setTag("event_refresh_message");
            List<EMMessage> messages = new ArrayList<>();
            messages.add(message);
            event.setMessages(messages);
            EventBus.getDefault().post(event);
        }
    }
}
