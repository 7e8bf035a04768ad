/*
 * Wraps the app's live-room HTTP endpoints and the screen changes that follow entering a room,
 * held in one lazily created object that also serves as the shared user controller. Most methods
 * build a parameter list, mostly leaving out fields that are zero, negative or empty, and pass it
 * with a response class to HTTPCaller along with the caller's callback. createRoom, enterRoom and
 * inviteToSeat instead send the reply through createEnterRoomCallback. That callback compares the
 * current room in BaseRuntimeData with the target, sends a leave notice over the chat room and
 * waits for the Agora leave handler. Only then does it open the screen goToRoomActivity picks by
 * live type, or it shows a dialog chosen by error code. Gift sending then mails each receiver
 * through chat, and buildChatMessage turns each reply into a local chat message posted on
 * EventBus.
 */
package com.app.liveroomwidget.userController;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.OssServiceControl;
import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAgLeavelHandler;
import com.app.floatView.FloatControl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.OpenLiveActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.form.CreateRoomForm;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.ChatEvent;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.CreateRoomListP;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.model.RandomReportP;
import com.app.liveroomwidget.model.RedFlowerP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.roomType.SevenPeopleRoomActivity;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.roomType.VipRoomActivity;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GeneralOSSResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.RoomUserCardP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.StartMatchP;
import com.app.model.protocol.UpSeatOrmosiaP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.SeatFlowerNumB;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Extends UserControllerImpl, so the inherited calls used below, such as sendChatMessage,
 * agreeFriend and batchInviteUsers, run on this same object. The local-user getters and setters
 * near the end are overridden to go through UserControllerImpl.getInstance() instead.
 */
public class LiveController extends UserControllerImpl {
    /**
     * Holds the one shared controller; getInstance2 is the path that creates it, and getInstance
     * and getUserController hand out the same object.
     */
    public static LiveController instance;

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static LiveController getInstance2() {
        if (instance == null) {
            instance = new LiveController();
        }
        return instance;
    }

    /********************直播间start*********************/

    /**
     * 创建直播间
     */
    public void createRoom(LiveRoomForm form, RequestDataCallback<LiveRoomInfoP> requestCallback) {
        // Sends each field only when set. The name goes only when the title is non-empty, and
        // live_type and label only when positive. use_ormosia and force_entrance go as the fixed
        // value 1 for any positive value, so a form holding use_ormosia 3 still sends 1.
        String url = RuntimeData.getInstance().getURL("/api/rooms");
        List<NameValuePair> params = new ArrayList<>();
        if (!TextUtils.isEmpty(form.room_title)) {
            params.add(new NameValuePair("name", form.room_title));
        }
        if (form.live_type > 0)
            params.add(new NameValuePair("live_type", String.valueOf(form.live_type)));
        if (form.use_ormosia > 0) {
            params.add(new NameValuePair("use_ormosia", "1"));
        }
        if (form.force_entrance > 0) {
            params.add(new NameValuePair("force_entrance", "1"));
        }
        if (form.label > 0)
            params.add(new NameValuePair("label", form.label + ""));
        // The reply goes through createEnterRoomCallback with the caller's callback, so the caller
        // hears only after any room already joined has been left. Building that callback also
        // shows the progress dialog on the current activity before the post is made.
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, params, createEnterRoomCallback(requestCallback, form));
    }

    /**
     * 进入房间
     */
    public void enterRoom(LiveRoomForm form) {
        // Passes a null callback to createEnterRoomCallback, so on success this path opens the
        // room screen itself instead of handing the info back. A null form returns before any
        // request or progress dialog.
        String url = RuntimeData.getInstance().getURL("/api/rooms/entrance");
        if (form == null)
            return;
        List<NameValuePair> params = new ArrayList<>();
        // When the form comes from a chat page the room id is left out even if set, so only
        // user_id, password and force_entrance can reach the server.
        if (!form.isChatPageBy) {
            if (form.id > 0) {
                params.add(new NameValuePair("id", String.valueOf(form.id)));
            }
        }
        if (form.user_id > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(form.user_id)));
        }
        if (!TextUtils.isEmpty(form.password))
            params.add(new NameValuePair("password", form.password));
        if (form.force_entrance > 0) {
            params.add(new NameValuePair("force_entrance", "1"));
        }
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, params, createEnterRoomCallback(null, form));
    }
    /**
     * Posts straight to the entrance endpoint with the caller's callback, skipping
     * createEnterRoomCallback. There is no progress dialog, no leaving of the current room, no
     * error dialog and no navigation.
     */
    public void enterRoomById(int roomId, RequestDataCallback<LiveRoomInfoP> requestCallback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/entrance");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", roomId + ""));
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, params, requestCallback);
    }
    /************************房间锁设置start****************************/

    /**
     * 设置房间锁
     *
     * @param isUnlock   是否解锁
     * @param roomId     房间id
     * @param password   密码  （"" 为不设置,传值为设置密码）
     * @param requestDataCallback
     */
    public void setRoomLocked(boolean isUnlock, int roomId, String password, RequestDataCallback<GeneralResultP> requestDataCallback) {
        String url = null;
        // Chooses the unlock or lock endpoint; both take the room id and the same optional
        // password.
        if (isUnlock) {
            url = RuntimeData.getInstance().getURL("/api/rooms/unlock");
        } else {
            url = RuntimeData.getInstance().getURL("/api/rooms/lock");
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        // An empty password is left out of the request. password must not be null, since equals is
        // called on it.
        if (!password.equals("")) {
            params.add(new NameValuePair("password", password));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }

    /**
     * 退出房间
     *
     * @param roomId              房间id
     * @param requestDataCallback
     */
    public void exitRoom(int roomId, RequestDataCallback<RoomExitP> requestDataCallback) {
        // Posts only the room id and passes the RoomExitP to the caller; nothing here leaves the
        // Agora channel or changes BaseRuntimeData.
        String url = RuntimeData.getInstance().getURL("/api/rooms/exit");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(RoomExitP.class, url, params, requestDataCallback);
    }

    /**
     * 分页获取房间用户
     *
     * @param liveRoomUserP       当前分页实体
     * @param roomId              房间id
     * @param requestDataCallback
     */
    public void getRoomUsers(LiveRoomUserP liveRoomUserP, int roomId, RequestDataCallback<LiveRoomUserP> requestDataCallback) {
        // Same request as a search with an empty keyword, which searchRoomUsers leaves out of the
        // URL.
        searchRoomUsers(liveRoomUserP, roomId, "", requestDataCallback);
    }

    public void searchRoomUsers(LiveRoomUserP liveRoomUserP, int roomId, String keyWord, RequestDataCallback<LiveRoomUserP> requestDataCallback) {
        // The page asked for is one past the page given while that page is below the total, and 1
        // otherwise, with 8 users per page. Current 2 of 5 asks for page 3, while current 5 of 5
        // or a null page asks for page 1 again.
        String url = RuntimeData.getInstance().getURL("/api/rooms/users") + String.format("?page=%d&per_page=%d&id=%d", liveRoomUserP != null && liveRoomUserP.getCurrent_page() < liveRoomUserP.getTotal_page() ? (liveRoomUserP.getCurrent_page() + 1) : 1, 8, roomId);
        // The keyword is appended only when non-empty, as it stands.
        if (!BaseUtils.isEmptyString(keyWord)) {
            url += "&keyword=" + keyWord;
        }
        HTTPCaller.Instance().get(LiveRoomUserP.class, url, requestDataCallback);
    }

    /**
     * 打开直播间
     *
     * @param roomId 房间id
     */
    public void openLiveRoom(int roomId) {
        // Assumes a new room must be set up unless the floating window is showing and the current
        // room is the local user's own room, e.g. current 42 and own room 42, in which case that
        // room is re-entered.
        boolean shouldCreateRoom = true;
        int current_room_id = BaseRuntimeData.getInstance().getCurrent_room_id();
        if (FloatControl.getInstance().isShowing() && current_room_id > 0 && current_room_id == getLocalUser().getRoom_id()) {
            shouldCreateRoom = false;
            LiveRoomForm liveRoomForm = new LiveRoomForm();
            liveRoomForm.id = current_room_id;
            enterRoom(liveRoomForm);
        }

        //进入返回直播间 没有那就创建
        if (shouldCreateRoom) {
            // Otherwise the create list is fetched, and a reply without error opens
            // OpenLiveActivity with it through the function router. A failed or null reply does
            // nothing.
            getCreateRoomList(new RequestDataCallback<CreateRoomListP>() {
                @Override
                public void dataCallback(CreateRoomListP responseObj) {
                    if (responseObj != null && responseObj.isErrorNone()) {
                        CreateRoomForm form = new CreateRoomForm();
                        form.setCreateRoomListP(responseObj);
                        ControllerFactory.getFunctionRouter().openActivity(OpenLiveActivity.class, form);
                    }
                }
            });
        }
    }

    /**
     * 获取创建直播间展示列表
     */
    public void getCreateRoomList(RequestDataCallback<CreateRoomListP> requestDataCallback) {
        // Plain GET with no parameters; openLiveRoom uses it to fill the form for
        // OpenLiveActivity.
        String url = RuntimeData.getInstance().getURL("/api/rooms/create_list");
        HTTPCaller.Instance().get(CreateRoomListP.class, url, requestDataCallback);
    }

    public void sendLiveMessage(String roomId, LiveMessage liveMessage, final HxListener hxListener) {
        // Returns without sending, and without calling the listener, when the chat room id is
        // empty or there is no message.
        if (roomId.equals("") || liveMessage == null)
            return;
        //创建一条文本消息
        EMMessage msg = EMMessage.createTxtSendMessage("live_message", roomId);
        //如果是群聊，设置chattype,默认是单聊
        msg.setChatType(EMMessage.ChatType.ChatRoom);
        Gson gson = new Gson();
        // The body text is the fixed word live_message; the real payload is the Gson JSON of the
        // LiveMessage, stored in the attribute of the same name.
        msg.setAttribute("live_message", gson.toJson(liveMessage));
        msg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // Only success reaches the listener. On error the code only logs, so steps chained
                // on sendSuccess, such as leaving the room, do not run.
                hxListener.sendSuccess();
                MLog.debug(BaseConst.DEBUG_TAG, "sendChannelMessage():onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                MLog.error(BaseConst.DEBUG_TAG, "环杏:" + i + ",消息发送失败:" + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    /**
     * Shows a confirm dialog with the server's reason; the left button only closes it. The right
     * button retries with the same form or, when there is no form, calls the float exit listener.
     */
    public void showEnterRoomDialog(Activity activity, String reason, final LiveRoomForm liveRoomForm, final RequestDataCallback<LiveRoomInfoP> requestCallback, final FloatExitRoomListner floatExitRoomListner) {
        BaseDialog.getInstance().showRoomDialog(activity, BaseUtils.createConfirmDialogForm(activity, reason), new IBaseDialogListener() {
            @Override
            public void leftListener() {

            }

            @Override
            public void rightListener() {
                if (liveRoomForm != null) {
                    // Setting force_entrance and exit_after_enter makes the retry leave the
                    // current room before the new one opens in createEnterRoomCallback.
                    liveRoomForm.force_entrance = 1;
                    liveRoomForm.exit_after_enter = true;
                    if (requestCallback != null) {
                        // In this file only createRoom hands createEnterRoomCallback a non-null
                        // callback, so a callback here means the retry creates again; otherwise it
                        // enters again.
                        createRoom(liveRoomForm, requestCallback);
                    } else
                        enterRoom(liveRoomForm);
                } else if (floatExitRoomListner != null) {
                    floatExitRoomListner.onExit();
                }
            }
        });
    }

    /**
     * Picks the room screen from live_type: 3, 4 and 5 open the three-person, VIP and seven-person
     * screens. Any other value, such as 1, opens the normal screen, and each screen gets a
     * RoomInfoFrom built from the same reply.
     */
    public void goToRoomActivity(CoreActivity activity, LiveRoomInfoP response) {
        switch (response.getLive_type()) {
            case 3:
                activity.goTo(ThreePeopleRoomActivity.class, new RoomInfoFrom(response));
                break;
            case 4:
                activity.goTo(VipRoomActivity.class, new RoomInfoFrom(response));
                break;
            case 5:
                activity.goTo(SevenPeopleRoomActivity.class, new RoomInfoFrom(response));
                break;
            default:
                activity.goTo(NormalRoomActivity.class, new RoomInfoFrom(response));
                break;
        }
    }

    /**
     * The leave handler is set before the leave starts, so the new room screen opens from onLeave,
     * only once the Agora channel has been left.
     */
    private void leaveAndGoToRoom(final CoreActivity activity, final LiveRoomInfoP response) {
        AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
            @Override
            public void onLeave() {
                goToRoomActivity(activity, response);
                if (activity instanceof BaseRoomActivity) {
                    // The old room screen is finished after the new one is started, so a switch
                    // made from inside a room replaces that screen instead of stacking a second
                    // room on it.
                    activity.finish();
                }
            }
        });
        // Inside a room screen the static releaseRoom is used; on any other screen the app
        // controller's leaveRoom(true) is used.
        if (activity instanceof BaseRoomActivity) {
            BaseRoomActivity.releaseRoom();
        } else {
            BaseControllerFactory.getAppController().leaveRoom(true);
        }
    }

    /**
     * Builds the chat-room notice sent before leaving the current room: end_of_live when the
     * current room is the local user's own, or seat_down with the local user's id when it is
     * another room. Both callers reach this only with a current room id above zero, so while the
     * chat room id is set one branch always applies. An empty chat room id returns null, and no
     * notice is sent.
     */
    private LiveMessage createLiveMessage() {
        LiveMessage liveMessage = null;
        int room_id = getLocalUser().getRoom_id();
        String chatRoomId = BaseRuntimeData.getInstance().getCurrent_chat_room_id();
        int current_room_id = BaseRuntimeData.getInstance().getCurrent_room_id();
        if (!chatRoomId.equals("")) {
            if (current_room_id == room_id) {
                liveMessage = new LiveMessage("end_of_live");
            } else if (current_room_id > 0 && current_room_id != room_id) {
                liveMessage = new LiveMessage("seat_down");
                liveMessage.setUser_id(getLocalUser().getId());
            }
            // The room id stamped on the notice is the room being left, not the local user's own
            // room.
            liveMessage.setRoom_id(current_room_id);
        }
        return liveMessage;
    }

    /**
     * 初始化创建房间回调处理
     *
     * @param requestCallback
     */
    private RequestDataCallback<LiveRoomInfoP> createEnterRoomCallback(final RequestDataCallback<LiveRoomInfoP> requestCallback, final LiveRoomForm liveRoomForm) {
        // Casts the current activity to CoreActivity, so this must run while a CoreActivity is in
        // front. The progress dialog appears as the request is built, before the post is made.
        final CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        activity.showProgress("", true);
        return new RequestDataCallback<LiveRoomInfoP>() {
            @Override
            public void dataCallback(LiveRoomInfoP response) {
                // A null reply ends the callback with the progress dialog still shown and no one
                // told.
                if (response != null) {
                    int error_code = response.getError_code();
                    activity.hideProgress();
                    if (response.isErrorNone()) {
                        // Success needs both seats and an owner; a success reply missing either
                        // only shows a toast.
                        if (response.getRoom_seats() != null && response.getRoom_owner() != null) {
                            MLog.debug(BaseConst.DEBUG_TAG, "initLiveRoomCallback():" + new Gson().toJson(response));
                            // Current room and chat room are read when the reply arrives rather
                            // than when the request went out, so they reflect any room joined or
                            // left in between.
                            final int current_room_id = BaseRuntimeData.getInstance().getCurrent_room_id();
                            final String current_chat_room_id = BaseRuntimeData.getInstance().getCurrent_chat_room_id();
                            // The form's invitation and bind-love flags are copied onto the reply,
                            // which is what the room screens receive through RoomInfoFrom.
                            if (liveRoomForm.invitationBy) {
                                response.setInvitationBy(true);
                            }
                            if (liveRoomForm.isBybindLove) {
                                response.isBybindLove = true;
                            }
                            // With a caller callback (the createRoom path) the reply is handed
                            // back instead of opening a screen. If a room is joined, the caller
                            // hears only after the leave notice is sent and the Agora leave has
                            // run.
                            if (requestCallback != null) {
                                if (current_room_id > 0 && !current_chat_room_id.equals("")) {
                                    LiveMessage liveMessage = createLiveMessage();
                                    if (liveMessage != null) {
                                        sendLiveMessage(current_chat_room_id, liveMessage, new HxListener() {
                                            @Override
                                            public void sendSuccess() {
                                                // The handler must be set before leaveRoom(true)
                                                // starts the leave, so the reply reaches the caller
                                                // from onLeave once the channel is left.
                                                AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                                                    @Override
                                                    public void onLeave() {
                                                        requestCallback.dataCallback(response);
                                                    }
                                                });
                                                BaseControllerFactory.getAppController().leaveRoom(true);
                                            }
                                        });
                                    }
                                } else
                                    requestCallback.dataCallback(response);
                            } else {
                                // Without a caller callback this path opens the room itself. It
                                // picks by how the current room relates to the target: leave with
                                // a notice and switch, reopen the same room, leave and switch
                                // without a notice, or just open when no room is joined.
                                if (current_room_id > 0) {
                                    // exit_after_enter is set by the force-entrance retry and by
                                    // inviteToSeat. For a different target the leave notice goes
                                    // first, and the switch happens only after it is sent; with an
                                    // empty chat room id no notice is built and nothing further
                                    // happens.
                                    if (liveRoomForm.exit_after_enter && current_room_id != liveRoomForm.id) {
                                        LiveMessage liveMessage = createLiveMessage();
                                        if (liveMessage != null) {
                                            sendLiveMessage(current_chat_room_id, liveMessage, new HxListener() {
                                                @Override
                                                public void sendSuccess() {
                                                    leaveAndGoToRoom(activity, response);
                                                }
                                            });
                                        }
                                    } else if (current_room_id == liveRoomForm.id) {
                                        // Entering the room already joined acts only for live_type
                                        // 1, which reopens the normal screen with isSameChatRoom
                                        // set. For any other type the reply is dropped.
                                        if (response.getLive_type() == 1) {
                                            response.isSameChatRoom = true;
                                            activity.goTo(NormalRoomActivity.class, new RoomInfoFrom(response));
                                        }
                                    } else {
                                        // Reached when a different room is joined and
                                        // exit_after_enter is off. From outside a room screen with
                                        // bind-love set, the room is released, and after the leave
                                        // only a type 3 target opens, with
                                        // FLAG_ACTIVITY_CLEAR_TOP. Every other case goes through
                                        // leaveAndGoToRoom, which opens any type.
                                        if (!(activity instanceof BaseRoomActivity) && liveRoomForm.isBybindLove) {
                                            AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                                                @Override
                                                public void onLeave() {
                                                    if (response.getLive_type() == 3) {
                                                        activity.goTo(ThreePeopleRoomActivity.class, new RoomInfoFrom(response), Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    }
                                                }
                                            });
                                            BaseRoomActivity.releaseRoom();
                                        } else
                                            leaveAndGoToRoom(activity, response);
                                    }
                                } else {
                                    // No room joined (current id 0 or below), so the screen opens
                                    // with no leave step.
                                    goToRoomActivity(activity, response);
                                }
                            }
                        } else {
                            activity.showToast("数据异常!");
                        }
                    } else if (error_code == -1) {
                        // Code -1 shows the reason as a toast when there is one, and finishes the
                        // current screen when the form's srcByDetails is 1.
                        if (!TextUtils.isEmpty(response.getError_reason())) {
                            activity.showToast(response.getError_reason());
                        }
                        if (liveRoomForm.srcByDetails == 1) {
                            activity.finish();
                        }
                    } else if (error_code == -1001) {
                        // Code -1001 hides progress again and, only when there is a reason to
                        // show, offers the force-entrance retry of showEnterRoomDialog with the
                        // same form and callback.
                        activity.hideProgress();
                        if (TextUtils.isEmpty(response.getError_reason()) || response.getError_reason().equals("")) {
                            return;
                        }
                        showEnterRoomDialog(activity, response.getError_reason(), liveRoomForm, requestCallback, null);
                    } else if (error_code == -5) {
                        // Code -5 hands off to the app controller's goNameAuth and shows nothing
                        // else.
                        BaseControllerFactory.getAppController().goNameAuth();
                    } else if (error_code == -8) {
                        // Code -8 shows the reason as an info tip with no follow-up action.
                        BaseDialog.getInstance().showInfoTip(activity, new DialogForm(activity.getString(R.string.warm_prompt), response.getError_reason()));
                    } else if (error_code == -12) {
                        // Code -12 offers to apply for a seat. On confirm it calls applyUpSeatV2
                        // with the form's room and user ids and seat 0, so no room_seat_id is
                        // sent.
                        BaseDialog.getInstance().showRoomDialogUnchecked(activity, new DialogForm(activity.getString(R.string.warm_prompt), response.getError_reason(), activity.getString(R.string.cancel), activity.getString(R.string.apply_to_seat), false), new IBaseDialogListener() {
                            @Override
                            public void leftListener() {

                            }

                            @Override
                            public void rightListener() {
                                applyUpSeatV2(liveRoomForm.id, 0, liveRoomForm.user_id, new RequestDataCallback<SimpleResultP>() {
                                    @Override
                                    public void dataCallback(SimpleResultP responseObj) {
                                        if (responseObj != null) {
                                            if (responseObj.isErrorNone()) {
                                                // After a successful application, an apply_up_seat
                                                // point message with the local user's id, nickname,
                                                // sex and small avatar goes over RTM to the
                                                // room_user_id the reply names.
                                                RTMPointMessage pointMessage = new RTMPointMessage("apply_up_seat");
                                                pointMessage.setUser_id(getLocalUser().getId());
                                                // A form with no room id takes the room id from the
                                                // application reply instead.
                                                if (liveRoomForm.id > 0) {
                                                    pointMessage.setRoom_id(liveRoomForm.id);
                                                } else {
                                                    pointMessage.setRoom_id(responseObj.getRoom_id());
                                                }
                                                pointMessage.setRoom_seat_id(responseObj.getRoom_seat_id());
                                                UserBasicInfo userBasicInfo = new UserBasicInfo();
                                                userBasicInfo.setNickname(getLocalUser().getNickname());
                                                userBasicInfo.setSex(getLocalUser().getSex());
                                                userBasicInfo.setAvatar_small_url(getLocalUser().getAvatar_small_url());
                                                pointMessage.setUser_info(userBasicInfo);
                                                sendRtmMessage(responseObj.getRoom_user_id(), pointMessage);
                                            }
                                            // Any reason in the reply is shown as a toast, whether
                                            // or not the application succeeded.
                                            if (!TextUtils.isEmpty(responseObj.getError_reason())) {
                                                activity.showToast(responseObj.getError_reason());
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } else if (error_code == -400 || error_code == -4 || error_code == -6 || error_code == -2) {
                        // Codes -400, -4, -6 and -2 share one dialog whose texts depend on the
                        // code. For -400 it carries the lock title and the form flag true, and its
                        // confirm reads the dialog's edit input.
                        DialogForm form = null;
                        if (error_code == -400) {
                            form = new DialogForm(activity.getString(R.string.room_add_lock), "", activity.getString(R.string.cancel), activity.getString(R.string.confirm), true);
                        } else if (error_code == -6) {
                            form = new DialogForm(activity.getString(R.string.warm_prompt), response.getError_reason(), activity.getString(R.string.cancel), activity.getString(R.string.go_upload));
                        } else if (error_code == -4) {
                            // For -4 the left button reads the needed bean count joined to the
                            // red_bean string, e.g. 20 followed directly by that string.
                            form = new DialogForm(activity.getString(R.string.warm_prompt), response.getError_reason(), response.getNeed_ormosia() + activity.getString(R.string.red_bean), activity.getString(R.string.join_membership));
                        } else if (error_code == -2) {
                            form = new DialogForm(activity.getString(R.string.warm_prompt), response.getError_reason(), activity.getString(R.string.cancel), activity.getString(R.string.confirm));
                        }
                        BaseDialog.getInstance().showRoomDialog(activity, form, new IBaseDialogListener() {
                            @Override
                            public void leftListener() {
                                // The left button does nothing except for -4 with beans needed,
                                // where it opens the products page.
                                if (error_code == -4 && response.getNeed_ormosia() > 0) {
                                    BaseControllerFactory.getFunctionRouter().getWeexController().openWeex("url://m/products/index");
                                }
                            }

                            @Override
                            public void rightListener() {
                                // The right button acts per code; for -400 the typed password must
                                // be non-empty, or a toast is shown and nothing is sent.
                                if (error_code == -400) {
                                    EditText editText = BaseDialog.getInstance().getEditInput();
                                    if (editText == null)
                                        return;
                                    String password = editText.getText().toString();
                                    if (TextUtils.isEmpty(password) || password.equals("")) {
                                        activity.showToast("密码不能为空!");
                                        return;
                                    }
                                    // A new form is built instead of reusing the old one, so only
                                    // the password and one identifier are sent; force_entrance and
                                    // the other flags of the first attempt are not carried over.
                                    LiveRoomForm form1 = new LiveRoomForm();
                                    form1.password = password;
                                    // Forms with srcByDetails 1 identify the room by user id, and
                                    // all others by room id.
                                    if (liveRoomForm.srcByDetails == 1) {
                                        form1.user_id = liveRoomForm.user_id;
                                    } else
                                        form1.id = liveRoomForm.id;
                                    enterRoom(form1);
                                } else if (error_code == -2) {
                                    // -2 opens the products page and -4 the VIP page through the
                                    // Weex controller.
                                    BaseControllerFactory.getFunctionRouter().getWeexController().openWeex("url://m/products/index");
                                } else if (error_code == -4) {
                                    BaseControllerFactory.getFunctionRouter().getWeexController().openWeex("url://m/users/my_vip");
                                } else if (error_code == -5) {
                                    BaseControllerFactory.getAppController().goNameAuth();
                                } else if (error_code == -6) {
                                    // -6 sends the user to head upload through the app controller.
                                    BaseControllerFactory.getAppController().gotoUploadHead();
                                }
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Used by showEnterRoomDialog when it has no form: its right button then calls onExit instead
     * of retrying an entrance.
     */
    public interface FloatExitRoomListner {
        void onExit();
    }

    // 补充RTM消息
    public void sendRtmMessage(int userId, RTMPointMessage message) {
        //发送私人消息
        RTMAgoraHelper.getInstance().sendPeerMessage(userId + "", JSON.toJSONString(message));
    }

    /**************************房间连麦管理区域start****************************/

    /**
     * 踢人
     *
     * @param roomId              房间id
     * @param userId              被踢用户id
     * @param requestDataCallback
     */
    public void kickUser(int roomId, int userId, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // Both ids are always sent; kickUser, openUserChat, closeUserChat and inviteUpSeat differ
        // only in endpoint and response class.
        String url = RuntimeData.getInstance().getURL("/api/rooms/kicking");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);
    }

    /**
     * 禁止用户发言
     *
     * @param roomId              房间id
     * @param userId              目标用户id
     * @param requestDataCallback
     */
    public void openUserChat(int roomId, int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Posts room and target user ids to open_user_chat; closeUserChat below posts the same
        // pair to close_user_chat.
        String url = RuntimeData.getInstance().getURL("/api/rooms/open_user_chat");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }

    /**
     * 恢复用户发言
     *
     * @param roomId
     * @param userId
     * @param requestDataCallback
     */
    public void closeUserChat(int roomId, int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/close_user_chat");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }

    /**
     * 发送房间文本消息
     *
     * @param roomId              房间id
     * @param content             消息内容
     * @param requestDataCallback
     */
    public void sendRoomMessage(int roomId, String content, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // Content type is fixed to text/plain, and the content is sent as given, even when empty.
        String url = RuntimeData.getInstance().getURL("/api/rooms/send_message");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        params.add(new NameValuePair("content", content));
        params.add(new NameValuePair("content_type", "text/plain"));
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);
    }

    /**
     * 上座队列管理
     *
     * @param roomId
     * @param requestDataCallback
     */
    public void getApplyUpUsers(int roomId, RequestDataCallback<ApplyUpUserP> requestDataCallback) {
        // The room id travels in the query of a GET rather than in a body.
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_up_users") + "?id=" + roomId;
        HTTPCaller.Instance().get(ApplyUpUserP.class, url, requestDataCallback);
    }

    /**
     * 申请上座
     *
     * @param roomId              房间id
     * @param useOrmosia          0:不使用欢豆 1:使用欢豆
     * @param requestDataCallback
     */
    public void applyUpSeat(int roomId, int useOrmosia, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // use_ormosia is sent as 1 for any positive value and left out for 0 or below.
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_up");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        if (useOrmosia > 0) {
            params.add(new NameValuePair("use_ormosia", "1"));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);
    }

    /**
     * 取消申请上座
     *
     * @param roomId              房间id
     * @param requestDataCallback
     */
    public void cancelApplyUp(int roomId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Only the room id is sent, with no user id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/cancel_apply_up");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }

    /**
     * 邀请上座
     *
     * @param roomId              房间id
     * @param userId              被邀请人id
     * @param requestDataCallback
     */
    public void inviteUpSeat(int roomId, int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Both ids are always sent; the v1 reply is parsed as GeneralResultP.
        String url = RuntimeData.getInstance().getURL("/api/rooms/invited_up");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }

    /**
     * 拒绝邀请
     *
     * @param roomId              房间id
     * @param requestDataCallback
     */
    public void refuseUp(int roomId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Only the room id is sent.
        String url = RuntimeData.getInstance().getURL("/api/rooms/refuse_up");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }

    /**
     * 上座
     *
     * @param roomId              房间id
     * @param userId              上座用户id
     * @param useOrmosia          0:不使用欢豆 1:使用欢豆
     * @param requestDataCallback
     */
    public void upSeat(int roomId, int userId, int useOrmosia, RequestDataCallback<LiveSeatInfo> requestDataCallback) {
        // userId is left out when 0 or below, and use_ormosia is sent as 1 for any positive value.
        // The reply is parsed as LiveSeatInfo.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        if (userId > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }
        if (useOrmosia > 0) {
            params.add(new NameValuePair("use_ormosia", "1"));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, params, requestDataCallback);

    }


    /**
     * 下座/拒绝上座
     *
     * @param roomId              房间id
     * @param userId              下座用户id
     * @param requestDataCallback
     */
    public void downSeat(int roomId, int userId, RequestDataCallback<LiveSeatInfo> requestDataCallback) {
        // As in upSeat, the user id is left out when 0 or below, so userId 0 posts only the room
        // id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/down");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        if (userId > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, params, requestDataCallback);

    }
    /**************************房间连麦管理区域end****************************/

    /********************************喜相逢区域start***********************************/

    /**
     * 开始喜相逢
     *
     * @param useOrmosia          是否使用欢豆 1:使用 0:不使用
     * @param forceEntrance       是否强制匹配 0:没有强制 1:强制
     * @param requestDataCallback 回调
     */
    public void startRandomMatch(int useOrmosia, int forceEntrance, RequestDataCallback<StartMatchP> requestDataCallback) {
        // use_ormosia is always in the query with the value given, not turned into 1 as the room
        // calls do. force_entrance is added only when positive, also as given, so (1, 2) yields
        // use_ormosia=1&force_entrance=2.
        String url = RuntimeData.getInstance().getURL("/api/users/rand_matching_create") + "?use_ormosia=" + useOrmosia;
        if (forceEntrance > 0) {
            url += "&force_entrance=" + forceEntrance;
        }
        HTTPCaller.Instance().get(StartMatchP.class, url, requestDataCallback);
    }

    /**
     * 离开喜相逢
     *
     * @param requestDataCallback 回调
     */
    public void leaveRandomMatch(RequestDataCallback<GeneralResultP> requestDataCallback) {
        // GET with no parameters.
        String url = RuntimeData.getInstance().getURL("/api/users/rand_matching_leave");
        HTTPCaller.Instance().get(GeneralResultP.class, url, requestDataCallback);
    }

    /**
     * 结束语音通话
     *
     * @param userId              通话的用户id
     * @param requestDataCallback 回调
     */
    public void endRandomMatchVoiceCall(int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Posts only the other user's id.
        String url = RuntimeData.getInstance().getURL("/api/users/over_rand_match_voice_call");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }
    /********************************喜相逢区域end*************************************/

    /**
     * 关注用户
     *
     * @param userId              用户id
     * @param requestDataCallback
     */
    public void followUser2(String userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // userId is already a String, so String.valueOf passes it unchanged.
        String url = RuntimeData.getInstance().getURL("/api/followers");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);
    }
    /**
     * 取消关注
     *
     * @param userId              用户id
     * @param requestDataCallback 方法调用
     */
    public void unfollowUser(String userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Unfollow uses DELETE on the same followers path with user_id in the query, an empty body
        // and the runtime headers, while follow uses POST with a body.
        String url = RuntimeData.getInstance().getURL("/api/followers") + "?user_id=" + userId;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), requestDataCallback);
    }

    /**
     * 获取直播间动态图
     *
     * @param type                图片类型
     * @param requestDataCallback 回调
     */
    public void getEmojiImages(String type, RequestDataCallback<EmojiP> requestDataCallback) {
        // The type query is added only when type is non-empty; otherwise the URL has no query.
        String url = RuntimeData.getInstance().getURL("/api/emoticon_images");
        if (!BaseUtils.isEmptyString(type)) {
            url += "?type=" + type;
        }
        HTTPCaller.Instance().get(EmojiP.class, url, requestDataCallback);
    }

    /**
     * 喜想逢匹配退出报告
     *
     * @param roomId              房间id
     * @param playCode            匹配成功返回的play_code
     * @param requestDataCallback 回调
     */
    public void reportPlay(int roomId, String playCode, RequestDataCallback<RandomReportP> requestDataCallback) {
        // Both the room id and the play_code from the match are always sent.
        String url = RuntimeData.getInstance().getURL("/api/rooms/play_report");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", roomId + ""));
        params.add(new NameValuePair("play_code", playCode));
        HTTPCaller.Instance().post(RandomReportP.class, url, params, requestDataCallback);
    }

    /**
     * 直播活动
     *
     * @param roomId              房间id
     * @param requestDataCallback 回调
     */
    public void getRoomActivities(int roomId, RequestDataCallback<RoomActivitysP> requestDataCallback) {
        // Uses POST with the room id in the body, though it only reads activities.
        String url = RuntimeData.getInstance().getURL("/api/rooms/activities");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", roomId + ""));
        HTTPCaller.Instance().post(RoomActivitysP.class, url, params, requestDataCallback);
    }

    /********************** 房间模块新增接口升级版start************************/
    /**
     * 申请上座 升级版 2.0
     *
     * @param roomId              房间id
     * @param roomSeatId          房间座位id
     * @param userId              用户id
     * @param requestDataCallback
     */
    public void applyUpSeatV2(int roomId, int roomSeatId, int userId, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // Room id, user id and seat id are each sent only when positive; the -12 path in
        // createEnterRoomCallback passes seat 0.
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_up_v2");
        List<NameValuePair> params = new ArrayList<>();
        if (roomId > 0)
            params.add(new NameValuePair("id", roomId + ""));
        if (userId > 0) {
            params.add(new NameValuePair("user_id", userId + ""));

        }
        if (roomSeatId > 0) {
            params.add(new NameValuePair("room_seat_id", roomSeatId + ""));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);
    }

    /**
     * 取消申请上座 -升级版 2.0
     *
     * @param roomId              房间id
     * @param requestDataCallback
     */
    public void cancelApplyUpV2(int roomId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Same shape as cancelApplyUp, posted to the v2 endpoint.
        String url = RuntimeData.getInstance().getURL("/api/rooms/cancel_apply_up_v2");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, requestDataCallback);

    }

    /**
     * 邀请上座 -升级版 2.0
     *
     * @param roomId              房间id
     * @param userId              邀请人id
     * @param requestDataCallback
     */
    public void inviteUpSeatV2(int roomId, int userId, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // Unlike inviteUpSeat, the v2 reply is parsed as SimpleResultP.
        String url = RuntimeData.getInstance().getURL("/api/rooms/invited_up_v2");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);

    }

    /**
     * 拒绝邀请上座 -升级版 2.0
     *
     * @param roomId              房间id
     * @param requestDataCallback
     */
    public void refuseUpV2(int roomId, RequestDataCallback<SimpleResultP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/refuse_up_v2");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(roomId)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);

    }

    /**
     * 上座升级版--2.0
     *
     * @param roomSeatId          房间座位id
     * @param userId              用户id
     * @param useOrmosia
     * @param requestDataCallback
     */
    public void upSeatV2(int roomSeatId, int userId, int useOrmosia, RequestDataCallback<LiveSeatInfo> requestDataCallback) {
        // Names the seat, not the room. room_seat_id is always sent, even 0, while user id and
        // beans follow the upSeat rules.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up_v2");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("room_seat_id", String.valueOf(roomSeatId)));
        if (userId > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }
        if (useOrmosia > 0) {
            params.add(new NameValuePair("use_ormosia", "1"));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, params, requestDataCallback);
    }

    /**
     * 下座升级版 --2.0
     *
     * @param roomSeatId          房间座位id
     * @param userId              下座者id
     * @param requestDataCallback
     */
    public void downSeatV2(int roomSeatId, int userId, RequestDataCallback<LiveSeatInfo> requestDataCallback) {
        // Always sends the seat id, and sends the user only when positive.
        String url = RuntimeData.getInstance().getURL("/api/rooms/down_v2");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("room_seat_id", String.valueOf(roomSeatId)));
        if (userId > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, params, requestDataCallback);
    }

    /**
     * 关闭开启麦克风
     *
     * @param isOpen              是否开启麦克风
     * @param roomSeatId          麦序
     * @param roomId              房间id
     * @param requestDataCallback 回调
     */
    public void setMicrophone(boolean isOpen, int roomSeatId, int roomId, RequestDataCallback<UserBasicInfo> requestDataCallback) {
        // The endpoint depends on isOpen. Both take the same optional seat and room, and the room
        // goes under the room_id key instead of the id key used by calls such as exitRoom.
        String url = "";
        if (isOpen) {
            url = RuntimeData.getInstance().getURL("/api/rooms/open_microphone");
        } else {
            url = RuntimeData.getInstance().getURL("/api/rooms/close_microphone");
        }

        List<NameValuePair> params = new ArrayList<>();
        if (roomSeatId > 0) {
            params.add(new NameValuePair("room_seat_id", String.valueOf(roomSeatId)));
        }
        if (roomId > 0) {
            params.add(new NameValuePair("room_id", String.valueOf(roomId)));
        }
        HTTPCaller.Instance().post(UserBasicInfo.class, url, params, requestDataCallback);
    }

    /**
     * 房间用户名片
     *
     * @param roomId              房间id
     * @param userId              用户id
     * @param requestDataCallback 回调
     */
    public void getRoomUserCard(int roomId, int userId, RequestDataCallback<RoomUserCardP> requestDataCallback) {
        // Both ids are always sent, under room_id and user_id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/user_card");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("room_id", roomId + ""));
        params.add(new NameValuePair("user_id", userId + ""));
        HTTPCaller.Instance().post(RoomUserCardP.class, url, params, requestDataCallback);
    }

    /**
     * 获取房间-用户-礼物排行榜
     *
     * @param roomId              房间id
     * @param userId              用户id
     * @param requestDataCallback 回调
     */
    public void getFlowerRank(int roomId, int userId, RedFlowerP redFlowerP, RequestDataCallback<RedFlowerP> requestDataCallback) {
        // Same next-page rule as searchRoomUsers but with 20 per page; user_id is always in the
        // query, even 0.
        String url = RuntimeData.getInstance().getURL("/api/rooms/flower_rank_in_room") + String.format("?page=%d&per_page=%d&id=%d&user_id=%d", redFlowerP != null && redFlowerP.getCurrent_page() < redFlowerP.getTotal_page() ? (redFlowerP.getCurrent_page() + 1) : 1, 20, roomId, userId);
        HTTPCaller.Instance().get(RedFlowerP.class, url, requestDataCallback);
    }

    /**
     * 外链的进入上座
     *
     * @param userId        需要上座用户id
     * @param room_seat_id  房间座位id
     * @param roomId        房间id
     */
    public void inviteToSeat(int userId, int room_seat_id, int roomId) {
        // Posts to the same up_v2 endpoint as upSeatV2 but sends the reply through
        // createEnterRoomCallback, so a successful seating also opens the room. The room id is not
        // posted; it only goes into the form for the room comparison.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up_v2");
        List<NameValuePair> params = new ArrayList<>();

        params.add(new NameValuePair("room_seat_id", String.valueOf(room_seat_id)));
        if (userId > 0) {
            params.add(new NameValuePair("user_id", String.valueOf(userId)));
        }
        LiveRoomForm liveRoomForm = new LiveRoomForm();
        // Being in any room (current id above zero) sets exit_after_enter, so when the invited
        // room differs from the current one the callback sends the leave notice and switches
        // rooms.
        boolean isChatPage = BaseRuntimeData.getInstance().getCurrent_room_id() > 0 ? true : false;

        if (isChatPage) {
            liveRoomForm.exit_after_enter = true;
        }
        liveRoomForm.room_seat_id = room_seat_id;
        // The callback copies invitationBy onto the reply; room_seat_id stays on the form only.
        liveRoomForm.invitationBy = true;
        liveRoomForm.id = roomId;
        // A null caller callback makes the callback open the room itself, and a -1001 retry from
        // here goes through enterRoom, not up_v2.
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, params, createEnterRoomCallback(null, liveRoomForm));
    }

    /**
     * 转换直播间类型
     *
     * @param roomId              房间id
     * @param liveType            1 语音直播  3 三麦直播  4 vip房
     * @param requestDataCallback 回调
     */
    public void changeRoom(int roomId, int liveType, RequestDataCallback<LiveRoomInfoP> requestDataCallback) {
        // Both change calls share postRoomChange and differ only in endpoint.
        String url = RuntimeData.getInstance().getURL("/api/rooms/change_room");
        postRoomChange(url, roomId, liveType, requestDataCallback);
    }
    /**
     * 确认转换直播间类型
     *
     * @param roomId              房间id
     * @param liveType            1 语音直播  3 三麦直播  4 vip房
     * @param requestDataCallback 回调
     */
    public void confirmChangeRoom(int roomId, int liveType, RequestDataCallback<LiveRoomInfoP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/confirm_change_room");
        postRoomChange(url, roomId, liveType, requestDataCallback);

    }
    /**
     * Package-private helper that always sends the room id and the new live_type, e.g. id 7 and
     * type 3.
     */
    void postRoomChange(String url, int roomId, int liveType, RequestDataCallback<LiveRoomInfoP> requestDataCallback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", roomId + ""));
        params.add(new NameValuePair("live_type", liveType + ""));
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, params, requestDataCallback);
    }

    /**
     * 介绍人测评
     *
     * @param userId              介绍人id
     * @param waitEvaluate        介绍人评分
     * @param requestDataCallback 回调
     */
    public void evaluateMatchmaker(int userId, int waitEvaluate, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // The score goes under the evaluate key; both values are sent as given.
        String url = RuntimeData.getInstance().getURL("/api/rooms/evaluate_matchmaker");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", userId + ""));
        params.add(new NameValuePair("evaluate", waitEvaluate + ""));
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);
    }

    /**
     * 查询上座所需红豆
     *
     * @param roomSeatId          座位id
     * @param requestDataCallback 回调
     */
    public void getUpSeatOrmosia(int roomSeatId, RequestDataCallback<UpSeatOrmosiaP> requestDataCallback) {
        // The seat id is always sent, even 0.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up_seat_ormosia");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("room_seat_id", roomSeatId + ""));
        HTTPCaller.Instance().post(UpSeatOrmosiaP.class, url, params, requestDataCallback);
    }

    /**
     * 在线上报
     *
     * @param roomId              房间id
     * @param requestDataCallback 回调
     */
    public void reportOnlineStatus(int roomId, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // Posts the room id once per call; how often to report is up to the caller.
        String url = RuntimeData.getInstance().getURL("/api/rooms/online_report");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", roomId + ""));
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);
    }
    /**
     * 介绍人测评，不处理结果
     *
     * @param userId              介绍人id
     * @param waitEvaluate        介绍人评分
     */
    public void evaluateMatchmakerSilently(int userId, int waitEvaluate) {
        // Passes an empty callback, so success, failure and a null reply are all ignored.
        evaluateMatchmaker(userId, waitEvaluate, new RequestDataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP responseObj) {
                //静默计分
            }
        });
    }

    /**
     * 怡红榜
     *
     * @param roomId              房间id
     * @param requestDataCallback 回调
     */
    public void getCurrentLiveRank(int roomId, RequestDataCallback<LiveRankP> requestDataCallback) {
        // The room id goes in the query of a GET.
        String url = RuntimeData.getInstance().getURL("/api/rooms/current_live_rank");
        url += "?id=" + roomId;
        HTTPCaller.Instance().get(LiveRankP.class, url, requestDataCallback);
    }

    /**
     * 房间状态上报
     *
     * @param roomFrom
     * @param requestDataCallback
     */
    public void reportRoomStatus(LiveRoomForm roomFrom, RequestDataCallback<SimpleResultP> requestDataCallback) {
        // Room, user and live type are each sent only when positive; roomFrom must not be null.
        String url = RuntimeData.getInstance().getURL("/api/rooms/room_status_report");
        List<NameValuePair> params = new ArrayList<>();
        if (roomFrom.id > 0) {
            params.add(new NameValuePair("room_id", roomFrom.id + ""));
        }
        if (roomFrom.user_id > 0) {
            params.add(new NameValuePair("user_id", roomFrom.user_id + ""));
        }
        if (roomFrom.live_type > 0) {
            params.add(new NameValuePair("live_type", roomFrom.live_type + ""));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, params, requestDataCallback);
    }

    /**
     * 用户截屏上传
     *
     * @param roomId              房间id
     * @param userId              用户id
     * @param filePath
     * @param srcTag
     */
    public void uploadRoomScreenShot(int roomId, int userId, String filePath, String srcTag) {
        // Works in two steps: the post returns an upload config, then the image at filePath is
        // uploaded with it.
        String url = RuntimeData.getInstance().getURL("/api/rooms/room_screen_shot");
        List<NameValuePair> params = new ArrayList<>();
        // With no room id (0 or below), the request sends src 2 instead of room_id.
        if (roomId > 0) {
            params.add(new NameValuePair("room_id", roomId + ""));
        } else
            params.add(new NameValuePair("src", "2"));
        if (userId > 0) {
            params.add(new NameValuePair("user_id", userId + ""));
        }
        // The current activity must be a CoreActivity; its progress dialog stays up until the
        // first reply.
        final CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        activity.showProgress("", true);
        RequestDataCallback<GeneralOSSResultP> requestCallback = new RequestDataCallback<GeneralOSSResultP>() {
            @Override
            public void dataCallback(GeneralOSSResultP responseObj) {
                if (responseObj != null) {
                    // The upload starts only when the reply has no error and carries an upload
                    // config; otherwise only the progress dialog is closed.
                    if (responseObj.isErrorNone() && responseObj.getAli_oss_config() != null) {
                        OssServiceControl.getInstance().upload("image", filePath, responseObj.getAli_oss_config(), new OssServiceControl.UploadLisetener() {
                            /**进度**/
                            @Override
                            public void onProgress2(int progress) {

                            }

                            /**成功**/
                            @Override
                            public void onSuccess2() {
                                // With srcTag ws a finished upload is silent; any other tag,
                                // including empty, shows the first reply's message. srcTag must
                                // not be null.
                                if (!srcTag.equals("")) {
                                    if (srcTag.equals("ws")) {
                                        return;
                                    }
                                }
                                // runOnUiThread makes the toast run on the main thread, whatever
                                // thread calls the upload listener.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.showToast(responseObj.getError_reason());
                                    }
                                });
                            }
                        });
                    }
                    // The progress dialog closes when the first reply arrives, before the upload
                    // finishes; a null reply leaves it shown.
                    activity.hideProgress();
                }
            }
        };
        HTTPCaller.Instance().post(GeneralOSSResultP.class, url, params, requestCallback);
    }


    /**
     * 座位详情
     *
     * @param roomId              房间id
     * @param seatId
     * @param requestDataCallback
     */
    public void getRoomSeatDetail(int roomId, int seatId, RequestDataCallback<UserBasicInfo> requestDataCallback) {
        // room_id and the seat id (under the id key) are each sent only when positive.
        String url = RuntimeData.getInstance().getURL("/api/room_seats/detail");
        List<NameValuePair> params = new ArrayList<>();
        if (roomId > 0) {
            params.add(new NameValuePair("room_id", roomId + ""));
        }
        if (seatId > 0) {
            params.add(new NameValuePair("id", seatId + ""));
        }
        HTTPCaller.Instance().post(UserBasicInfo.class, url, params, requestDataCallback);
    }


    /**
     * 获取座位详情
     *
     * @param roomId              房间id
     * @param live_type           直播间类型
     * @param requestDataCallback
     */
    public void checkRoomSeatUsers(int roomId, int live_type, RequestDataCallback<CheckSeatInfoP> requestDataCallback) {
        // Room id and live type are each sent only when positive.
        String url = RuntimeData.getInstance().getURL("/api/rooms/check_room_seat_users");
        List<NameValuePair> params = new ArrayList<>();
        if (roomId > 0) {
            params.add(new NameValuePair("room_id", roomId + ""));
        }
        if (live_type > 0) {
            params.add(new NameValuePair("live_type", live_type + ""));
        }
        HTTPCaller.Instance().post(CheckSeatInfoP.class, url, params, requestDataCallback);
    }

    /**
     * 获取介绍人详情
     * source必传
     *
     * @param room_id
     * @param user_id
     * @param requestDataCallback
     */
    public void getMatchMakerUser(String source, int room_id, int user_id, RequestDataCallback<UserSimpleP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/match_maker_user");
        // An empty or null source ends the call with no request, and the callback is never called.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        url += "?source=" + source;
        // room_id and user_id join the query only when positive.
        if (room_id > 0) {
            url += "&room_id=" + room_id;
        }
        if (user_id > 0) {
            url += "&user_id=" + user_id;
        }
        HTTPCaller.Instance().get(UserSimpleP.class, url, requestDataCallback);
    }

    /**
     * 更新介绍人资料
     *
     * @param user_id
     * @param user
     * @param requestDataCallback
     */

    public void updateMatchMaker(int user_id, UserSimpleP user, RequestDataCallback<UserSimpleP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/match_maker_update");
        List<NameValuePair> params = new ArrayList<>();
        // A user id of 0 ends the call with no request and no callback.
        if (user_id == 0)
            return;
        params.add(new NameValuePair("user_id", user_id + ""));

        // Text fields are sent only when non-empty.
        if (!BaseUtils.isEmptyString(user.getProvince_name())) {
            params.add(new NameValuePair("province_name", user.getProvince_name()));
        }
        if (!BaseUtils.isEmptyString(user.getProvince_name())) {
            params.add(new NameValuePair("province_name", user.getProvince_name()));
        }
        if (!BaseUtils.isEmptyString(user.getCity_name())) {
            params.add(new NameValuePair("city_name", user.getCity_name()));
        }
        if (!BaseUtils.isEmptyString(user.getArea_name())) {
            params.add(new NameValuePair("area_name", user.getArea_name()));
        }
        // Numeric fields use -2 to mean not given, so any other value, 0 and negatives included,
        // is sent: sex 0 is sent, sex -2 is not.
        if (user.getSex() != -2) {
            params.add(new NameValuePair("sex", String.valueOf(user.getSex())));
        }
        if (user.getGrade() != -2) {
            params.add(new NameValuePair("grade", String.valueOf(user.getGrade())));
        }
        // avatar_auth follows its own rule and is sent only when above 0.
        if (user.getAvatar_auth() > 0) {
            params.add(new NameValuePair("avatar_auth", String.valueOf(user.getAvatar_auth())));
        }
        if (!BaseUtils.isEmptyString(user.getRemark())) {
            params.add(new NameValuePair("remark", user.getRemark()));
        }
        if (!BaseUtils.isEmptyString(user.getBirthday())) {
            params.add(new NameValuePair("birthday", user.getBirthday()));
        }


        if (!BaseUtils.isEmptyString(user.getSpouse_province_name())) {
            params.add(new NameValuePair("spouse_province_name", user.getSpouse_province_name()));
        }
        if (!BaseUtils.isEmptyString(user.getSpouse_city_name())) {
            params.add(new NameValuePair("spouse_city_name", user.getSpouse_city_name()));
        }

        if (!BaseUtils.isEmptyString(user.getSpouse_area_name())) {
            params.add(new NameValuePair("spouse_area_name", user.getSpouse_area_name()));
        }
        if (user.getSpouse_age_min() != -2) {
            params.add(new NameValuePair("spouse_age_min", String.valueOf(user.getSpouse_age_min())));
        }
        if (user.getSpouse_age_max() != -2) {
            params.add(new NameValuePair("spouse_age_max", String.valueOf(user.getSpouse_age_max())));
        }
        if (user.getSpouse_income() != -2) {
            params.add(new NameValuePair("spouse_income", String.valueOf(user.getSpouse_income())));
        }
        if (user.getSpouse_married() != -2) {
            params.add(new NameValuePair("spouse_married", String.valueOf(user.getSpouse_married())));
        }
        if (user.getIncome() != -2) {
            params.add(new NameValuePair("income", String.valueOf(user.getIncome())));
        }
        if (user.getMarried() != -2) {
            params.add(new NameValuePair("married", String.valueOf(user.getMarried())));
        }

        if (!BaseUtils.isEmptyString(user.getIndustry_name())) {
            params.add(new NameValuePair("industry_name", user.getIndustry_name()));
        }
        if (!BaseUtils.isEmptyString(user.getOccupation_name())) {
            params.add(new NameValuePair("occupation_name", user.getOccupation_name()));
        }


        // Sent with postFile instead of post; only text fields are added here.
        HTTPCaller.Instance().postFile(UserSimpleP.class, url, params, requestDataCallback, false);


    }

    /**
     * Room, user and rank user ids are always sent.
     */
    public void rankAngel(int roomId, int userId, int rankUserId, RequestDataCallback<AngleBirthdayP> requestCallback) {
        String url = RuntimeData.getInstance().getURL("/api/angels");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", roomId + ""));
        params.add(new NameValuePair("user_id", userId + ""));
        params.add(new NameValuePair("rank_user_id", rankUserId + ""));
        HTTPCaller.Instance().post(AngleBirthdayP.class, url, params, requestCallback);
    }
    // 房间绑定回应
    public void respondInvitedCouple(final int status, final RTMPointMessage invite) {
        // Only the status is posted; the invite is used after success to address the reply.
        String url = RuntimeData.getInstance().getURL("/api/couples/response_invited");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("status", status + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP responseObj) {
                if (responseObj != null) {
                    if (responseObj.isErrorNone()) {
                        // On success a bind_lover_response with the invite's user and room ids and
                        // the status goes over RTM to the invite's onwer_user_id. A failed or null
                        // reply sends nothing.
                        RTMPointMessage message = new RTMPointMessage("bind_lover_response");
                        message.setUser_id(invite.getUser_id());
                        message.setRoom_id(invite.getRoom_id());
                        message.setResponse(status);
                        // Serialised with Gson here, while sendRtmMessage uses fastjson.
                        RTMAgoraHelper.getInstance().sendPeerMessage(invite.getOnwer_user_id() + "", new Gson().toJson(message));
                    }
                }
            }
        });
    }
    /**********************房间模块新增接口升级版end**************************/
    /**************************礼物区start**********************/

    /**
     * 赠送礼物
     *
     * @param gift 赠送礼物内容
     */
    public void sendGift(GivingGiftP gift, final SendGiftMessageListener listener) {
        String url = RuntimeData.getInstance().getURL("/api/gifts/create");
        List<NameValuePair> params = new ArrayList<>();
        // A null gift returns with no request and no listener call.
        if (gift == null)
            return;
        // Each field is sent only when positive, or for user_id only when non-empty.
        if (gift.getGift_id() > 0) {
            params.add(new NameValuePair("gift_id", gift.getGift_id() + ""));
        }
        if (gift.getGift_num() > 0) {
            params.add(new NameValuePair("gift_num", gift.getGift_num() + ""));
        }
        if (gift.getRoom_id() > 0) {
            params.add(new NameValuePair("room_id", gift.getRoom_id() + ""));
        }
        if (!TextUtils.isEmpty(gift.getUser_id())) {
            params.add(new NameValuePair("user_id", gift.getUser_id() + ""));
        }

        if (gift.getSrc() > 0) {
            params.add(new NameValuePair("src", gift.getSrc() + ""));
        }
        BaseActivity baseActivity = null;
        // The cast is inside try, so a current activity that is not a BaseActivity leaves
        // baseActivity null instead of ending the call; the request is still sent.
        try {
            baseActivity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.debug("app_log", "获取当前页面上下文失败:" + e.toString());
        }
        // startRequestData and requestDataFinish bracket the request on the same activity, each
        // only while it is not destroyed.
        if (!BaseUtils.isActivityDestroyed(baseActivity)) {
            baseActivity.startRequestData();
        }
        final BaseActivity activity = baseActivity;
        HTTPCaller.Instance().post(GivingGiftP.class, url, params, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP responseObj) {
                // A null reply calls neither listener method; only requestDataFinish runs.
                if (responseObj != null) {
                    if (responseObj.isErrorNone()) {
                        listener.onGiftSuccess(responseObj);
                        // The listener is told first, then each receiver is mailed through chat.
                        notifyGiftReceivers(responseObj);
                    } else {
                        listener.onGiftFailure(responseObj);
                        if (!BaseUtils.isActivityDestroyed(activity) && !BaseUtils.isEmptyString(responseObj.getError_reason())) {
                            activity.showToast(responseObj.getError_reason());
                        }
                    }
                }
                if (!BaseUtils.isActivityDestroyed(activity)) {
                    activity.requestDataFinish();
                }
            }
        });
    }

    /**
     * 赠送背包礼物
     *
     * @param gift
     * @param listener
     */
    public void sendBackpackGift(GivingBackP gift, @NotNull final SendGiftMessageListener listener) {
        // Same flow as sendGift against the backpack endpoint and without room_id. The reply is
        // still parsed as GivingGiftP, so notifyGiftReceivers can read it.
        String url = RuntimeData.getInstance().getURL("/api/backpacks/send_gift");
        List<NameValuePair> params = new ArrayList<>();
        if (gift == null)
            return;
        if (gift.getGift_id() > 0) {
            params.add(new NameValuePair("gift_id", gift.getGift_id() + ""));
        }
        if (gift.getGift_num() > 0) {
            params.add(new NameValuePair("gift_num", gift.getGift_num() + ""));
        }
        if (!TextUtils.isEmpty(gift.getUser_id())) {
            params.add(new NameValuePair("user_id", gift.getUser_id() + ""));
        }
        if (gift.getSrc() > 0) {
            params.add(new NameValuePair("src", gift.getSrc() + ""));
        }
        BaseActivity baseActivity = null;
        try {
            baseActivity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.debug("app_log", "获取当前页面上下文失败:" + e.toString());
        }
        if (!BaseUtils.isActivityDestroyed(baseActivity)) {
            baseActivity.startRequestData();
        }
        final BaseActivity activity = baseActivity;
        HTTPCaller.Instance().post(GivingGiftP.class, url, params, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP responseObj) {
                if (responseObj != null) {
                    if (responseObj.isErrorNone()) {
                        listener.onGiftSuccess(responseObj);
                        notifyGiftReceivers(responseObj);
                    } else  {
                        listener.onGiftFailure(responseObj);
                        if (!BaseUtils.isActivityDestroyed(activity) && !BaseUtils.isEmptyString(responseObj.getError_reason())) {
                            activity.showToast(responseObj.getError_reason());
                        }
                    }
                }
                if (!BaseUtils.isActivityDestroyed(activity)) {
                    activity.requestDataFinish();
                }
            }
        });
    }

    // 通知礼物接收者
    private void notifyGiftReceivers(final GivingGiftP giftP) {
        // Returns quietly when the reply has no data or no receivers.
        if (BaseUtils.isNull(giftP) || BaseUtils.isNull(giftP.getData())) return;
        final GiftNotifyB giftNotifyB = giftP.getData();

        List<SeatFlowerNumB> multi_receiver = giftNotifyB.getMulti_receiver();
        if (BaseUtils.isEmptyList(multi_receiver)) return;

        // One chat request is sent per receiver, so three receivers mean three requests and, on
        // success, three separate refresh events.
        for (final SeatFlowerNumB receiver : multi_receiver) {
            final SendMessageP sendMessageP = new SendMessageP();
            sendMessageP.setContent_type("goods/gift");
            // Each mail addresses a single receiver and repeats the gift id, count and backpack
            // flag from the reply data.
            sendMessageP.setUser_id(new int[]{receiver.getId()});
            sendMessageP.setMessage_type("mail");
            sendMessageP.setGift_id(giftNotifyB.getId());
            sendMessageP.setGift_num(giftNotifyB.getNum());
            sendMessageP.setIs_backpack(giftNotifyB.getIs_backpack());

            // A receiver's friend gift text is added only when non-empty.
            if (!BaseUtils.isEmptyString(receiver.getFriend_gift_msg()))
                sendMessageP.setFriend_gift_msg(receiver.getFriend_gift_msg());

            // sendChatMessage is inherited; the chat record in its reply is what the local message
            // is built from.
            sendChatMessage(sendMessageP, new RequestDataCallback<ReportMessageP>() {
                @Override
                public void dataCallback(ReportMessageP responseObj) {
                    if (BaseUtils.isNull(responseObj)) return;
                    if (responseObj.isErrorNone()) {
                        if (!BaseUtils.isNull(responseObj.getChat())) {
                            // buildChatMessage also sends and saves the message; it is then
                            // wrapped alone in a ChatEvent tagged event_refresh_message for
                            // EventBus subscribers.
                            EMMessage emMessage = buildChatMessage(responseObj.getChat(), sendMessageP);
                            ChatEvent chatEvent = new ChatEvent();
                            chatEvent.setTag("event_refresh_message");
                            List<EMMessage> chatList = new ArrayList<>();
                            chatList.add(emMessage);
                            chatEvent.setMessages(chatList);
                            EventBus.getDefault().post(chatEvent);
                        } else {
                            MLog.debug("app_log", "数据错误，返回礼物消息错误");
                        }

                    } else
                        MLog.debug("app_log", "送礼物失败，礼物错误id:" + giftP.getGift_id() + ",接收者id：" + receiver.getId());
                }
            });
        }
    }

    /**
     * 创建聊天消息
     *
     * @param responseC
     */

    public EMMessage buildChatMessage(ChatListDetailsP.ChatListDetailsB responseC, SendMessageP sendMessageP) {
        // Builds a chat SDK message from the server's chat record, then sends it and saves it
        // locally before returning it.
        EMMessage emMessage;
        // Java matches string cases regardless of their order, so default, written first, handles
        // every content type except the three named ones, e.g. text/plain and image/gif.
        switch (responseC.getContent_type()) {
            default:
                // An empty content falls back to the txt_chat_extra string for both the body and
                // the content attribute. The current activity supplies the string, so one must
                // exist.
                emMessage = EMMessage.createTxtSendMessage(BaseUtils.isEmptyString(responseC.getContent()) ? RuntimeData.getInstance().getCurrentActivity().getString(R.string.txt_chat_extra) : responseC.getContent(), responseC.getEmchat_id());
                emMessage.setAttribute("chat_support_type", responseC.getContent_type());
                // Statuses 7 and 8 replace the content attribute with the txt_other_canceled
                // string while the body keeps the original text.
                if (responseC.getStatus() == 7 || responseC.getStatus() == 8) {
                    emMessage.setAttribute("content", RuntimeData.getInstance().getCurrentActivity().getString(R.string.txt_other_canceled));
                } else
                    emMessage.setAttribute("content", BaseUtils.isEmptyString(responseC.getContent()) ? RuntimeData.getInstance().getCurrentActivity().getString(R.string.txt_chat_extra) : responseC.getContent());
                // GIF records also carry their image URLs and name.
                if (BaseUtils.isEqualValue(responseC.getContent_type(), "image/gif")) {
                    emMessage.setAttribute("dynamic_image_url", responseC.getDynamic_image_url());
                    emMessage.setAttribute("dynamic_name", responseC.getDynamic_name());
                    emMessage.setAttribute("dynamic_thumbnail_image_url", responseC.getDynamic_thumbnail_image_url());
                }
                break;
            case "image/image":
                // Image and voice messages use the local file held in the SendMessageP, so it must
                // carry a path for these types.
                emMessage = EMMessage.createImageSendMessage(sendMessageP.getFile(), true, responseC.getEmchat_id());
                emMessage.setAttribute("chat_support_type", responseC.getContent_type());
                emMessage.setAttribute("image_small_url", responseC.getImage_small_url());
                break;
            case "audio/mp3":
                emMessage = EMMessage.createVoiceSendMessage(sendMessageP.getFile(), responseC.getAudio_duration(), responseC.getEmchat_id());
                emMessage.setAttribute("chat_support_type", responseC.getContent_type());
                emMessage.setAttribute("audio_url", responseC.getAudio_url());
                emMessage.setAttribute("audio_duration", responseC.getAudio_duration());
                break;
            case "goods/gift":
                // Gift messages show the gift name in brackets, e.g. [Rose], and carry the image
                // and render data as attributes.
                emMessage = EMMessage.createTxtSendMessage("[" + responseC.getGift_name() + "]", responseC.getEmchat_id());
                emMessage.setAttribute("chat_support_type", "goods/gift");
                emMessage.setAttribute("gift_svga_image_url", responseC.getGift_svga_image_url());
                emMessage.setAttribute("gift_image_url", responseC.getImage_url());
                emMessage.setAttribute("gift_name", responseC.getGift_name());
                emMessage.setAttribute("gift_num", responseC.getGift_num());
                emMessage.setAttribute("gift_reminderType", responseC.getGift_render_type());
                emMessage.setAttribute("user_friend_relative", responseC.getUser_friend_relative());
                break;
        }
        // These attributes are set on every type: sender and receiver display data, ids, unread
        // count, age, city and list flags.
        emMessage.setAttribute("message_type", responseC.getMessage_type());
        emMessage.setAttribute("created_at", responseC.getCreated_at());
        emMessage.setAttribute("message_id", responseC.getId());
        emMessage.setAttribute("chat_to_avatar", responseC.getReceiver_avatar_small_url());
        emMessage.setAttribute("chat_to_nick_name", responseC.getReceiver_nickname());
        emMessage.setAttribute("chat_from_avatar", responseC.getSender_avatar_small_url());
        emMessage.setAttribute("chat_from_nick_name", responseC.getSender_nickname());
        emMessage.setAttribute("unread_num", responseC.getUnread_num());
        emMessage.setAttribute("age", responseC.getSender_age());
        emMessage.setAttribute("city_name", responseC.getSender_city_name());
        emMessage.setAttribute("receiver_is_show_lock", responseC.isReceiver_is_show_lock());
        emMessage.setAttribute("is_main_list", responseC.isIs_main_list());
        // The message is sent first and then saved, on the same object that is returned.
        EMClient.getInstance().chatManager().sendMessage(emMessage);
        EMClient.getInstance().chatManager().saveMessage(emMessage);
        return emMessage;
    }

    /**************************礼物区end***********************/

    public interface HxListener {
        /**
         * Only a success callback exists, so a failed send gives the caller no signal.
         */
        void sendSuccess();
    }

    // ---- Members under the names the room screens and other pages call ----

    /** The shared instance, under the name callers outside the room use. */
    public static LiveController getInstance() {
        // Returns the same object as getInstance2.
        return getInstance2();
    }

    // The signed-in user is the one UserControllerImpl.getInstance() holds, so both see the same.

    @Override
    public UserSimpleP getLocalUser() {
        // Reads the user from UserControllerImpl.getInstance() rather than from this object's own
        // fields.
        return UserControllerImpl.getInstance().getLocalUser();
    }

    /**
     * Current-user reads and writes, and saveLocalUser below, are forwarded to
     * UserControllerImpl.getInstance() in the same way.
     */
    @Override
    public UserSimpleP getCurrentLocalUser() {
        return UserControllerImpl.getInstance().getCurrentLocalUser();
    }

    @Override
    public void setCurrentLocalUser(UserSimpleP user) {
        UserControllerImpl.getInstance().setCurrentLocalUser(user);
    }

    @Override
    public void saveLocalUser(UserSimpleP user) {
        UserControllerImpl.getInstance().saveLocalUser(user);
    }

    /** The shared user controller; it is the same object as getInstance2(). */
    public static UserControllerImpl getUserController() {
        // Returns this class's single instance, typed as UserControllerImpl.
        return getInstance2();
    }

    /** The room info of a room, as entering it gives it. */
    public void fetchRoomInfo(int roomId, RequestDataCallback<LiveRoomInfoP> requestDataCallback) {
        // The info is whatever the entrance call answers, with no progress dialog, error dialogs
        // or leave step.
        enterRoomById(roomId, requestDataCallback);
    }

    /** Opens the room screen for room info already fetched. */
    public void enterRoom(CoreActivity activity, LiveRoomInfoP roomInfo) {
        // Opens the screen for the info's live type only; nothing here leaves the current room or
        // sends a notice.
        goToRoomActivity(activity, roomInfo);
    }

    /** Agrees to the friend request of a user, as ChatController.requestGeneralResult does. */
    public void requestGeneralResult(String userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // The id string is trimmed and parsed, so a non-numeric value throws NumberFormatException
        // before any request.
        agreeFriend(Integer.parseInt(userId.trim()), requestDataCallback);
    }

    /** The next page of active users after the page given (the first page when it is null). */
    public void getActiveUsersPage(ActiveUserP activeUserP, RequestDataCallback<ActiveUserP> requestDataCallback) {
        // Same next-page rule as searchRoomUsers with 20 per page: current 1 of 3 asks for page 2,
        // and current 3 of 3 asks for page 1.
        String url = RuntimeData.getInstance().getURL("/api/users/active_users") + String.format("?page=%d&per_page=%d", activeUserP != null && activeUserP.getCurrent_page() < activeUserP.getTotal_page() ? (activeUserP.getCurrent_page() + 1) : 1, 20);
        HTTPCaller.Instance().get(ActiveUserP.class, url, requestDataCallback);
    }

    /** The next page of users to video call after the page given (the first page when it is null). */
    public void getVideoCallUsers(ActiveUserP activeUserP, RequestDataCallback<ActiveUserP> requestDataCallback) {
        // Same paging as getActiveUsersPage, on the video call list.
        String url = RuntimeData.getInstance().getURL("/api/users/video_call_users") + String.format("?page=%d&per_page=%d", activeUserP != null && activeUserP.getCurrent_page() < activeUserP.getTotal_page() ? (activeUserP.getCurrent_page() + 1) : 1, 20);
        HTTPCaller.Instance().get(ActiveUserP.class, url, requestDataCallback);
    }

    /** Invites the comma-separated users up to the room. */
    public void submitText(String userIds, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Passes the string unchanged to the inherited batchInviteUsers; nothing is split here.
        batchInviteUsers(userIds, requestDataCallback);
    }

    /** Removes a user from the singles list. */
    public void updateUserStatus(int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Passes the id to the inherited deleteSingleUser.
        deleteSingleUser(userId, requestDataCallback);
    }

    /** Sets (type 1) or clears (type 0) the top place of a user in the singles list. */
    public void sendRoomAction(int type, int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // type is passed as given to the inherited setTopSingleUser.
        setTopSingleUser(type, userId, requestDataCallback);
    }

    /** Reports the comma-separated users invited to bind as lovers. */
    public void confirmBind(String userIds, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Passes the id string unchanged to the inherited reportInvitedUser.
        reportInvitedUser(userIds, requestDataCallback);
    }

    /** Answers an invitation to bind as lovers (1 agree, 0 refuse). */
    public void replyBindLover(int status, RTMPointMessage invite) {
        // Same as respondInvitedCouple: the status is posted and, on success, the answer goes to
        // the invite's owner over RTM.
        respondInvitedCouple(status, invite);
    }

    /** The rooms the random match may not lead into. */
    public void getMatchNoGoRoom(RequestDataCallback<MatchNoGoRoomP> requestDataCallback) {
        // Delegates to the inherited randMatchingRoom, which takes no parameters.
        randMatchingRoom(requestDataCallback);
    }

    /**
     * Alias for startRandomMatch, with the same rules for the two flags.
     */
    public void startMatch(int useOrmosia, int forceEntrance, RequestDataCallback<StartMatchP> requestDataCallback) {
        startRandomMatch(useOrmosia, forceEntrance, requestDataCallback);
    }

    /**
     * Alias for leaveRandomMatch.
     */
    public void cancelMatch(RequestDataCallback<GeneralResultP> requestDataCallback) {
        leaveRandomMatch(requestDataCallback);
    }

    /** Ends the voice call with the matched user. */
    public void dismissMatch(int userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Delegates to endRandomMatchVoiceCall, which posts only the user id.
        endRandomMatchVoiceCall(userId, requestDataCallback);
    }

    /** Follows the matched user. */
    public void submitReply(String userId, RequestDataCallback<GeneralResultP> requestDataCallback) {
        // Delegates to followUser2, so the id is posted as given.
        followUser2(userId, requestDataCallback);
    }

    /** The rating of a match maker in a room (1 like, 2 dislike); the result is not shown. */
    public void submitImpression(int userId, int evaluate) {
        // Delegates to evaluateMatchmakerSilently, so there is no callback to pass.
        evaluateMatchmakerSilently(userId, evaluate);
    }

    /**
     * Alias for the inherited getGiftIndex, passing the current page object through.
     */
    public void getGiftList(GiftInfoP giftInfoP, RequestDataCallback<GiftInfoP> requestDataCallback) {
        getGiftIndex(giftInfoP, requestDataCallback);
    }
}
