/*
 * Routes app-level navigation and session actions by overriding a base function router. Most
 * methods fill a form (SimpleForm, CommonForm, RegisterForm and others) and pass it with a target
 * screen to the inherited goTo. The current screen comes from RuntimeData's current activity. Room
 * state is spread over BaseRuntimeData's current room id and chat room id and FloatControl's form,
 * and leaveRoom and thirdSDKlogOut reset these to 0, "" and null. Opening a chat and inviting to a
 * blind date first ask the server through UserControllerImpl, with startRequestData and
 * requestDataFinish on the current BaseActivity around the request, and act only on the reply.
 * Incoming socket and RTM messages become notices, room messages or dialogs depending on their
 * room id and notify type, and the mic invitation dialog is kept in a field so that a new
 * invitation is dropped while the previous one is showing.
 */
package com.app.yueai.mode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import chat.ChatUtils;
import chat.activity.ChatActivity;
import chat.activity.LikeActivity;
import chat.activity.MessageActivity;
import chat.activity.VideoChatActivity;
import chat.activity.VideoHomeActivity;
import chat.activity.VideoPlayerActivity;
import chat.dialog.BlindDateDialog;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.ChannelListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.controller.impl.UserControllerImpl;
import com.app.floatView.FloatControl;
import com.app.form.ChatForm;
import com.app.form.CommonForm;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.form.RegisterForm;
import com.app.form.SimpleForm;
import com.app.hx.main.EMClientController;
import com.app.hx.main.HXHelper;
import com.app.hx_lib.R;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.CpCardActivity;
import com.app.liveroomwidget.GuardRankingActivity;
import com.app.liveroomwidget.RandomMatchActivity;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.dialog.BecomeAngleDialog;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.userController.LiveController;
import com.app.liveroomwidget.views.PopInviteUpDialog;
import com.app.liveroomwidget.views.RoomMessageController;
import com.app.model.ActivityManager;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.InvitedBlindDateP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.service.AudioPlayManager;
import com.app.umengShare.SharePlatFormInfo;
import com.app.umengShare.ThirdManager;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.NameAuthActivity;
import com.app.yueai.activity.ThirdAuthActivity;
import com.app.yueai.activity.UploadHeadActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import other.meeting.heartUserList.HeartUserListActivity;
import other.meeting.nearby.NearbyUserActivity;
import other.meeting.rank.activity.RedFlowerListActivity;
import other.meeting.search.activity.SearchActivity;
import other.my.AutoShopActivity;
import other.my.BindPhoneActivity;
import other.my.CarHouseAuthActivity;
import other.my.CompleteInfoActivity;
import other.my.DetailsActivity;
import other.my.EditProfileActivity;
import other.my.MeetFateActivity;
import other.my.MyAuthActivity;
import other.my.SettingActivity;
import other.my.UserGiftActivity;
import other.my.UserGuardActivity;

/**
 * YAFunctionRouter：APP模块化路由管理者
 * 提供一个统一管理APP级数据和状态的控制中心，一些因需求而改变的通用方法
 */
public class YAFunctionRouter extends BaseFunctionRouterImpl {

    // 上麦邀请弹框
    private PopInviteUpDialog popInviteUpDialog;
    /**
     * 是否在直播间或悬浮状态
     */
    @Override
    public boolean isInSilenceActivity() {
        // A room screen in the foreground counts as being in a room. Otherwise the floating window
        // must be showing and still hold a room form; leaveRoom and logout clear that form, so a
        // leftover floating window without a form returns false.
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity) {
            return true;
        }
        return FloatControl.getInstance().isShowing() && FloatControl.getInstance().getForm() != null;
    }

    /**
     * 进入直播间
     */
    @Override
    public void gotoLiveRoom(LiveRoomForm liveRoomForm) {
        // A stored room id of 0 means no room, so the guard below cannot fire outside a room.
        // Example: stored id 12 and form id 12 with a live room activity returns early, while form
        // id 15 goes on to enter room 15.
        int roomId = BaseRuntimeData.getInstance().getCurrent_room_id();
        //已在该房间，不重复进入; a minimized room has no open screen, so it is entered again
        if (roomId > 0 && roomId == liveRoomForm.id && BaseRoomActivity.roomRef != null && BaseRoomActivity.roomRef.get() != null) {
            return;
        }
        // The controller does the actual joining of the room.
        LiveController.getInstance2().enterRoom(liveRoomForm);
    }
    /**
     * APP 退出
     */
    @Override
    public void appExit() {
        // The base exit runs first, then the third-party SDKs are torn down.
        super.appExit();
        thirdSDKlogOut();
    }

    /**
     * 需要强制登录
     */
    @Override
    public void needLogin(String bindingPhone, String token) {
        super.needLogin(bindingPhone, token);
        // After the base handling, a full logout closes every screen and shows the auth screen.
        loginOutAPP();
    }

    /**
     * 根据跳转链接url，做路径跳转
     */
    @Override
    public void notifyClientUrl(String url) {
        //拦截跳转
        interceptAccordUrl(url);
    }

    /**
     * 重写 离开房间操作 增加非IM的离开操作
     */
    @Override
    public void leaveRoom(boolean isLeaveIMChatroom) {
        BaseRuntimeData.getInstance().getCurrent_room_id();
        // The chat room id is read now, before it is reset to "" at the end, because the IM leave
        // call below needs it.
        String current_chat_room_id = BaseRuntimeData.getInstance().getCurrent_chat_room_id();
        //设置悬浮为空
        if (FloatControl.getInstance().getForm() != null) {
            // Clearing the float form makes isInSilenceActivity stop treating a floating window as
            // being in a room.
            FloatControl.getInstance().setForm(null);
        }
        // The IM chat room is left only when the caller asks; the voice channels below are closed
        // in either case.
        if (isLeaveIMChatroom) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(current_chat_room_id);
        }
        //声音退出
        RTMAgoraHelper.getInstance().setChannelListener((ChannelListener) null);
        RTMAgoraHelper.getInstance().leaveChannel();
        //退出语聊
        EMClientController.getInstance().leaveRoom();
        //离开channel
        AgoraHelper.getInstance().leaveChannel();
        // The runtime room id and the local user's room id go back to 0 and the chat room id to
        // "", the values that gotoLiveRoom and showRoomNotice read as not being in a room.
        BaseRuntimeData.getInstance().setCurrent_room_id(0);
        BaseRuntimeData.getInstance().setCurrent_chat_room_id("");
        //退出设置为0
        UserControllerImpl.getInstance().getLocalUser().setCurrent_room_id(0);
        MLog.debug(BaseConst.DEBUG_TAG, "YAFunctionRouter:leaveRoom()");
    }

    /**
     * 注册开户，跳转到第三方授权登录页
     */
    @Override
    public void loginRegist() {
        goTo(ThirdAuthActivity.class);
    }

    /**
     * 退出APP
     */
    @Override
    public void loginOutAPP() {
        // Order matters here: the SDKs are torn down first, then all screens are finished so that
        // the auth screen started next is the only one left, and the controller logout runs last.
        thirdSDKlogOut();
        //application退出
        ActivityManager.getInstance().finishAllActivity();
        //跳转到登录页
        goTo(ThirdAuthActivity.class, null, true);
        //登出
        getAppController().logout("app login out");

    }

    /**
     * 登出第三方SDK
     */
    public void thirdSDKlogOut() {
        //退出聊天室
        if (!TextUtils.isEmpty(BaseRuntimeData.getInstance().getCurrent_chat_room_id())) {
            // The IM chat room is left only when an id is recorded, so an empty id never reaches
            // the chat room manager.
            EMClient.getInstance().chatroomManager().leaveChatRoom(String.valueOf(BaseRuntimeData.getInstance().getCurrent_chat_room_id()));
        }
        //离开房间频道
        AgoraHelper.getInstance().leaveChannel();
        //退出房间
        AgoraHelper.getInstance().release();
        //退出IM ，不需要成功与否
        HXHelper.getInstance().logoutSilently();
        //退出RTM
        RTMAgoraHelper.getInstance().logoutRTM();
        //APP逻辑 做记录内容清除
        RTMAgoraHelper.getInstance().releaseAll();
        // This is the same reset as in leaveRoom, plus clearing the stored room messages, so a
        // later login starts with no room state.
        BaseRuntimeData.getInstance().setCurrent_room_id(0);
        BaseRuntimeData.getInstance().setCurrent_chat_room_id("");
        FloatControl.getInstance().setForm(null);
        RoomMessageController.getInstance().clearMessages();
        // 停止定位服务
        BaseControllerFactory.getFunctionRouter().stopLocationService();
        //如果授权,取消授权
        if (ThirdManager.getInstance().isAuthorized() && RuntimeData.getInstance().getCurrentActivity() != null) {
            //退出第三方授权
            ThirdManager.getInstance().release2(RuntimeData.getInstance().getCurrentActivity());
        }
        //释放播放器
        AudioPlayManager.instance().stop();
    }

    /**
     * 跳转到 直播设置界面
     */
    @Override
    public void gotoOpenLive() {
        // Runtime permissions exist only above API 22 (LOLLIPOP_MR1). There, the room is opened
        // only when both audio and camera are granted. On older versions it is opened directly.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                LiveController.getInstance2().openLiveRoom(0);
            }
        } else {
            LiveController.getInstance2().openLiveRoom(0);
        }

    }

    /**
     * Leads to the same main screen as goMain.
     */
    @Override
    public void gotoHome() {
        goTo(MainActivity.class);
    }

    /**
     * 跳转到 绑定手机号
     */
    @Override
    public void gotoBindPhone() {
        // NEW_TASK together with CLEAR_TASK empties the back stack, so the bind-phone screen
        // becomes the root of the task and back cannot return to earlier screens.
        RegisterForm form = new RegisterForm();
        form.setEntry(3);
        form.setIsThirdAuth(1);
        goTo(BindPhoneActivity.class, form, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * 跳转到 完善信息页面
     */
    @Override
    public void gotoCompleteInfo() {
        // The same flags make the complete-info screen the root of a fresh task.
        goTo(CompleteInfoActivity.class, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * 跳转到 随机匹配页
     *
     */
    @Override
    public void gotoRandomMatch() {
        goTo(RandomMatchActivity.class);
    }

    /**
     * 跳转到 搜索页
     */
    @Override
    public void gotoSearch() {
        goTo(SearchActivity.class);
    }

    /**
     * 跳转到 榜单页
     */
    @Override
    public void gotoRank() {
        goTo(RedFlowerListActivity.class);
    }

    /**
     * 跳转到 附近的人页
     */
    @Override
    public void gotoNearby() {
        goTo(NearbyUserActivity.class);
    }

    /**
     * 跳转到 聊天页
     */
    @Override
    public void gotoChat(String nickname, String avatar, String user_id, String chat_id, HttpListenerForChat httpListenerForChat) {
        // Without a listener the method returns before any request is made.
        if(BaseUtils.isNull(httpListenerForChat)){
            return;
        }
        BaseActivity baseActivity = null;
        // The loading state lives on a BaseActivity, so any other foreground activity ends the
        // call here.
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        }
        if(BaseUtils.isNull(baseActivity)){
            return;
        }
        // Loading is shown before the request and ended in the callback on both the null-reply
        // path and the reply path.
        baseActivity.startRequestData();
        BaseActivity finalBaseActivity = baseActivity;
        // user_id must be a decimal number, because Long.parseLong throws NumberFormatException
        // for any other text.
        UserControllerImpl.getInstance().getChatEntrance(Long.parseLong(user_id), new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP result) {
                if(BaseUtils.isNull(result)){
                    finalBaseActivity.requestDataFinish();
                    return;
                }
                if(BaseUtils.isNull(finalBaseActivity)){
                    return;
                }
                finalBaseActivity.requestDataFinish();
                // Error code -4 shows the member dialog with the reply's needed ormosia amount.
                // Success opens the chat screen and only then calls onSuccess. Any other code just
                // ends the loading state.
                if(result.getError_code() == -4){
                    BaseUtils.showMemberDialog(result.getNeed_ormosia());
                }else if(result.isErrorNone()){
                    ChatForm form = new ChatForm();
                    form.setNickname(nickname);
                    form.setAvator(avatar);
                    form.setUser_id(user_id);
                    form.setEmchat_id(chat_id);
                    goTo(ChatActivity.class, form);
                    httpListenerForChat.onSuccess();
                }

            }
        });
    }

    /**
     * 跳转其他人详情页
     */
    @Override
    public void gotoOtherDetails(int userId, int from) {
        // The caller's from value is passed to the details screen unchanged.
        SimpleForm form = new SimpleForm();
        form.setFrom(from);
        form.setId(userId);
        goTo(DetailsActivity.class, form);
    }


    /**
     * 分享
     */
    @Override
    public void shareAction(ShareDetailsP share) {
        // The platform string picks the share media and a type from 1 to 5. For example, "qq_zone"
        // gives QZONE with type 5. An unknown platform leaves info unset, but share2 is still
        // called.
        if (share != null) {
            SharePlatFormInfo info = new SharePlatFormInfo();
            if (share.getPlatform().equals("wx_friend")) {
                // With a non-empty xcx_id only the media is set, and type keeps the
                // SharePlatFormInfo default. That default is what sets this case apart from the
                // plain friend share with type 1.
                if (!TextUtils.isEmpty(share.getXcx_id())) {
                    info.setMedia(SHARE_MEDIA.WEIXIN);
                } else {
                    info.setMedia(SHARE_MEDIA.WEIXIN);
                    info.setType(1);
                }
            } else if (share.getPlatform().equals("wx_moments")) {
                info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                info.setType(2);
            } else if (share.getPlatform().equals("sinaweibo")) {
                info.setMedia(SHARE_MEDIA.SINA);
                info.setType(3);
            } else if (share.getPlatform().equals("qq_friend")) {
                info.setMedia(SHARE_MEDIA.QQ);
                info.setType(4);
            } else if (share.getPlatform().equals("qq_zone")) {
                info.setMedia(SHARE_MEDIA.QZONE);
                info.setType(5);
            }
            // The share manager gets both the chosen platform info and the original share details.
            UmengShareManager.getInstance().share2(info, share);
        }
    }

    /**
     * 跳转到我的认证页
     */
    @Override
    public void goMyAuth() {
        goTo(MyAuthActivity.class);
    }

    /**
     * 跳转到 实名认证页
     */
    @Override
    public void goNameAuth() {
        goTo(NameAuthActivity.class);
    }

    /**
     * 跳转到 爱车认证
     */
    @Override
    public void goCarAuth() {
        // Car and house authentication share one screen, told apart by click_from: 2 for car here
        // and 1 for house below.
        CommonForm form = new CommonForm();
        form.setClick_from(2);
        goTo(CarHouseAuthActivity.class, form);
    }

    /**
     * 跳转到 住房认证
     */
    @Override
    public void goHouseAuth() {
        // click_from 1 selects the house variant of the shared screen.
        CommonForm form = new CommonForm();
        form.setClick_from(1);
        goTo(CarHouseAuthActivity.class, form);
    }

    /**
     * 跳转到 编辑资料页
     */
    @Override
    public void goEidtProfile() {
        goTo(EditProfileActivity.class);
    }

    /**
     * 跳转到 用户礼物页
     */
    @Override
    public void goUserGift() {
        goTo(UserGiftActivity.class);
    }

    /**
     * 跳转到 账户设置页
     */
    @Override
    public void goSetting() {
        goTo(SettingActivity.class);
    }


    /**
     * 跳转购物车
     */
    @Override
    public void gotoShopCar() {
        // The shop screen takes click_from 0 here and 1 for the user's own cars below.
        CommonForm form = new CommonForm();
        form.setClick_from(0);
        goTo(AutoShopActivity.class, form);
    }

    /**
     * 跳转我管理的车
     */
    @Override
    public void gotoMyShopCar() {
        CommonForm form = new CommonForm();
        form.setClick_from(1);
        goTo(AutoShopActivity.class, form);
    }

    /**
     * 跳转上传头像
     */
    @Override
    public void gotoUploadHead() {
        // This opens the upload screen with click_from 1, while goUploadHead opens the same screen
        // with no form.
        CommonForm form = new CommonForm();
        form.setClick_from(1);
        goTo(UploadHeadActivity.class, form);
    }


    @Override
    public void goToUserGuard() {
        goTo(UserGuardActivity.class);
    }

    @Override
    public void goToGuardRanking(int userId) {
        // The user id travels in the form's user_id field, not in id.
        SimpleForm form=new SimpleForm();
        form.setUser_id(userId);
        goTo(GuardRankingActivity.class, form);
    }

    @Override
    public void gotoHeartUserList(int userId) {
        // As with the guard ranking, the target user goes in user_id.
        SimpleForm form=new SimpleForm();
        form.setUser_id(userId);
        goTo(HeartUserListActivity.class, form);
    }

    /**
     * 邀请相亲
     *
     * @param myUid 自己的用户ID
     * @param uid   对方的用户ID
     */
    @Override
    public void invitedBlindDate(int myUid, int uid) {
        // Same loading pattern as gotoChat: a current BaseActivity is required, and its loading
        // state surrounds the server check.
        BaseActivity baseActivity = null;
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        }
        if (BaseUtils.isNull(baseActivity)) {
            return;
        }
        baseActivity.startRequestData();
        BaseActivity finalBaseActivity = baseActivity;
        UserControllerImpl.getInstance().canInviteBlindDate(uid, new RequestDataCallback<InvitedBlindDateP>() {
            @Override
            public void dataCallback(InvitedBlindDateP info) {
                // If the screen was destroyed while waiting, the callback returns without ending
                // loading or showing anything.
                if (BaseUtils.isActivityDestroyed(finalBaseActivity)) {
                    return;
                }
                if (info == null) {
                    finalBaseActivity.requestDataFinish();
                    return;
                }
                if (info.isErrorNone()) {
                    // A positive room id in the reply sends the user into that room through the
                    // factory's router, and gotoLiveRoom's re-entry guard applies.
                    if (info.getRoom_id() > 0) {
                        //接口返回成功，前往直播间
                        LiveRoomForm liveRoomForm = new LiveRoomForm();
                        liveRoomForm.id = info.getRoom_id();
                        BaseControllerFactory.getFunctionRouter().gotoLiveRoom(liveRoomForm);
                    } else {
                        // When the reply's not_need_rtm_notice flag is set, the invitation dialog
                        // is shown locally for the reply's waiting time. On timeout it toasts that
                        // the other side refused, and the accept and cancel handlers do nothing.
                        if (info.not_need_rtm_notice) {
                            PhoneChatP p = new PhoneChatP();
                            p.setAction("invited_blind_date");
                            p.setSender_avatar_small_url(info.getUser_avatar_url());
                            p.setReceiver_avatar_small_url(info.getOther_user_avatar_url());
                            p.setSender_user_id(String.valueOf(myUid));
                            p.setUser_id(String.valueOf(uid));
                            //相亲邀请弹框
                            new BlindDateDialog(finalBaseActivity, p, new BlindDateDialog.VideoChatListener() {
                                @Override
                                public void timeOut(String event, PhoneChatP info) {
                                    finalBaseActivity.showToast(finalBaseActivity.getString(R.string.txt_other_refused));
                                }

                                @Override
                                public void clickAccept(String event, PhoneChatP info) {

                                }

                                @Override
                                public void clickCancel(String event, PhoneChatP info) {

                                }

                            }, info.getWaiting_time()).show();
                        } else {
                            // The online check is asynchronous, so requestDataFinish at the end of
                            // this callback runs before its answer arrives.
                            RTMAgoraHelper.getInstance().queryOnlineStatus(finalBaseActivity, uid, new RTMAgoraHelper.IsOnlineListener() {
                                @Override
                                public void isOnLine(boolean ol) {
                                    if (ol) {
                                        // The payload carries the same fields as the local dialog
                                        // case. It is sent as JSON through toJson2 as an RTM call
                                        // invitation addressed to the invitee's id, and only if
                                        // the invitee is online.
                                        PhoneChatP p = new PhoneChatP();
                                        p.setAction("invited_blind_date");
                                        p.setSender_avatar_small_url(info.getUser_avatar_url());
                                        p.setReceiver_avatar_small_url(info.getOther_user_avatar_url());
                                        p.setSender_user_id(String.valueOf(myUid));
                                        p.setUser_id(String.valueOf(uid));
                                        //推送RTM 消息
                                        RTMAgoraHelper.getInstance().sendCallInvitation(String.valueOf(uid), BaseUtils.toJson2(p));
                                    } else {
                                        finalBaseActivity.showToast(finalBaseActivity.getString(R.string.txt_video_other_offline));
                                    }
                                }
                            });
                        }
                    }
                } else if (info.getError_code() == -2) {
                    //弹出会员充值
                    DialogForm form = new DialogForm();
                    // Error code -2 shows a member prompt, and its right button opens the products
                    // page through openWeex.
                    form.setTitle(finalBaseActivity.getString(R.string.txt_member_prompt));
                    form.setContent(finalBaseActivity.getString(R.string.txt_member_prompt_recharge));
                    form.setRight_txt(finalBaseActivity.getString(R.string.go_to_prepaid));
                    form.setLeft_txt(finalBaseActivity.getString(R.string.cancel));
                    BaseDialog.getInstance().showCommonDialog(finalBaseActivity, form, new IBaseDialogListener() {
                        @Override
                        public void rightListener() {
                            BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
                        }

                        @Override
                        public void leftListener() {

                        }
                    });

                }
                // Whatever branch ran, a non-empty error_reason is toasted, including on success,
                // and loading is then ended.
                if (!BaseUtils.isEmptyString(info.getError_reason())) {
                    finalBaseActivity.showToast(info.getError_reason());
                }
                finalBaseActivity.requestDataFinish();
            }
        });
    }

    /**
     * 跳转到第三方授权登录页
     */
    @Override
    public void goThirdAuth() {
        goTo(ThirdAuthActivity.class);
    }

    /**
     * A room id of 0 or less means a message sent to one user, shown directly. A message for the
     * current room is handled by notify type. A message for any other room is dropped; for
     * example, current room 12 and message room 15 shows nothing.
     */
    @Override
    public void showRoomNotice(WebSocketMsgForm msgForm) {
        //房间ID <=0 ，单发  直接显示
        if (msgForm.getRoom_id() <= 0) {
            showNotice(msgForm, false);
        } else if (BaseRuntimeData.getInstance().getCurrent_room_id() == msgForm.getRoom_id()) {
            //房间ID !=0 ，群发广播
            if (BaseUtils.isEqualValue(msgForm.getNotify_type(), "bc")) {
                //RTM 显示，IM系统消息显示
                showNotice(msgForm, false);
                // Without an IM chat room id, the broadcast is only shown as a notice and not
                // posted into the room.
                String room_id = BaseRuntimeData.getInstance().getCurrent_chat_room_id();
                if (BaseUtils.isEmptyString(room_id)) {
                    return;
                }
                //直播间系统消息
                LiveMessage message = new LiveMessage("room_notice");
                // The room notice is stamped with the local user's id, and every other field is
                // copied from the socket form.
                message.setUser_id(UserControllerImpl.getInstance().getLocalUser().getId());
                message.setAction(msgForm.getAction());
                message.setNotify_type(msgForm.getNotify_type());
                message.setRoom_id(msgForm.getRoom_id());
                message.setChannel_name(msgForm.getChannel_name());
                message.setExpire_time(msgForm.getExpire_time());
                message.setContent(msgForm.getContent());
                message.setGift_image_small_url(msgForm.getGift_image_small_url());
                message.setGift_name(msgForm.getGift_name());
                message.setClient_url(msgForm.getClient_url());
                message.setBtn_text(msgForm.getBtn_text());
                // The message goes to the current IM chat room, and nothing happens on success.
                LiveController.getInstance2().sendLiveMessage(room_id, message, new LiveController.HxListener() {
                    @Override
                    public void sendSuccess() {
                    }
                });
            } else if (BaseUtils.isEqualValue(msgForm.getNotify_type(), "ptp")) {
                // A point-to-point message for the current room is shown as a notice only.
                showNotice(msgForm, false);
            }
        }
    }


    /**
     * app 显示通知
     */
    @Override
    public void showNotice(WebSocketMsgForm msgForm, boolean is_self) {
        // Only a BaseActivity can show notices. Otherwise the message is dropped, and is_self is
        // stored on the form as its down flag before it is handed over.
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity != null && currentActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) currentActivity;
            msgForm.setDown(is_self);
            activity.showNotice(msgForm);
        }
    }


    /**
     * 跳转到视频聊天页
     */
    @Override
    public void goVideoChat(PhoneChatP p) {
        // The call data itself serves as the form for the video chat screen.
        goTo(VideoChatActivity.class, p);
    }

    /**
     * 跳转到 视频更多页
     */
    @Override
    public void goVideoHome(int uid) {
        // The user id goes in the form's id field.
        SimpleForm form = new SimpleForm();
        form.setId(uid);
        goTo(VideoHomeActivity.class, form);
    }

    @Override
    public void finishLiveRoomPage() {

    }

    /**
     * RTM上麦邀请提示框
     */
    @Override
    public void showInviteUpDialog(RTMPointMessage rtmMessage) {
        // A null message or a foreground activity that is not a CoreActivity ends the call with no
        // dialog.
        if (rtmMessage == null) {
            return;
        }
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!(currentActivity instanceof CoreActivity)) {
            return;
        }
        CoreActivity activity = (CoreActivity) currentActivity;
        // While the held dialog's popup is still showing, a new invitation is ignored.
        if (popInviteUpDialog != null){
            if(popInviteUpDialog.getPopup() != null){
                if(popInviteUpDialog.getPopup().isShowing()){
                    return;
                }
            }
        }
        //弹框提醒
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread puts the dialog creation on the main thread whatever thread
                // delivered the RTM message.
                popInviteUpDialog = new PopInviteUpDialog(activity, rtmMessage, new PopInviteUpDialog.EventListener() {
                    @Override
                    public void sureListener() {
                        //调用上麦接口
                        if (rtmMessage.getLive_type() == 3) {
                            LiveRoomForm form = new LiveRoomForm();
                            form.id = rtmMessage.getRoom_id();
                            gotoLiveRoom(form);
                        } else {
                            LiveController.getInstance2().inviteToSeat(0, rtmMessage.getRoom_seat_id(), rtmMessage.getRoom_id());
                        }
                        //离开处理 直接关闭三人死结 页面
                        if (activity instanceof ThreePeopleEndingActivity) {
                            activity.finish();
                        }
                        // Clearing the field lets the next invitation show.
                        popInviteUpDialog = null;
                    }

                    @Override
                    public void cancleListener() {
                        //调用拒绝接口
                        LiveController.getInstance2().refuseUpV2(rtmMessage.getRoom_id(), new RequestDataCallback<SimpleResultP>() {
                            @Override
                            public void dataCallback(SimpleResultP info) {
                                if (info != null && info.isErrorNone()) {
                                    //拒绝上麦，RTM 通知房主
                                    RTMPointMessage message = new RTMPointMessage();
                                    message.setAction("refuse_up_seat");
                                    message.setRoom_id(info.getRoom_id());
                                    LiveController.getInstance2().sendRtmMessage(info.getRoom_owner_id(), message);
                                }
                            }
                        });
                        // The field is cleared at once, without waiting for the refusal reply.
                        popInviteUpDialog = null;
                    }
                });
            }
        });
    }

    /**
     * 是否在聊天页面
     */
    @Override
    public boolean isChatPage() {
        // Returns false when no activity is current. Otherwise the current activity's class is
        // compared with ChatActivity.
        boolean chatPage = false;
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && BaseUtils.isEqualValue(activity.getClass(), ChatActivity.class)) {
            chatPage = true;
        }
        return chatPage;
    }

    /**
     * 跳转邂逅页面
     */
    @Override
    public void gotoMeetFate() {
        goTo(MeetFateActivity.class);
    }

    /**
     * 跳转首页
     */
    @Override
    public void goMain() {
        goTo(MainActivity.class);
    }

    /**
     * 跳转上传头像页
     */

    @Override
    public void goUploadHead() {
        goTo(UploadHeadActivity.class);
    }

    @Override
    public void playSoundEffect(String sound) {

    }

    @Override
    public void goToVideoPlayer(String url) {
        // The video address travels in the form's url field.
        SimpleForm simpleForm = new SimpleForm();
        simpleForm.setUrl(url);
        goTo(VideoPlayerActivity.class, simpleForm);
    }

    @Override
    public void goToCpCardPage() {
        goTo(CpCardActivity.class);
    }

    @Override
    public void goToLikePage(int index) {
        // The tab index travels in the form's from field.
        SimpleForm simpleForm = new SimpleForm();
        simpleForm.setFrom(index);
        goTo(LikeActivity.class, simpleForm);
    }

    @Override
    public void showGuardNoticeDialog(WebSocketMsgForm msgForm) {
        // A null message does nothing, and nothing is shown unless the foreground activity is a
        // CoreActivity.
        if(msgForm == null){
            return;
        }
        Activity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (baseActivity instanceof CoreActivity) {
            // Inside a room, no dialog is shown. A guard_notice message is built instead, copying
            // only non-empty strings and a positive medal type, and is sent as Gson JSON on the
            // RTM channel.
            if(msgForm.getRoom_id() > 0){
                LiveMessage message=new LiveMessage("guard_notice");
                if(!TextUtils.isEmpty(msgForm.getSender_avatar_url())){
                    message.setSender_avatar_url(msgForm.getSender_avatar_url());
                }
                if(!TextUtils.isEmpty(msgForm.getReceiver_avatar_url())){
                    message.setReceiver_avatar_url(msgForm.getReceiver_avatar_url());
                }
                if(!TextUtils.isEmpty(msgForm.getContent())){
                    message.setContent(msgForm.getContent());
                }
                if(!TextUtils.isEmpty(msgForm.getMedal_user_name())){
                    message.setMedal_user_name(msgForm.getMedal_user_name());
                }
                if(msgForm.getMedal_type() > 0){
                    message.setMedal_type(msgForm.getMedal_type());
                }
                message.setRoom_id(msgForm.getRoom_id());
                message.setUser_id(msgForm.getUser_id());

                RTMAgoraHelper.getInstance().sendChannelMessage(new Gson().toJson(message));
                // Returning here keeps the dialog below from also showing for room messages.
                return;
            }
            // Outside a room, the dialog is built on the main thread with both avatars and the
            // content.
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BecomeAngleDialog becomeAngleDialog = new BecomeAngleDialog(baseActivity);
                    becomeAngleDialog.bindAvatars(msgForm.getSender_avatar_url(),msgForm.getReceiver_avatar_url(), msgForm.getContent());
                    becomeAngleDialog.show();
                }
            });

        }

    }

    @Override
    public void roomToMessagePage() {
        // The message page opens for result with request code 10086, so its result returns to the
        // current activity's onActivityResult under that code.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if(activity instanceof CoreActivity){
            ((CoreActivity)activity).goToForResult(MessageActivity.class,10086);
        }
    }

    @Override
    public void sendChatMessage(ChatListDetailsP.ChatListDetailsB chatListDetailsP) {
        // A null chat entry is ignored. Otherwise ChatUtils does the sending.
        if (chatListDetailsP == null) {
            return;
        }
        ChatUtils.sendChatMessage(chatListDetailsP);
    }

    @Override
    public void goThirdAuthActivity() {

    }

}
