/*
 * Handles Agora RTM call invitation events for both sides of a call and drives the video chat and
 * blind date invitation dialogs from them. Each event carries a JSON PhoneChatP in the invitation
 * content, and its action, "video_chat" or "invited_blind_date", picks the flow. Caller-side
 * events go through showLocalInvitation and handleLocalInvitation, and callee-side ones through
 * showRemoteInvitation and handleRemoteInvitation. All of them run on the UI thread of the
 * activity captured at construction. The dialogs being shown are kept in fields so later events
 * for the same call can dismiss them, and invitationStatus carries the caller's cancel reason from
 * the dialog to onLocalInvitationCanceled.
 */
package chat.callback;

import android.app.Activity;

import chat.controller.ChatController;
import chat.dialog.BlindDateDialog;
import chat.dialog.VideoChatDialog;
import chat.listener.VideoConnectListener;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAgLeavelHandler;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.PhoneChatP;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;

import demo.tuboshu.com.chatlib.R;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;

/**
 * 文件描述：声网RTM回调
 */
public class RtmCallBack implements RtmCallEventListener {

    /**
     * Activity that is current at construction. It supplies the UI thread for every event, and
     * once it is finished every event is dropped, even if another activity is in front.
     */
    private Activity activity;
    /**
     * Last video chat dialog shown for either side; a newer call replaces it, so the handle
     * methods only ever dismiss the most recent one.
     */
    private VideoChatDialog videoChatDialog;
    // 相亲邀请弹窗
    private BlindDateDialog blindDateDialog;
    /**
     * Status reported by onLocalInvitationCanceled. Just before cancelling, the caller's dialog
     * sets it to 3 when the user cancels and to 5 on timeout, so the cancel event that follows
     * reports the matching value; 3 is also the starting value.
     */
    private int invitationStatus = 3;

    /**
     * Must be created while the activity that should host the dialogs is current, since that
     * activity stays fixed for this object's life.
     */
    public RtmCallBack(){
        activity = RuntimeData.getInstance().getCurrentActivity();
    }

    /**
     * 被叫已收到呼叫邀请
     */
    @Override
    public void onLocalInvitationReceivedByPeer(final LocalInvitation localInvitation) {
        MLog.log("devtag", "被叫已收到呼叫邀请");
        if(BaseUtils.isActivityFinished(activity)) return;
        // Reaching the callee opens the caller's ringing dialog; this is the only place
        // caller-side dialogs are created.
        showLocalInvitation(localInvitation);
    }


    /**
     * 表示被叫已经接受了呼叫邀请
     */
    @Override
    public void onLocalInvitationAccepted(final LocalInvitation localInvitation, String response) {
        MLog.log("devtag", "被叫已接受呼叫邀请");
        if(BaseUtils.isActivityFinished(activity))  return;
        // The arguments are isAccept, then isAll, which decides whether a refused blind date shows
        // a toast. Status 2 is recorded only if the caller's video dialog is still showing.
        handleLocalInvitation(localInvitation, true, false, new ChangeInvitationListener() {
            @Override
            public void onInvitationHandled(PhoneChatP phoneChatP) {
                ChatController.getInstance().updateCallStatus(phoneChatP.getChat_id(), 2);
            }
        });
    }

    /**
     * 表示被叫已经拒绝了呼叫邀请
     */
    @Override
    public void onLocalInvitationRefused(final LocalInvitation localInvitation, String response) {
        MLog.log("devtag", "被叫已拒绝呼叫邀请");
        if(BaseUtils.isActivityFinished(activity))  return;
        // A refusal reports status 4 and, for a blind date, tells the caller with a toast.
        handleLocalInvitation(localInvitation, false, true, new ChangeInvitationListener() {
            @Override
            public void onInvitationHandled(PhoneChatP phoneChatP) {
                ChatController.getInstance().updateCallStatus(phoneChatP.getChat_id(), 4);
            }
        });
    }

    /**
     * 表示主叫已经成功取消了呼叫邀请。
     */
    @Override
    public void onLocalInvitationCanceled(final LocalInvitation localInvitation) {
        MLog.log("devtag", "呼叫邀请已被取消");
        if(BaseUtils.isActivityFinished(activity))  return;
        // The cancel is started from the caller's own dialog, so isAll is false: no refusal toast,
        // and the status is whatever the dialog stored in invitationStatus.
        handleLocalInvitation(localInvitation, false, false, new ChangeInvitationListener() {
            @Override
            public void onInvitationHandled(PhoneChatP phoneChatP) {
                ChatController.getInstance().updateCallStatus(phoneChatP.getChat_id(), invitationStatus);
            }
        });
    }

    /**
     * 表示主叫的呼叫邀请进程失败
     */
    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int i) {
        MLog.log("devtag", "呼叫邀请进程失败");
        if(BaseUtils.isActivityFinished(activity))  return;
        // Failure is handled like a refusal, including the blind date toast, but is recorded as
        // status 3.
        handleLocalInvitation(localInvitation, false, true, new ChangeInvitationListener() {
            @Override
            public void onInvitationHandled(PhoneChatP phoneChatP) {
                ChatController.getInstance().updateCallStatus(phoneChatP.getChat_id(), 3);
            }
        });
    }

    /**
     * 收到来自主叫的呼叫邀请时回调
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        MLog.log("devtag", "收到一个呼叫邀请");
        if(BaseUtils.isActivityFinished(activity))  return;
        // Incoming invitations open the callee's dialog; the accept, refuse, cancel and failure
        // events that follow only dismiss it and act on the outcome.
        showRemoteInvitation(remoteInvitation);
    }

    /**
     * 表示已经接受来自主叫的呼叫邀请。
     */
    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        MLog.log("devtag", "接受呼叫邀请成功");
        if(BaseUtils.isActivityFinished(activity)) return;
        // The third argument is isSend. Only the caller's cancel and the process failure pass
        // true, which for a blind date makes the callee report status 2 to the server.
        handleRemoteInvitation(remoteInvitation, true, false);
    }

    /**
     * 表示已经拒绝来自主叫的呼叫邀请。
     */
    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        MLog.log("devtag","拒绝呼叫邀请成功");
        if(BaseUtils.isActivityFinished(activity)) return;
        handleRemoteInvitation(remoteInvitation, false, false);
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        MLog.log("devtag", "主叫已取消呼叫邀请");
        if(BaseUtils.isActivityFinished(activity))  return;
        handleRemoteInvitation(remoteInvitation, false, true);
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int i) {
        MLog.log("devtag", "来自主叫的呼叫邀请进程失败");
        if(BaseUtils.isActivityFinished(activity))  return;
        handleRemoteInvitation(remoteInvitation, false, true);
    }

    /**
     * 展示收到消息
     */

    private void showRemoteInvitation(final RemoteInvitation remoteInvitation){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty or unparsable content ends the flow silently, with no dialog and no reply
                // to the caller.
                String content = remoteInvitation.getContent();
                PhoneChatP phoneChat = null;
                if(BaseUtils.isEmpty(content)) return;
                else phoneChat = BaseUtils.fromJson(content, PhoneChatP.class);
                if(BaseUtils.isNull(phoneChat)) return;
                final Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if(currentActivity == null) return;
                if(BaseUtils.isEqual(phoneChat.getAction(), "video_chat")){
                    // The callee sees the sender, so the sender's small avatar URL is copied into
                    // avatar_small_url before the dialog is built.
                    phoneChat.setAvatar_small_url(phoneChat.getSender_avatar_small_url());
                    videoChatDialog = new VideoChatDialog(currentActivity, phoneChat, new VideoChatDialog.VideoChatListener() {
                        /**
                         * 点击拒绝
                         */
                        @Override
                        public void onCancel(String action, PhoneChatP phoneChatP) {
                            RTMAgoraHelper.getInstance().refuseRemoteInvitation(remoteInvitation);
                        }

                        /**
                         * 点击接受
                         */
                        @Override
                        public void onAccept(String action, PhoneChatP phoneChatP) {
                            // Accepting first asks ChatController to connect the chat. The RTM
                            // invitation is accepted only from onConnected, and a failed connect
                            // leaves it unanswered here.
                            ChatController.getInstance().connectVideoChat(phoneChatP.getChat_id(), new VideoConnectListener() {
                                @Override
                                public void onConnected() {
                                    // A positive current room id means an Agora channel is still
                                    // joined. That channel is left first and the invitation is
                                    // accepted from onLeave, so the video call does not begin
                                    // while the room channel is held. A room activity in front is
                                    // finished at once rather than after the leave.
                                    if (BaseRuntimeData.getInstance().getCurrent_room_id() > 0) {
                                        AgoraHelper.getInstance().leaveChannel(new IAgLeavelHandler() {
                                            @Override
                                            public void onLeave() {
                                                RTMAgoraHelper.getInstance().acceptRemoteInvitation(remoteInvitation);
                                            }
                                        });
                                        if(currentActivity instanceof BaseRoomActivity){
                                            BaseRoomActivity.finishRoom();
                                        }
                                    } else {
                                        RTMAgoraHelper.getInstance().acceptRemoteInvitation(remoteInvitation);
                                    }
                                }
                                @Override
                                public void onDisconnected() {
                                    // Failure reporting uses the activity captured at
                                    // construction, not the current one.
                                    ChatController.getInstance().handleVideoConnectFailure(activity);
                                }
                            });
                        }

                        /**
                         * 视频拨打失败
                         */
                        @Override
                        public void onTimeout(String action, PhoneChatP phoneChatP) {

                        }

                        /**
                         * 超时未接
                         */
                        @Override
                        public void onCountdownTick(String action, int time, VideoChatDialog videoChatDialog) {

                        }
                    });
                    videoChatDialog.show();
                } else if(BaseUtils.isEqual(phoneChat.getAction(), "invited_blind_date")) {
                    // For blind dates the RTM reply can depend on the server. Refusing or timing
                    // out refuses the invitation at once and also reports status 0. Accepting only
                    // reports status 1 and lets respondBlindDateInvitation accept or refuse from
                    // the server's answer.
                    blindDateDialog = new BlindDateDialog(currentActivity, phoneChat, new BlindDateDialog.VideoChatListener() {
                        @Override
                        public void clickCancel(String s, PhoneChatP phoneChatP) {
                            RTMAgoraHelper.getInstance().refuseRemoteInvitation(remoteInvitation);
                            respondBlindDateInvitation(0, s, remoteInvitation);
                        }

                        @Override
                        public void clickAccept(String s, PhoneChatP phoneChatP) {
                            respondBlindDateInvitation(1, s, remoteInvitation);
                        }

                        @Override
                        public void timeOut(String s, PhoneChatP phoneChatP) {
                            RTMAgoraHelper.getInstance().refuseRemoteInvitation(remoteInvitation);
                            respondBlindDateInvitation(0, s, remoteInvitation);
                        }
                    });
                    blindDateDialog.show();
                }
            }
        });
    }

    // 主动拨打视频回复消息
    private void showLocalInvitation(final LocalInvitation localInvitation){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's own invitation content is parsed the same way; showing the video
                // dialog also records status 1 for the chat.
                String content = localInvitation.getContent();
                PhoneChatP phoneChat = null;
                if(BaseUtils.isEmpty(content)) return;
                else phoneChat = BaseUtils.fromJson(content, PhoneChatP.class);
                if(BaseUtils.isNull(phoneChat)) return;
                if (BaseUtils.isEqual(phoneChat.getAction(), "video_chat")) {
                    ChatController.getInstance().updateCallStatus(String.valueOf(phoneChat.getChat_id()), 1);
                    videoChatDialog = new VideoChatDialog(RuntimeData.getInstance().getCurrentActivity(), phoneChat, new VideoChatDialog.VideoChatListener() {
                        /**
                         * 点击拒绝
                         */
                        @Override
                        public void onCancel(String action, PhoneChatP phoneChatP) {
                            invitationStatus = 3;
                            RTMAgoraHelper.getInstance().cancelLocalInvitation(localInvitation);
                        }

                        /**
                         * 点击接受
                         */
                        @Override
                        public void onAccept(String action, PhoneChatP phoneChatP) {

                        }

                        /**
                         * 视频拨打失败
                         */
                        @Override
                        public void onTimeout(String action, PhoneChatP phoneChatP) {
                            invitationStatus = 5;
                            RTMAgoraHelper.getInstance().cancelLocalInvitation(localInvitation);
                        }

                        /**
                         * 超时未接
                         */
                        @Override
                        public void onCountdownTick(String action, int time, VideoChatDialog videoChatDialog) {

                        }
                    });
                    videoChatDialog.show();
                } else if(BaseUtils.isEqual(phoneChat.getAction(), "invited_blind_date")){
                    // Only cancelling acts on the caller's blind date dialog; accept and timeout
                    // do nothing on this side, which waits for the callee's answer.
                    blindDateDialog = new BlindDateDialog(RuntimeData.getInstance().getCurrentActivity(), phoneChat, new BlindDateDialog.VideoChatListener() {
                        @Override
                        public void clickCancel(String s, PhoneChatP phoneChatP) {
                            RTMAgoraHelper.getInstance().cancelLocalInvitation(localInvitation);
                        }

                        @Override
                        public void clickAccept(String s, PhoneChatP phoneChatP) {

                        }

                        @Override
                        public void timeOut(String s, PhoneChatP phoneChatP) {

                        }
                    });
                    blindDateDialog.show();
                }
            }
        });
    }

    /**
     * 处理对方回复消息
     * isAccept: 是否同意
     */
    private void handleRemoteInvitation(final RemoteInvitation remoteInvitation, final boolean isAccept, final boolean isSend){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = remoteInvitation.getContent();
                PhoneChatP phoneChat = null;
                if(BaseUtils.isEmpty(content)) return;
                else phoneChat = BaseUtils.fromJson(content, PhoneChatP.class);
                if(BaseUtils.isNull(phoneChat)) return;
                // The dialog for the matching action is dismissed first if it is still showing,
                // and only then does acceptance lead on to the call or room.
                if (BaseUtils.isEqual(phoneChat.getAction(), "video_chat")) {
                    if(!BaseUtils.isNull(videoChatDialog) && videoChatDialog.isShowing()){
                        videoChatDialog.dismiss();
                    }
                    if(isAccept){
                        // The callee joins with the receiver channel key carried in the payload,
                        // which is copied into channel_key before the video chat opens.
                        phoneChat.setChannel_key(phoneChat.getReceiver_channel_key());
                        BaseControllerFactory.getAppController().goVideoChat(phoneChat);
                        // If a live room activity is in front, it is finished after the video chat
                        // is opened.
                        CoreActivity currentActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        // 如果在直播间的话。就退出。
                        if(currentActivity instanceof BaseRoomActivity) {
                            currentActivity.finish();
                        }
                    }
                } else if (BaseUtils.isEqual(phoneChat.getAction(), "invited_blind_date")) {
                    if(!BaseUtils.isNull(blindDateDialog) && blindDateDialog.isShowing()){
                        blindDateDialog.dismiss();
                    }
                    // For a blind date the response holds the room id set in
                    // respondBlindDateInvitation. It is parsed as an integer and the room opens in
                    // blind date mode, so a response of "1024" opens room 1024. A response that is
                    // not a number is caught and nothing opens.
                    if(isAccept && remoteInvitation.getResponse() != null) {
                        try {
                            LiveRoomForm liveRoomForm = new LiveRoomForm();
                            liveRoomForm.id = Integer.valueOf(remoteInvitation.getResponse());
                            liveRoomForm.isBybindLove = true;
                            BaseControllerFactory.getAppController().gotoLiveRoom(liveRoomForm);
                        } catch (Exception e){

                        }
                    } else {
                        // Refusals pass isSend false and send nothing here. Cancel and failure
                        // report status 2 with the sender's user id, but only when the captured
                        // activity is a BaseActivity.
                        if(activity instanceof BaseActivity && isSend) {
                            respondBlindDateInvitation(2, phoneChat.getSender_user_id(), remoteInvitation);
                        }
                    }
                }
            }
        });
    }

    /**
     * Caller-side outcome. Unlike the callee side, everything here, including the status callback,
     * happens only while the matching dialog is still showing, so an event arriving after that
     * dialog was dismissed changes nothing.
     */
    private void handleLocalInvitation(final LocalInvitation localInvitation, final boolean isAccept, final boolean isAll, final ChangeInvitationListener listener){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String content = localInvitation.getContent();
                PhoneChatP phoneChat = null;
                if(BaseUtils.isEmpty(content)) return;
                else phoneChat = BaseUtils.fromJson(content, PhoneChatP.class);
                if(BaseUtils.isNull(phoneChat)) return;
                if (BaseUtils.isEqual(phoneChat.getAction(), "video_chat")) {
                    if(!BaseUtils.isNull(videoChatDialog) && videoChatDialog.isShowing()){
                        // The status is reported before the dialog is dismissed and before the
                        // call opens on acceptance.
                        listener.onInvitationHandled(phoneChat);
                        videoChatDialog.dismiss();
                        if(isAccept){
                            BaseControllerFactory.getAppController().goVideoChat(phoneChat);
                        }
                    }
                } else if (BaseUtils.isEqual(phoneChat.getAction(), "invited_blind_date")){
                    if(!BaseUtils.isNull(blindDateDialog) && blindDateDialog.isShowing()){
                        blindDateDialog.dismiss();
                        // A non-numeric response is caught and nothing opens. An accepted
                        // invitation with no response falls to the else branch, where isAll is
                        // false, so nothing happens there either.
                        if(isAccept && localInvitation.getResponse() != null) {
                            try {
                                LiveRoomForm liveRoomForm = new LiveRoomForm();
                                liveRoomForm.id = Integer.valueOf(localInvitation.getResponse());
                                liveRoomForm.isBybindLove = true;
                                BaseControllerFactory.getAppController().gotoLiveRoom(liveRoomForm);
                            } catch (Exception e){

                            }
                        } else {
                            if(activity instanceof BaseActivity) {
                                if(isAll) ((BaseActivity)activity).showToast(activity.getString(R.string.txt_other_refused));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Lets each caller-side event supply its own status update, which runs only once the video
     * dialog is confirmed showing.
     */
    private interface ChangeInvitationListener{
        void onInvitationHandled(PhoneChatP phoneChatP);
    }

    /**
     * Sends the callee's blind date answer (0, 1 or 2 as passed by the callers here) together with
     * the sender's user id. For status 1 it then decides the RTM reply from the server's result.
     */
    private void respondBlindDateInvitation(final int status, String sender_user_id, final RemoteInvitation remoteInvitation){
        UserControllerImpl.getInstance().respondBlindDate(status, sender_user_id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onBlindDateResponse((MatchNoGoRoomP) object);
            }

            public void onBlindDateResponse(MatchNoGoRoomP data){
                // Only acceptance waits on the server. No data refuses the invitation, success
                // stores the room id as the response before accepting, and any error refuses it.
                if(status == 1) {
                    if(data == null) {
                        RTMAgoraHelper.getInstance().refuseRemoteInvitation(remoteInvitation);
                        return;
                    }
                    if(data.isErrorNone()){
                        // The response travels back to the caller, whose handleLocalInvitation
                        // parses it as the room to open.
                        remoteInvitation.setResponse(String.valueOf(data.getRoom_id()));
                        RTMAgoraHelper.getInstance().acceptRemoteInvitation(remoteInvitation);
                        return;
                    } else {
                        switch (data.getError_code()) {
                            // Error code -2 also offers a recharge dialog whose right button opens
                            // the products page. Every error code then refuses the invitation,
                            // unless no activity is current for -2, which returns early.
                            case -2:
                                Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                                if (currentActivity == null) return;
                                DialogForm dialogForm = new DialogForm();
                                dialogForm.setTitle(currentActivity.getString(com.app.baseproduct.R.string.txt_member_prompt));
                                dialogForm.setContent(currentActivity.getString(com.app.baseproduct.R.string.txt_member_prompt_recharge));
                                dialogForm.setRight_txt(currentActivity.getString(com.app.baseproduct.R.string.go_to_prepaid));
                                dialogForm.setLeft_txt(currentActivity.getString(com.app.baseproduct.R.string.cancel));
                                BaseDialog.getInstance().showDialog(currentActivity, dialogForm, new IBaseDialogListener() {
                                    @Override
                                    public void rightListener() {
                                        BaseControllerFactory.getAppController().openWeex("url://m/products/index");
                                    }

                                    @Override
                                    public void leftListener() {

                                    }
                                });
                                break;
                        }
                        RTMAgoraHelper.getInstance().refuseRemoteInvitation(remoteInvitation);
                    }
                }
                // Reached for statuses 0 and 2, and for status 1 after most errors. Any
                // error_reason from the server is shown as a toast when the current activity is a
                // BaseActivity.
                if(data != null && !BaseUtils.isEmpty(data.getError_reason())) {
                    Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                    if(currentActivity != null && (currentActivity instanceof BaseActivity)) {
                        ((BaseActivity) currentActivity).showToast(data.getError_reason());
                    }
                }
            }
        });
    }

}
