/*
 * Runs the live room screen. Requests go to the server through LiveController, and successful
 * answers update the screen through ILiveRoomView. Many answers then become a LiveMessage that
 * sendLiveMessage broadcasts to the room. It sends over the chat-room path (EMMessage) when the
 * message's notify channel is "emchat", and over the Agora RTM channel otherwise. When a send
 * fails, the other path is tried once, and the shared retryCount limits this to one retry per
 * send. Incoming messages from the RTM channel listener, the chat-room listener and the RTM peer
 * listener all end in liveRoomView.handleLiveMessage. Seat lookups read the view's current seat
 * list. roomId, hostUserId, liveType and roomInfo should be set before requests or sends that read
 * them, and release() takes the listeners down.
 */
package com.app.liveroomwidget.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.app.agoralib.ChannelListener;
import com.app.agoralib.IRTMJoinListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.hx.main.EMClientController;
import com.app.hx.main.EMmsgListener;
import com.app.iview.IView;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.iview.ILiveRoomView;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.CheckSeatInfoP;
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
import com.app.liveroomwidget.userController.LiveController;
import com.app.liveroomwidget.views.RedRankDialog;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.RoomUserCardP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UpSeatOrmosiaP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.HashMap;
import java.util.List;

/**
 * Most request methods follow one pattern. An anonymous RequestDataCallback casts the untyped
 * result to the expected protocol class and passes it to a local handleResult. That method calls
 * checkProtocol(result, false) first and returns when it gives false. It then acts only when
 * isErrorNone() holds, often by broadcasting a LiveMessage built from the server's answer.
 */
public class LiveRoomPresenter extends BasePresenter {

    /**
     * Compared with the current user's id in isHost. findLastOccupiedUserId and getSeatUserId skip
     * it when they look for a guest. The owner aliases (setOwnerId, setHostId, setRoomOwnerId)
     * write it together with anchorId.
     */
    private int hostUserId;
    /**
     * Stamped on every outgoing LiveMessage and RTMPointMessage. Sent with nearly every server
     * request. Incoming peer messages whose room_id differs from it are dropped.
     */
    private int roomId;
    /**
     * The same flag serves as the room lock state through isLocked, setLocked and setLock.
     * setChannelMuted writes it when the server answers without error.
     */
    private boolean muted;
    public LiveRoomInfoP roomInfo;
    /**
     * Filled by confirmLoungeSwitch with the room data the server returns when the switch is
     * confirmed.
     */
    public  LiveRoomInfoP pendingRoomInfo;

    /**
     * Used in place of seat id 0 by resolveSeatId, so callers that pass 0 act on this seat.
     */
    private int defaultSeatId;
    /**
     * Sent with invitation peer messages, reportEnterRoom and checkSeatInfo. Also sets the target
     * of a room switch: 3 switches to 4, any other value switches to 3. Together with
     * redRankStatus it decides the angel view in showRedRankDialog.
     */
    private int liveType;
    /**
     * One counter shared by the RTM-to-chat-room fallback and the chat-room-to-RTM fallback.
     * sendLiveMessage resets it to 0, so each send gets one retry over the other path.
     */
    private int retryCount;

    /**
     * Read only by notifyInvitedUpSeat, and it must be set before that request succeeds. The other
     * seat lookups read liveRoomView.getRoomSeatData() instead.
     */
    private List<RoomSeatData> seatList;
    private UserSimpleP currentUser;
    ILiveRoomView liveRoomView;
    private Context context;
    private LiveController liveController;
    /**
     * Target of every chat-room send in sendEmChatMessage. It must name the joined chat room
     * before any message goes out with the "emchat" channel.
     */
    private String chatRoomId = "";
    /**
     * Filled by loadGifts with type 1. A successful gift send writes the new balance into it, so
     * it must be loaded before any gift succeeds.
     */
    private GiftInfoP normalGiftInfo = null;
    private GiftInfoP specialGiftInfo = null;
    /**
     * Chat-room sends in sendLiveMessage run only while this is true. release() sets it back to
     * false.
     */
    private boolean inRoom = false;
    private ChannelListener channelListener;
    private IRTMJoinListener rtmJoinListener;
    private EMmsgListener chatListener;
    /**
     * Default notify channel for messages that carry none. setRoomInfo replaces it only with a
     * non-empty value from the room data.
     */
    private String notifyChannel = "";
    public boolean seatAutoJoinEnabled;
    private RedRankDialog redRankDialog;
    private boolean requesting = false;

    /**
     * showRedRankDialog compares this stored value with 3, not its own parameter, when it decides
     * whether to show the angel view.
     */
    private int redRankStatus;

    private UserControllerImpl userController;

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public GiftInfoP getSpecialGiftInfo() {
        return specialGiftInfo;
    }

    public void setSpecialGiftInfo(GiftInfoP specialGiftInfo) {
        this.specialGiftInfo = specialGiftInfo;
    }

    public String getNotifyChannel() {
        return notifyChannel;
    }

    public void setNotifyChannel(String notifyChannel) {
        this.notifyChannel = notifyChannel;
    }

    public void setSeatList(List<RoomSeatData> seatList) {
        this.seatList = seatList;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setRedRankStatus(int redRankStatus) {
        this.redRankStatus = redRankStatus;
    }

    public LiveRoomInfoP getRoomInfo() {
        return roomInfo;
    }

    /**
     * roomInfo must not be null, since its getter is called at once. An empty or null notify
     * channel in the new data leaves the previous notifyChannel in place, so a refresh without a
     * channel does not reset the default.
     */
    public void setRoomInfo(LiveRoomInfoP roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo.getG_notify_channel() != null && !TextUtils.isEmpty(roomInfo.getG_notify_channel())) {
            notifyChannel = roomInfo.getG_notify_channel();
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setHostUserId(int hostUserId) {
        this.hostUserId = hostUserId;
    }

    public GiftInfoP getNormalGiftInfo() {
        return normalGiftInfo;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getHostUserId() {
        return hostUserId;
    }

    public void setDefaultSeatId(int defaultSeatId) {
        this.defaultSeatId = defaultSeatId;
    }

    public UserSimpleP getCurrentUser() {
        return currentUser;
    }

    public synchronized void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    /**
     * Needs currentUser to be non-null. It is true when the host id set through setHostUserId or
     * an owner alias equals the logged-in user's id.
     */
    public boolean isHost() {
        return hostUserId == currentUser.getId();
    }

    public LiveController getLiveController() {
        return liveController;
    }

    /**
     * The current user comes from the user controller's locally stored user. The live controller
     * is the shared instance from getInstance2, so every request in this class goes through that
     * one object.
     */
    public LiveRoomPresenter(Context context, ILiveRoomView liveRoomView) {
        this.context = context;
        this.liveRoomView = liveRoomView;
        userController = UserControllerImpl.getInstance();
        currentUser = new UserSimpleP();
        currentUser = userController.getCurrentLocalUser();
        liveController = LiveController.getInstance2();
    }

    public UserSimpleP getUserSimpleInfo() {
        return currentUser;
    }

    @Override
    public IView getView() {
        return liveRoomView;
    }


    //消息广播监听
    public ChannelListener getChannelListener() {
        // Built lazily and reused until clearListeners sets the field to null. After that, the
        // next call builds a new listener.
        if (channelListener == null) {
            channelListener = new ChannelListener() {
                @Override
                public void onChannelEvent(String message) {
                    // The toast runs on the current activity's UI thread and only when MLog.a is
                    // true. It does not affect how the message is handled.
                    if (TextUtils.isEmpty(message)) return;
                    if (MLog.a) {
                        RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                liveRoomView.showToast("RTM发送成功！");
                            }
                        });
                    }

                    LiveMessage liveMessage = JSON.parseObject(message, LiveMessage.class);
                    // Messages with an execute_command above 0 never reach the view from this echo
                    // path. The chat-room success callback filters them the same way.
                    if (liveMessage.getExecute_command() > 0) {
                        return;
                    }
                    liveRoomView.handleLiveMessage(liveMessage);
                }

                //频道消息
                @Override
                public void onChannelMessage(String s, String channel) {
                    // roomInfo must be set here, because its channel name is read. The message is
                    // dropped only when the channel differs from the room's channel and the text
                    // is empty at the same time. Otherwise it is parsed and handed to the view.
                    if (!channel.equals(roomInfo.getChannel_name()) && s.equals(""))
                        return;
                    LiveMessage liveMessage = JSON.parseObject(s, LiveMessage.class);
                    liveRoomView.handleLiveMessage(liveMessage);
                }

                // 只重试一次，改走环信发送
                @Override
                public void onChannelUserEvent(String correctStr,
                                               int action) {
                    // When this callback fires with a message string, the string is resent once
                    // through the chat room. Example: a send resets retryCount to 0, this callback
                    // resends and sets it to 1, and if that chat-room send then fails, onError
                    // sees 1 and stops. This prevents the two paths from bouncing the message back
                    // and forth.
                    if (retryCount >= 1) {
                        return;
                    }
                    sendEmChatMessage(JSON.parseObject(correctStr, LiveMessage.class));
                    retryCount++;
                }
            };
        }
        return channelListener;
    }

    //RTM频道监听
    public IRTMJoinListener getRtmJoinListener() {
        // Built lazily like the channel listener. A successful join asks the view to refresh the
        // room. A join error shows the same toast whatever the state code is.
        if (rtmJoinListener == null) {
            rtmJoinListener = new IRTMJoinListener() {
                @Override
                public void onJoinSuccess() {
                    liveRoomView.refreshRoom();
                }

                @Override
                public void onJoinError(int state) {
                    liveRoomView.showToast("房间数据异常，请退出重试！");
                }
            };
        }
        return rtmJoinListener;
    }

    /**
     * The listener object is built once, but it is added to EMClientController on every call.
     * unregisterMessageListener removes it, and release() calls that before it clears the field.
     */
    public void registerChatListener() {
        if (chatListener == null) {
            chatListener = new EMmsgListener() {
                @Override
                public void onMessagesReceived(List<EMMessage> message)
                        throws HyphenateException {
                    //每次都是取最后一条广播消息
                    if (message.size() - 1 >= 0) {
                        EMMessage msg = message.get(message.size() - 1);
                        // Only chat-room messages are read. Their "live_message" attribute holds
                        // the Gson JSON that sendEmChatMessage attached.
                        if (msg.getChatType() == EMMessage.ChatType.ChatRoom) {
                            String liveMsg = msg
                                    .getStringAttribute("live_message");
                            if (TextUtils.isEmpty(liveMsg) && liveMsg.equals(""))
                                return;
                            LiveMessage liveMessage = JSON.parseObject(liveMsg, LiveMessage.class);
                            liveRoomView.handleLiveMessage(liveMessage);
                        }
                    }
                }

                @Override
                public void onNotifyCleared(String roomId, final String roomName) {
                    MLog.a(BaseConst.DEBUG_TAG, "onChatRoomDestroyed()"
                            + roomId);
                }

                @Override
                public void onNotify(final String roomId, final String participant) {
                    MLog.a(BaseConst.DEBUG_TAG, "onMemberJoined:" + roomId
                            + "__" + participant);
                    liveRoomView.showNotice3(roomId, participant);
                }

                @Override
                public void onNotifyWithReason(final String s, final String s2,
                                               final String participant) {
                    MLog.a(BaseConst.DEBUG_TAG, "onMemberExited:" + participant);
                    liveRoomView.updateNotice(s, participant);
                }
            };
        }
        EMClientController.getInstance().addMessageListener(chatListener);
    }

    /**
     * The content is checked by the server before the room sees it. On success, the server's
     * notify channel is applied, the message is broadcast, and only then is the callback called. A
     * null message returns at once without calling the callback, and the callback must not be null
     * on success. On an error with a reason, only a toast is shown.
     */
    public void sendTopicMessage(final LiveMessage message, final RequestDataCallback<SimpleResultP> callback) {
        if (message == null) return;
        liveController.sendRoomMessage(roomId, message.getTopic_msg().getContent(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                SimpleResultP simpleResultP = (SimpleResultP) object;
                handleResult(simpleResultP);
            }

            public void handleResult(SimpleResultP simpleResultP) {
                if (!checkProtocol(simpleResultP, false)) return;
                if (simpleResultP == null) {
                    return;
                }
                if (simpleResultP.isErrorNone()) {
                    // The channel is applied before sendLiveMessage. sendLiveMessage fills in the
                    // default channel only when the message has none, so the server's choice wins.
                    applyNotifyChannel(message, simpleResultP.getG_notify_channel());
                    sendLiveMessage(message);
                    callback.dataCallback(simpleResultP);
                }
                if(!simpleResultP.isErrorNone()){
                    if (!TextUtils.isEmpty(simpleResultP.getError_reason())) {
                        liveRoomView.showToast(simpleResultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Passes the id to liveController.followUser2; the follow and requestFollow aliases call this
     * method. An empty id returns without a request or callback. A non-empty error reason is shown
     * as a toast even when the request succeeded.
     */
    public void queryRoomStatus(String uniqueID, final RequestDataCallback<GeneralResultP> resultCallback) {
        if (TextUtils.isEmpty(uniqueID)) {
            return;
        }
        liveController.followUser2(uniqueID,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP p = (GeneralResultP) object;
                        handleResult(p);
                    }

                    public void handleResult(GeneralResultP generalResultP) {
                        if (!checkProtocol(generalResultP, false))
                            return;
                        if (generalResultP.isErrorNone()) {
                            if (resultCallback != null) {
                                resultCallback.dataCallback(generalResultP);
                            }
                        }
                        if(!TextUtils.isEmpty(generalResultP.getError_reason())){
                            liveRoomView.showToast(generalResultP.getError_reason());
                        }
                    }
                });
    }

    public void setChannelMuted(final boolean isLocked, String room_id) {
        // The presenter's roomId and the room_id string (changeLock passes the password here) both
        // go to setRoomLocked. On success the muted flag is set to the opposite of isLocked.
        // Example: isLocked true gives muted false.
        liveController.setRoomLocked(isLocked, roomId, room_id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                GeneralResultP resultP = (GeneralResultP) object;
                handleResult(resultP);
            }

            public void handleResult(GeneralResultP resultP) {
                if (!checkProtocol(resultP, false))
                    return;
                if (resultP.isErrorNone()) {
                    setMuted(!isLocked);
                }
                if (resultP != null) {
                    if (!TextUtils.isEmpty(resultP.getError_reason())) {
                        liveRoomView.requestDataFail(resultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success the view gets the server's exit data to show. On failure it gets a toast only
     * when the server gave a reason.
     */
    public void exitRoom() {
        liveController.exitRoom(roomId,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        RoomExitP roomExitP = (RoomExitP) object;
                        handleResult(roomExitP);
                    }

                    public void handleResult(RoomExitP roomExitP) {
                        if (!checkProtocol(roomExitP, false))
                            return;
                        if (roomExitP.isErrorNone()) {
                            liveRoomView.showRoomExit(roomExitP);
                        } else if (!TextUtils.isEmpty(roomExitP.getError_reason())) {
                            liveRoomView.showToast(roomExitP.getError_reason());
                        }
                    }

                });
    }


    /**
     * The notify channel is set only when the given channel is neither empty nor "service_push".
     * Example: "emchat" is written onto the message, so the later send goes through the chat room.
     * "service_push" or "" leaves the message's channel unchanged, so sendLiveMessage chooses it.
     */
    public void applyNotifyChannel(
            LiveMessage message, String notify_channel) {
        if (message == null) return;

        if (!TextUtils.isEmpty(notify_channel) && !notify_channel.equals("")) {
            if (notify_channel.equals("service_push"))
                return;
            message.setG_notify_channel(notify_channel);
        }
    }

    /**
     * Builds a chat-room text message whose body is the fixed string "live_message" and whose
     * attribute of the same name holds the Gson JSON of the message. The status callback is
     * attached before sendMessage so that it sees the outcome of this send.
     */
    private void sendEmChatMessage(final LiveMessage message) {
        EMMessage emMessage = EMMessage.createTxtSendMessage("live_message", chatRoomId);
        emMessage.setChatType(EMMessage.ChatType.ChatRoom);
        emMessage.setAttribute("live_message", new Gson().toJson(message));
        emMessage.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                if (MLog.a) {
                    RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveRoomView.showToast("环信消息发送成功!");
                        }
                    });
                }
                // On success the sender's own view handles the message here, except for messages
                // with an execute_command above 0.
                if (message.getExecute_command() > 0) {
                    return;
                }
                liveRoomView.handleLiveMessage(message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String error) {
                MLog.a("XX", "环杏:" + code + ",消息发送失败:" + error);
                // Falls back to the RTM channel once. It gives up when retryCount already shows a
                // retry for this send, for example one made by the RTM listener's resend.
                if (retryCount >= 1) {
                    return;
                }
                retryCount++;
                sendRtmMessage(message);
            }
        });
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(emMessage);
    }

    //个人消息
    public void sendRtmPointMessage(int userId, RTMPointMessage message) {
        // The message is stamped with this room's id before sending. The receiving side's
        // getRtmClientListener drops peer messages stamped with another room. The peer id is the
        // user id written as a decimal string.
        if (message == null) return;
        message.setRoom_id(roomId);
        RTMAgoraHelper.getInstance().sendPeerMessage(String.valueOf(userId), new Gson().toJson(message));
    }

    //频道消息
    public synchronized void sendLiveMessage(LiveMessage message) {
        if (message == null) {
            return;
        }
        if (message.getG_notify_channel() == null) {
            if (TextUtils.isEmpty(message.getG_notify_channel())) {
                if (!TextUtils.isEmpty(notifyChannel) && !notifyChannel.equals("")) {
                    message.setG_notify_channel(notifyChannel);
                } else
                    message.setG_notify_channel("agora_rtm");
            }
        }
        // Starts a new retry budget, so each new send may fall back to the other path once.
        retryCount = 0;
        message.setRoom_id(roomId);
        // The action must not be null, because equals is called on it. Topic, emoji and gift
        // messages also carry the medal and angel data from roomInfo, so roomInfo must be set
        // before any of these is sent.
        String action = message.getAction();
        if (action.equals("send_topic_message")
                || action.equals("send_emoji")
                || action.equals("send_gift")) {
            message.setMedal_type(roomInfo.getMedal_type());
            message.setMedal_user_name(roomInfo.getMedal_user_name());
            message.setAngel_type(roomInfo.getAngel_type());
        }

        if (message.getG_notify_channel().equals("emchat")) {
            // A chat-room send happens only while inRoom is true. Otherwise the message is
            // dropped, and the error toast appears only when MLog.a is true.
            if (!inRoom) {
                if (MLog.a) {
                    liveRoomView.requestDataFail("数据异常，请退出重新进入!");
                }
                return;
            }
            sendEmChatMessage(message);
        } else {
            sendRtmMessage(message);
        }
    }

    /**
     * A message is sent over RTM only after the channel is joined. Otherwise it is dropped without
     * retry, and a toast appears only when MLog.a is true.
     */
    private void sendRtmMessage(LiveMessage message){
        if (!RTMAgoraHelper.getInstance().isChannelJoined()) {
            if (MLog.a) {
                liveRoomView.showToast("RTM频道加入失败！");
            }
            return;
        }
        RTMAgoraHelper.getInstance().sendChannelMessage(new Gson().toJson(message));
    }

    /**
     * Only clears the fields, so the next getter builds new listeners. It does not detach the chat
     * listener from EMClientController, and that is why release() unregisters before it calls
     * this.
     */
    public void clearListeners() {
        chatListener = null;
        channelListener = null;
        rtmJoinListener = null;
    }


    /**
     * A null user is ignored. Otherwise the user is passed to the view to show.
     */
    public void refreshSeatUser(UserBasicInfo userInfo) {
        if (userInfo == null) return;
        liveRoomView.showUserInfo(userInfo);
    }

    /**
     * The id is compared with each seat's own id (getId), not with its occupant. A null seat list
     * counts as available. The whole list is scanned, and any matching seat with a user_id other
     * than 0 makes the result false. Example: seat ids 1, 2, 3 where seat 2 holds user 40 gives
     * isSeatAvailable(2) false and isSeatAvailable(3) true when seat 3 is empty.
     */
    public boolean isSeatAvailable(int seatId) {
        boolean isAvailable = true;
        if (liveRoomView.getRoomSeatData() == null) {
            return true;
        } else {
            List<RoomSeatData> list = liveRoomView.getRoomSeatData();
            for (int i = 0; i < list.size(); i++) {
                UserBasicInfo userInfo = list.get(i).getUserInfo();
                if (userInfo.getId() == seatId
                        && userInfo.getUser_id() != 0) {
                    isAvailable = false;
                }
            }
        }
        return isAvailable;
    }

    /**
     * Only the last entry of the list can be chosen, because the loop requires i to equal size
     * minus 1. Example: with three seats, it returns the user on index 2 when that user is above 0
     * and not the host, and 0 otherwise. A null list gives -1, which is different from the 0 for
     * "nobody".
     */
    public int findLastOccupiedUserId() {
        int userId = 0;
        if (liveRoomView.getRoomSeatData() == null) {
            return -1;
        } else {
            List<RoomSeatData> list = liveRoomView.getRoomSeatData();
            for (int i = 0; i < list.size(); i++) {
                UserBasicInfo userInfo = list.get(i).getUserInfo();
                if (userInfo.getUser_id() != hostUserId
                        && userInfo.getUser_id() > 0
                        && i == list.size() - 1) {
                    userId = userInfo.getUser_id();
                    break;
                }
            }
        }
        return userId;
    }

    /**
     * Compares each seat's occupant with the current user's id. A null seat list gives false.
     */
    public boolean isCurrentUserOnSeat() {
        boolean result = false;
        List<RoomSeatData> list = liveRoomView.getRoomSeatData();
        if (list == null)
            return false;

        List<RoomSeatData> roomList = liveRoomView.getRoomSeatData();
        for (int i = 0; i < roomList.size(); i++) {
            RoomSeatData roomSeatData = roomList.get(i);
            UserBasicInfo userBasicInfo = roomSeatData.getUserInfo();
            if (userBasicInfo.getUser_id() == currentUser.getId()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * User id 0 returns false at once. Without this check it would match any seat whose user_id is
     * 0. A null seat list also gives false.
     */
    public boolean isUserOnSeat(int userId) {
        if (userId == 0)
            return false;
        if (liveRoomView.getRoomSeatData() == null) {
            return false;
        }
        boolean result = false;
        List<RoomSeatData> roomList = liveRoomView.getRoomSeatData();
        for (int i = 0; i < roomList.size(); i++) {
            RoomSeatData roomSeatData = roomList.get(i);
            UserBasicInfo userBasicInfo = roomSeatData.getUserInfo();
            if (userBasicInfo.getUser_id() == userId) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Returns the seat's id (getId), not its list position. A userId of 0 or less means the
     * current user. Example: findSeatIdByUserId(0) while the current user sits on seat 7 returns
     * 7. A null list or no match gives -1.
     */
    public int findSeatIdByUserId(int userId) {
        int result = -1;
        List<RoomSeatData> list = liveRoomView.getRoomSeatData();
        if (list == null)
            return -1;
        int selfId = (userId <= 0) ? currentUser
                .getId() : userId;
        List<RoomSeatData> roomSeatList = liveRoomView.getRoomSeatData();
        for (int i = 0; i < roomSeatList.size(); i++) {
            RoomSeatData roomSeatData = roomSeatList.get(i);
            UserBasicInfo userBasicInfo = roomSeatData.getUserInfo();
            if (userBasicInfo.getUser_id() == selfId) {
                result = userBasicInfo.getId();
                break;
            }
        }
        return result;
    }

    /**
     * Position in the view's seat list of the seat whose id is seatId, or -1 when the list is null
     * or no seat has that id.
     */
    public int getSeatIndexBySeatId(int seatId) {
        int index = -1;
        List<RoomSeatData> list = liveRoomView.getRoomSeatData();
        if (list == null)
            return -1;
        List<RoomSeatData> roomList = liveRoomView.getRoomSeatData();
        for (int i = 0; i < roomList.size(); i++) {
            RoomSeatData roomSeatData = roomList.get(i);
            UserBasicInfo userBasicInfo = roomSeatData.getUserInfo();
            if (userBasicInfo.getId() == seatId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Position in the view's seat list of the user's seat. The first match wins, and -1 means no
     * list or no match. Unlike isUserOnSeat there is no check for 0, so 0 finds the first seat
     * with a user_id of 0.
     */
    public int getSeatIndexByUserId(int userId) {
        int index = -1;
        List<RoomSeatData> list = liveRoomView.getRoomSeatData();
        if (list == null)
            return -1;
        List<RoomSeatData> roomList = liveRoomView.getRoomSeatData();
        for (int i = 0; i < roomList.size(); i++) {
            RoomSeatData roomSeatData = roomList.get(i);
            if (roomSeatData.getUserInfo().getUser_id() == userId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same search as findSeatIdByUserId, but without using the current user for ids of 0 or less.
     * An id of 0 returns the first seat whose user_id is 0.
     */
    public int getSeatIdOfUser(int userId) {
        int seatId = -1;
        List<RoomSeatData> list = liveRoomView.getRoomSeatData();
        if (list == null) {
            return -1;
        }
        List<RoomSeatData> roomList = liveRoomView.getRoomSeatData();

        for (int i = 0; i < roomList.size(); i++) {
            RoomSeatData roomSeatData = roomList.get(i);
            UserBasicInfo userBasicInfo = roomSeatData.getUserInfo();
            if (userBasicInfo.getUser_id() == userId) {
                seatId = userBasicInfo.getId();
                break;
            }
        }
        return seatId;
    }

    /**
     * 拉取待上麦人数列表
     */
    public void fetchApplyUpUsers() {
        // Shows the waiting list in the view. loadApplyUpUsers calls this. requestApplyUpUsers
        // makes the same request but passes the result to a callback.
        liveController.getApplyUpUsers(roomId,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        ApplyUpUserP p = (ApplyUpUserP) object;
                        handleResult(p);
                    }

                    public void handleResult(ApplyUpUserP p1) {
                        if (!checkProtocol(p1, false))
                            return;
                        if (p1 == null) {
                            return;
                        }
                        if (p1.isErrorNone()) {
                            liveRoomView.showApplyUpUsers(p1.getUsers());
                        }
                    }

                });
    }



    /**
     * The callback must not be null. It is called only on success. Failures end in silence after
     * checkProtocol.
     */
    public void requestApplyUpUsers(final RequestDataCallback<ApplyUpUserP> resultCallback) {
        liveController.getApplyUpUsers(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                ApplyUpUserP applyUpUserP = (ApplyUpUserP) object;
                handleResult(applyUpUserP);
            }

            public void handleResult(ApplyUpUserP applyUpUserP) {
                if (!checkProtocol(applyUpUserP, false))
                    return;
                if (applyUpUserP == null) {
                    return;
                }
                if (applyUpUserP.isErrorNone()) {
                    resultCallback.dataCallback(applyUpUserP);
                }
            }

        });
    }

    /**
     * Only the room and the user go to the server. The seat in the broadcast "invited_up_for_seat"
     * is the room_seat_id the server returns.
     */
    public void inviteUpForSeat(final int userId, int seatId) {
        liveController.inviteUpSeatV2(roomId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                SimpleResultP p = (SimpleResultP) object;
                handleResult(p);
            }

            public void handleResult(SimpleResultP p) {
                if (!checkProtocol(p, false))
                    return;
                if (p == null) {
                    return;
                }
                if (p.isErrorNone()) {
                    LiveMessage message = new LiveMessage("invited_up_for_seat");
                    message.setUser_id(userId);
                    message.setRoom_seat_id(p.getRoom_seat_id());
                    applyNotifyChannel(message, p.getG_notify_channel());
                    sendLiveMessage(message);
                }
                if (!TextUtils.isEmpty(p.getError_reason())) {
                    liveRoomView.requestDataFail(p.getError_reason());
                }
            }

        });
    }


    /**
     * Same server request as inviteUpForSeat, but the invited user is told by an RTM peer message
     * instead of a room broadcast. The message carries liveType, the room owner from roomInfo, the
     * server's seat id and the server's reason text, so seatList and roomInfo must be set before
     * this succeeds. The success notice "邀请成功！" is shown through requestDataFail.
     */
    public void notifyInvitedUpSeat(final int userId, int seatId) {
        liveController.inviteUpSeatV2(roomId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                SimpleResultP resultP = (SimpleResultP) object;
                handleResult(resultP);
            }

            public void handleResult(SimpleResultP simpleResultP) {
                if (!checkProtocol(simpleResultP, false))
                    return;
                if (simpleResultP == null) {
                    return;
                }
                if (simpleResultP.isErrorNone()) {
                    RTMPointMessage message = new RTMPointMessage("invited_up_for_seat");
                    message.setLive_type(liveType);
                    message.setUser_id(userId);
                    message.setRoom_owner(roomInfo.getRoom_owner());
                    message.setRoom_seat_id(simpleResultP.getRoom_seat_id());
                    message.setCommon_message(simpleResultP.getError_reason());
                    // Attaches the first occupied seat in seatList order. Example: seats holding
                    // users 0, 12 and 7 attach the info of user 12. When every seat is empty, no
                    // room_seat is set.
                    for (int i = 0; i < seatList.size(); i++) {
                        // 获取一个上麦用户信息
                        UserBasicInfo userSimpleP = new UserBasicInfo();
                        if (seatList.get(i).getUserInfo().getUser_id() > 0) {
                            userSimpleP = seatList.get(i).getUserInfo();
                        }
                        if (userSimpleP.getUser_id() > 0) {
                            message.setRoom_seat(userSimpleP);
                            break;
                        }
                    }
                    message.setRoom_id(roomId);
                    RTMAgoraHelper.getInstance().sendPeerMessage(userId + "", JSON.toJSONString(message));
                    liveRoomView.requestDataFail("邀请成功！");
                }
                if (!simpleResultP.isErrorNone()) {
                    if (!TextUtils.isEmpty(simpleResultP.getError_reason())) {
                        liveRoomView.requestDataFail(simpleResultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The request uses resolveSeatId, so seat 0 becomes the default seat. The user id is sent only
     * when isLeave is true; otherwise 0 is sent. On success a "seat_down" message stamped with the
     * server time is broadcast, and the view is asked to show the current user when the server
     * asks for an evaluation.
     */
    public void seatDown(final int seatId, boolean isLeave, final int userId, final int downByHost) {
        liveController.downSeatV2(resolveSeatId(seatId), isLeave ? userId : 0,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        LiveSeatInfo seatInfo = (LiveSeatInfo) object;
                        handleResult(seatInfo);
                    }

                    public void handleResult(LiveSeatInfo seatInfo) {
                        if (!checkProtocol(seatInfo, false))
                            return;
                        if (seatInfo == null) {
                            return;
                        }
                        if (seatInfo.isErrorNone()) {
                            LiveMessage message = new LiveMessage("seat_down");
                            message.setUser_id(userId);
                            message.setRoom_seat_id(seatId);
                            message.setDown_by_host(downByHost);
                            applyNotifyChannel(message, seatInfo.getG_notify_channel());
                            message.send_timer = seatInfo.getService_time();
                            sendLiveMessage(message);
                            if (seatInfo.isIs_show_evaluate()) {
                                liveRoomView.showUserSimpleFor(null, currentUser);
                            }
                        }
                        if (!TextUtils.isEmpty(seatInfo.getError_reason())) {
                            liveRoomView.requestDataFail(seatInfo.getError_reason());
                        }
                    }

                });

    }

    /**
     * Error code -4 goes to onUnknownError instead of a toast. Any other error reason, and a
     * success reason too, goes to requestDataFail.
     */
    public void applyForSeat(int seatId) {
        liveController.applyUpSeatV2(roomId, seatId, 0,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        SimpleResultP resultP = (SimpleResultP) object;
                        handleResult(resultP);
                    }

                    public void handleResult(SimpleResultP resultP) {
                        if (!checkProtocol(resultP, false))
                            return;
                        if (resultP == null) {
                            return;
                        }
                        if (resultP.isErrorNone()) {
                            liveRoomView.showSimpleResult(resultP);
                        } else if (resultP.getError_code() == -4) {
                            // onUnknownError returns early when error_url is empty, so this tag
                            // has to be set for the dialog to appear.
                            resultP.setError_url("applyForSeat");
                            onUnknownError(resultP);
                        }
                        if (!TextUtils.isEmpty(resultP.getError_reason())) {
                            if (resultP.getError_code() != -4) {
                                liveRoomView.requestDataFail(resultP.getError_reason());
                            }
                        }
                    }

                });
    }

    /**
     * Example with defaultSeatId 5: resolveSeatId(0) returns 5 and resolveSeatId(3) returns 3. 0
     * is the only value that gets replaced.
     */
    public int resolveSeatId(int seatId) {
        if (seatId == 0) {
            return defaultSeatId;
        } else
            return seatId;
    }

    /**
     * Shows the reason in a dialog whose right button opens the membership page through openWeex.
     * The left button does nothing.
     */
    @Override
    public void onForbidden(BaseProtocol baseProtocol) {
        if (baseProtocol == null)
            return;
        showVipDialog(baseProtocol.getError_reason());
    }

    public void showVipDialog(String error) {
        DialogForm dialogForm = new DialogForm(context
                .getString(R.string.warm_prompt), error, context
                .getString(R.string.cancel), context
                .getString(R.string.join_membership));
        BaseDialog.getInstance().showRoomDialog(context, dialogForm,
                new IBaseDialogListener() {
                    @Override
                    public void leftListener() {

                    }

                    @Override
                    public void rightListener() {
                        getController().getAppFunction().openWeex(
                                "url://m/users/my_vip");
                    }
                });
    }

    /**
     * Shows the protocol's pay_url through the view's second toast method. A null protocol is
     * ignored.
     */
    @Override
    public void onSessionInvalid(BaseProtocol baseProtocol) {
        if (baseProtocol == null)
            return;
        liveRoomView.showToast2(baseProtocol.getPay_url());
    }

    /**
     * The error must not be null, since equals is called on it. An empty string shows nothing.
     * Otherwise a dialog appears whose right button opens the avatar upload flow.
     */
    @Override
    public void onFailureReason(String error) {
        if(error.equals(""))return;
        DialogForm dialogForm = new DialogForm(context
                .getString(R.string.warm_prompt), error, context
                .getString(R.string.cancel), context
                .getString(R.string.go_upload));
        BaseDialog.getInstance().showRoomDialog(context, dialogForm,
                new IBaseDialogListener() {
                    @Override
                    public void leftListener() {

                    }

                    @Override
                    public void rightListener() {
                        BaseControllerFactory.getFunctionRouter().gotoUploadHead();
                    }
                });
    }

    /**
     * A dialog appears only when error_url is non-empty and need_ormosia is above 0. The left
     * button's label is the amount followed by the red_bean string, for example 20 gives "20" and
     * that string, and it opens the products page. The right button opens the membership page.
     */
    @Override
    public void onUnknownError(BaseProtocol baseProtocol) {
        if (baseProtocol == null)
            return;

        if (baseProtocol.getError_url().equals("")) {
            return;
        }

        if (baseProtocol.getNeed_ormosia() > 0) {
            DialogForm dialogForm = new DialogForm(context
                    .getString(R.string.warm_prompt), baseProtocol
                    .getError_reason(), baseProtocol.getNeed_ormosia()
                    + context.getString(R.string.red_bean), context
                    .getString(R.string.join_membership));
            BaseDialog.getInstance().showRoomDialog(context, dialogForm,
                    new IBaseDialogListener() {
                        @Override
                        public void leftListener() {
                            // 红豆
                            getController().getAppFunction().openWeex(
                                    "url://m/products/index");
                        }

                        @Override
                        public void rightListener() {
                            // 会员
                            getController().getAppFunction().openWeex(
                                    "url://m/users/my_vip");
                        }
                    });
        }
    }

    /**
     * On success the view closes the room. Any reason text, on success or failure, goes to
     * requestDataFail.
     */
    public void clearSeatApply() {
        liveController.cancelApplyUpV2(roomId,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP p = (GeneralResultP) object;
                        handleResult(p);
                    }

                    public void handleResult(GeneralResultP p) {
                        if (!checkProtocol(p, false))
                            return;
                        if (p == null) {
                            return;
                        }
                        if (p.isErrorNone()) {
                            liveRoomView.closeRoom();
                        }
                        if (!TextUtils.isEmpty(p.getError_reason())) {
                            liveRoomView.requestDataFail(p.getError_reason());
                        }
                    }


                });
    }

    //同意上麦申请
    public void agreeUpForSeat(final int seatId, boolean isUp, final int userId, int seatType) {
        // isUp maps inversely onto agree_up. With isUp = true, agree_up is 0 and user 0 is sent.
        // With isUp = false, agree_up is 1 and userId is sent.
        int agree_up = isUp ? 0 : 1;
        int selectedUserId = agree_up == 1 ? userId : 0;
        // seatId is sent as given, without resolveSeatId, and this callback does its own null
        // check instead of calling checkProtocol. Error code -4 goes to onUnknownError, like in
        // applyForSeat.
        liveController.upSeatV2(seatId, selectedUserId,
                seatType,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        LiveSeatInfo seatInfo = (LiveSeatInfo) object;
                        handleResult(seatInfo);
                    }

                    public void handleResult(LiveSeatInfo seatInfo) {
                        if (seatInfo == null) {
                            return;
                        }
                        if (seatInfo.isErrorNone()) {
                            // The broadcast is built from the seat the server returns, not from
                            // seatId or userId. Without room_seat nothing is broadcast.
                            if (seatInfo.getRoom_seat() != null) {
                                LiveMessage message = new LiveMessage("agree_for_seat");
                                message.setDown_user_id(seatInfo.getDown_user_id());
                                message.setUser_id(seatInfo.getRoom_seat().getUser_id());
                                message.setUser_info(seatInfo.getRoom_seat());
                                message.setRoom_seat_id(seatInfo.getRoom_seat().getId());
                                // The message is stamped with the server's time, and its
                                // down_user_id comes from the server's answer as well.
                                message.send_timer = seatInfo.getService_time();
                                MLog.e("XX", "上卖:同意上卖卖位ID:" + seatInfo.getRoom_seat().getId());
                                applyNotifyChannel(message, seatInfo.getG_notify_channel());
                                sendLiveMessage(message);
                            }
                        } else if (seatInfo.getError_code() == -4) {
                            // Sets the non-empty error_url that onUnknownError needs before it
                            // will show anything.
                            seatInfo.setError_url("agreenUpForSeat");
                            onUnknownError(seatInfo);
                        }
                        if (!TextUtils.isEmpty(seatInfo.getError_reason())) {
                            if (seatInfo.getError_code() != -4) {
                                liveRoomView.requestDataFail(seatInfo.getError_reason());
                            }
                        }
                    }

                });
    }


    /**
     * 拒绝上麦请求
     */
    public void refuseUpSeat() {
        // On success an "refuse_up_seat" message with no user and no seat is broadcast. The
        // server's reason text is then shown through requestDataFail. Failures show nothing after
        // checkProtocol.
        liveController.refuseUpV2(roomId,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        SimpleResultP resultP = (SimpleResultP) object;
                        handleResult(resultP);
                    }

                    public void handleResult(SimpleResultP simpleResultP) {
                        if (!checkProtocol(simpleResultP, false))
                            return;
                        if (simpleResultP.isErrorNone()) {
                            sendLiveMessage(new LiveMessage("refuse_up_seat"));
                            liveRoomView.requestDataFail(simpleResultP.getError_reason());
                        }
                    }

                });

    }

    /**
     * 踢出房间
     */
    public void kickUser(final int toKickUserId) {
        // On success the room gets a "kicked_out" message naming the user and carrying the
        // server's kick text. Any reason text is then shown through requestDataFail.
        liveController.kickUser(roomId, toKickUserId,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        SimpleResultP p = (SimpleResultP) object;
                        handleResult(p);
                    }

                    public void handleResult(SimpleResultP p) {
                        if (!checkProtocol(p, false))
                            return;
                        if (p.isErrorNone()) {
                            LiveMessage message = new LiveMessage("kicked_out");
                            message.setUser_id(toKickUserId);
                            message.setCommon_message(p.getKick_user_message());
                            applyNotifyChannel(message, p.getG_notify_channel());
                            sendLiveMessage(message);
                        }
                        if (p != null) {
                            if (!TextUtils.isEmpty(p.getError_reason())) {
                                liveRoomView.requestDataFail(p.getError_reason());
                            }
                        }
                    }

                });
    }

    //禁言
    public void muteUserChat(final boolean forbid_chat, final int toForbidUserId) {
        // One callback serves both directions. Example: forbid_chat true calls openUserChat and
        // broadcasts mute_result 1; false calls closeUserChat and broadcasts mute_result 0.
        RequestDataCallback muteImpl = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                GeneralResultP p = (GeneralResultP) object;
                handleResult(p);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if (!checkProtocol(generalResultP, false))
                    return;
                if (generalResultP.isErrorNone()) {
                    LiveMessage message = new LiveMessage("mute_chat");
                    message.setMute_result(forbid_chat ? 1 : 0);
                    message.setUser_id(toForbidUserId);
                    applyNotifyChannel(message, generalResultP.getG_notify_channel());
                    sendLiveMessage(message);
                }
                if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                    liveRoomView.requestDataFail(generalResultP.getError_reason());
                }
            }
        };
        if (forbid_chat) {
            liveController.openUserChat(roomId,
                    toForbidUserId, muteImpl);
        } else {
            liveController.closeUserChat(roomId,
                    toForbidUserId, muteImpl);
        }
    }

    //加载房间用户
    public void loadRoomUsers(
            final boolean refresh,
            final RequestDataCallback<LiveRoomUserP> resultCallback) {
        // The refresh flag goes unchanged to showRoomUsers, so the view decides whether to replace
        // or append. A null user list skips the view but still calls the callback.
        RequestDataCallback requestImpl = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                LiveRoomUserP liveRoomUserP = (LiveRoomUserP) object;
                handleResult(liveRoomUserP);
            }

            public void handleResult(LiveRoomUserP p) {
                if (!checkProtocol(p, false))
                    return;
                if (p == null) {
                    return;
                }
                if (p.isErrorNone()) {
                    if (p.getUsers() != null) {
                        liveRoomView.showRoomUsers(p.getUsers(), refresh);
                    }
                    if (resultCallback != null) {
                        resultCallback.dataCallback(p);
                    }
                }
            }

        };
        // The null form is cast to LiveRoomUserP so the call matches that overload. Paging is left
        // to the controller.
        liveController.getRoomUsers((LiveRoomUserP) null, roomId,
                requestImpl);
    }

    public void loadNormalGifts(final RequestDataCallback<GiftInfoP> callback) {
        loadGifts(1, callback);
    }

    //礼物数量信息
    public void loadGifts(final int type,
                          final RequestDataCallback<GiftInfoP> resultCallback) {
        // The request form is built with 1 and the wanted gift type. On a non-empty answer, type 1
        // is kept as normalGiftInfo and type 3 as specialGiftInfo. Any other type goes only to the
        // callback. An empty or missing gift list stores nothing and skips the callback.
        GiftInfoP giftForm = new GiftInfoP(1);
        giftForm.setGift_type(type);
        liveController.getGiftInfo(giftForm,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GiftInfoP giftInfoP = (GiftInfoP) object;
                        handleResult(giftInfoP);
                    }

                    public void handleResult(GiftInfoP giftInfoP) {
                        if (!checkProtocol(giftInfoP, false))
                            return;
                        if (giftInfoP.isErrorNone()) {
                            if (giftInfoP.getGifts() != null
                                    && giftInfoP.getGifts().size() > 0) {
                                if (type == 1) {
                                    normalGiftInfo = giftInfoP;
                                } else if (type == 3) {
                                    specialGiftInfo = giftInfoP;
                                }
                                if (resultCallback != null) {
                                    resultCallback.dataCallback(giftInfoP);
                                }
                            }
                        }
                    }

                });
    }

    //背包礼物
    public void sendGiftBack(final int giftId, final int propsSize,
                             final int numberId, final String receiverIds) {
        // The form is built from propsSize, numberId, receiverIds and 1, so giftId does not go
        // into this request. The failure callback does nothing.
        GivingBackP form = new GivingBackP(propsSize, numberId, receiverIds,
                1);
        LiveController.getInstance2().sendBackpackGift(
                form,
                new SendGiftMessageListener() {

                    @Override
                    public void onGiftSuccess(GivingGiftP result) {
                        LiveMessage message = new LiveMessage("send_gift");
                        if (result.getData() != null) {
                            if (result.getData().getReceiver_ids() != null) {
                                // allSeat tells receivers whether the gift went to one person or
                                // to many. Example: receiver_ids of size 3 gives allSeat 1, and
                                // size 1 gives 0. A null list leaves allSeat as the server sent
                                // it.
                                if (result.getData().getReceiver_ids().size() == 1) { // 长度1是单人给物
                                    result.getData().allSeat = 0;
                                } else { // 长度不为1是多人送礼
                                    result.getData().allSeat = 1;
                                }
                            }
                            message.send_timer = result
                                    .getService_time(); // 设置发送时间
                            message.setGift(result.getData());
                            applyNotifyChannel(message, result.getG_notify_channel());
                            // The sender shown in the broadcast is the view's current user, not
                            // currentUser in this class.
                            message.setUser_info(liveRoomView.getCurrentUser());

                            sendLiveMessage(message);
                            liveRoomView.showGivingGift(result);
                            // normalGiftInfo must already be loaded, because the new balance from
                            // the server is written into it here.
                            normalGiftInfo.setOrmosia(result.getOrmosia());
                        }
                    }

                    @Override
                    public void onGiftFailure(GivingGiftP error) {
                    }
                });
    }

    //送礼
    public void sendGift(int giftId, int propsSize, String receiverIds) {
        // A normal gift for this room. Its success path matches sendGiftBack: it sets allSeat,
        // broadcasts "send_gift" with the server time, tells the view, and stores the new balance
        // in normalGiftInfo.
        GivingGiftP form = new GivingGiftP(giftId, propsSize, roomId, receiverIds, 1);
        LiveController.getInstance2().sendGift(
                form,
                new SendGiftMessageListener() {
                    @Override
                    public void onGiftSuccess(GivingGiftP result) {
                        if (result.getData() != null) {
                            if (result.getData().getReceiver_ids() != null) {
                                if (result.getData().getReceiver_ids()
                                        .size() == 1) { // 长度1是单人给物
                                    result.getData().allSeat = 0;
                                } else { // 长度不为1是多人送礼
                                    result.getData().allSeat = 1;
                                }
                            }
                            // 发送消息
                            LiveMessage message = new LiveMessage("send_gift");
                            message.setGift(result.getData());
                            message.send_timer = result
                                    .getService_time();
                            message.setUser_info(liveRoomView.getCurrentUser());
                            applyNotifyChannel(message, result.getG_notify_channel());
                            sendLiveMessage(message);
                            liveRoomView.showGivingGift(result);
                            normalGiftInfo.setOrmosia(result.getOrmosia());
                        }
                    }

                    @Override
                    public void onGiftFailure(GivingGiftP error) {

                    }
                });
    }

    /**
     * The callback must not be null. It is called only on success, and the fixed 1 goes to
     * getShareDetails with the room id.
     */
    public void loadShareDetails(final RequestDataCallback<ShareDetailsP> resultCallback) {
        liveController.getShareDetails(roomId, 1, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                ShareDetailsP shareDetailsP = (ShareDetailsP) object;
                handleResult(shareDetailsP);
            }

            public void handleResult(ShareDetailsP shareDetailsP) {
                if (!checkProtocol(shareDetailsP, false))
                    return;
                if (shareDetailsP.isErrorNone()) {
                    resultCallback.dataCallback(shareDetailsP);
                }
            }
        });
    }

    /**
     * The callback runs first, and the reason text is shown afterwards, both only on success. A
     * failure shows nothing after checkProtocol.
     */
    public void requestGeneralResult(String param, final RequestDataCallback<GeneralResultP> resultCallback) {
        liveController.requestGeneralResult(param, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                GeneralResultP generalResultP = (GeneralResultP) object;
                handleResult(generalResultP);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if (!checkProtocol(generalResultP, false))
                    return;
                if (generalResultP.isErrorNone()) {
                    resultCallback.dataCallback(generalResultP);
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        liveRoomView.requestDataFail(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    // 加载表情图片
    public void loadEmojis(final RequestDataCallback<EmojiP> resultCallback) {
        // An empty string is the controller's first argument. The non-null callback gets the emoji
        // list only on success.
        liveController.getEmojiImages("", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                EmojiP emojiP = (EmojiP) object;
                handleResult(emojiP);
            }

            public void handleResult(EmojiP emojiP) {
                if (!checkProtocol(emojiP, false))
                    return;
                if (emojiP.isErrorNone()) {
                    resultCallback.dataCallback(emojiP);
                }
            }

        });
    }

    /**
     * The string goes to reportPlay as given. getRandomResult and requestRandomNumber pass an
     * emoji code here. The callback runs only on success.
     */
    public void loadRandomReport(String user_id, final RequestDataCallback<RandomReportP> resultCallback) {
        liveController.reportPlay(roomId, user_id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                RandomReportP reportP = (RandomReportP) object;
                handleResult(reportP);
            }

            public void handleResult(RandomReportP randomReportP) {
                if (!checkProtocol(randomReportP, false))
                    return;
                if (randomReportP.isErrorNone()) {
                    resultCallback.dataCallback(randomReportP);
                }
            }

        });
    }

    //房间活动
    public void loadRoomActivities() {
        // An empty or missing activity list is not shown, so the view keeps what it had.
        liveController.getRoomActivities(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                RoomActivitysP roomActivitysP = (RoomActivitysP) object;
                handleResult(roomActivitysP);
            }

            public void handleResult(RoomActivitysP roomActivitysP) {
                if (!checkProtocol(roomActivitysP, false))
                    return;
                if (roomActivitysP.isErrorNone()) {
                    if (roomActivitysP.getActivities() != null
                            && roomActivitysP.getActivities().size() > 0) {
                        liveRoomView.showRoomActivities(roomActivitysP);
                    }
                }
            }
        });
    }


    //用户信息
    public void loadUserCard(int id) {
        // Tapping oneself does nothing. On success the card's follow and can-chat flags are copied
        // onto other_user before it is shown, so the view reads them from the user object.
        // requestDataFinish runs before the result checks, so the loading state ends on failure
        // too.
        if (id == currentUser.getId())
            return;
        liveController.getRoomUserCard(roomId, id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                RoomUserCardP userCardP = (RoomUserCardP) object;
                handleResult(userCardP);
            }

            public void handleResult(RoomUserCardP result) {
                liveRoomView.requestDataFinish();
                if (result == null || !result.isErrorNone())
                    return;
                result.getOther_user().setIs_follow(result.isIs_follow());
                result.getOther_user().setOther_user_can_chat(result.isOther_user_can_chat());

                liveRoomView.showUserSimple(result.getOther_user());
            }
        });
    }

    public void loadUserProfile(int id) {
        // The loading state starts before the check for the user's own id, so for the own id no
        // request is made and no finish call follows.
        liveRoomView.startRequestData();
        if (id == currentUser.getId())
            return;
        liveController.getMatchMakerUser("room", roomId, id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                UserSimpleP userSimpleP = (UserSimpleP) object;
                handleResult(userSimpleP);
            }

            public void handleResult(UserSimpleP userSimpleP) {
                liveRoomView.requestDataFinish();
                if (userSimpleP == null || !userSimpleP.isErrorNone())
                    return;
                liveRoomView.showUserSimple(userSimpleP);
            }
        });
    }


    public void updateSeatState(int seatState, boolean shouldRefresh) {
        // Only seatState reaches the view.
        liveRoomView.updateSeatStatus(seatState);
    }

    //设置红包榜
    public void showRedRankDialog(int redRankStatus, String s) {
        // The dialog is built once, with the host state at that moment, and is reused later. The
        // angel view is shown only for the host when liveType is 5 and the stored redRankStatus is
        // 3. The first parameter goes to loadRank; openFansList passes a user id there.
        if (redRankDialog == null) {
            redRankDialog = new RedRankDialog(context, this, isHost());
        }

        if (isHost() && liveType == 5 && this.redRankStatus == 3) {
            redRankDialog.setAngleVisible(true);
        } else {
            redRankDialog.setAngleVisible(false);
        }
        redRankDialog.loadRank(redRankStatus, s);
    }

    /**
     * showRedRankDialog must have built the dialog first, because completeLoading is called on it.
     * The user list must not be null. Nothing happens when the list is empty, and the callback
     * runs only when both the dialog and the callback exist.
     */
    public void sendRedFlower(int status, RedFlowerP r, final RequestDataCallback<RedFlowerP> resultCallback) {
        liveController.getFlowerRank(roomId, status, r, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                RedFlowerP redp = (RedFlowerP) object;
                handleResult(redp);
            }

            public void handleResult(RedFlowerP p) {
                if (!checkProtocol(p, false))
                    return;
                if (p == null) {
                    return;
                }
                if (p.isErrorNone()) {
                    if (p.getUsers().size() > 0) {
                        if (redRankDialog != null && resultCallback != null) {
                            resultCallback.dataCallback(p);
                        }
                        redRankDialog.completeLoading();
                    }
                }
            }
        });
    }

    //数据上报
    public void sendRoomReport(int user_id, int reason) {
        // The answer is only passed through checkProtocol. No screen change follows.
        liveController.evaluateMatchmaker(
                user_id, reason, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        SimpleResultP simpleResultP = (SimpleResultP) object;
                        handleResult(simpleResultP);
                    }

                    public void handleResult(SimpleResultP generalResultP) {
                        checkProtocol(generalResultP, false);
                    }


                });
    }

    /**
     * The target type is the other of 3 and 4, for example liveType 3 asks for 4. When the server
     * returns a confirm_user_id, that user must agree first: the broadcast names the user, carries
     * the reason and shows a toast. In both cases "cut_LoungeRoom" goes out with the needed amount
     * and the new type.
     */
    public void switchLoungeRoom() {
        liveController.changeRoom(roomId, liveType == 3 ? 4 : 3,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        LiveRoomInfoP roomInfoP = (LiveRoomInfoP) object;
                        handleResult(roomInfoP);
                    }

                    public void handleResult(LiveRoomInfoP liveRoomInfoP) {
                        if (!checkProtocol(liveRoomInfoP, false))
                            return;
                        if (liveRoomInfoP.isErrorNone()) {
                            LiveMessage swithMsg = new LiveMessage("cut_LoungeRoom");
                            if (liveRoomInfoP.getConfirm_user_id() > 0) {
                                swithMsg.setUser_id(liveRoomInfoP.getConfirm_user_id());
                                if (!TextUtils.isEmpty(liveRoomInfoP.getError_reason())) {
                                    swithMsg.setCommon_message(liveRoomInfoP.getError_reason());
                                }
                                liveRoomView.showToast("男嘉宾同意后即可切换哦");
                            }

                            swithMsg.setNeed_ormosia(liveRoomInfoP.getNeed_ormosia());
                            swithMsg.setLive_type(liveRoomInfoP.getLive_type());
                            applyNotifyChannel(swithMsg, liveRoomInfoP.getG_notify_channel());
                            sendLiveMessage(swithMsg);
                        }
                        if (!liveRoomInfoP.isErrorNone()) {
                            if (!TextUtils.isEmpty(liveRoomInfoP.getError_reason())) {
                                liveRoomView.showToast(liveRoomInfoP.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * Keeps the server's new room data in pendingRoomInfo and broadcasts "cut_LoungeRoom_confirm"
     * with the current user's id and the new type. Failures show nothing.
     */
    public void confirmLoungeSwitch() {
        liveController.confirmChangeRoom(roomId, liveType == 3 ? 4 : 3,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        LiveRoomInfoP roomInfoP = (LiveRoomInfoP) object;
                        handleResult(roomInfoP);
                    }

                    public void handleResult(LiveRoomInfoP liveRoomInfoP) {
                        if (!checkProtocol(liveRoomInfoP, false))
                            return;
                        if (liveRoomInfoP.isErrorNone()) {
                            // 男嘉宾确认切换
                            pendingRoomInfo = liveRoomInfoP;
                            LiveMessage swithMsg = new LiveMessage("cut_LoungeRoom_confirm");
                            swithMsg.setUser_id(currentUser.getId());
                            swithMsg.setLive_type(liveRoomInfoP.getLive_type());
                            applyNotifyChannel(swithMsg, liveRoomInfoP.getG_notify_channel());
                            sendLiveMessage(swithMsg);
                        }
                    }
                });
    }

    //上卖费用
    public void loadUpSeatOrmosia(int liveType, final RequestDataCallback<UpSeatOrmosiaP> resultCallback) {
        // The parameter hides the field, so the caller's live type is sent. There is no
        // checkProtocol call, so any non-null answer reaches the non-null callback, including an
        // error answer.
        liveController.getUpSeatOrmosia(liveType, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                UpSeatOrmosiaP upSeatOrmosiaP = (UpSeatOrmosiaP) object;
                handleResult(upSeatOrmosiaP);
            }

            public void handleResult(UpSeatOrmosiaP upSeatOrmosiaP) {
                if (upSeatOrmosiaP == null) {
                    return;
                }
                resultCallback.dataCallback(upSeatOrmosiaP);
            }
        });
    }

    public void requestSeatStatus() {
        // On success the server's reason text is shown as a toast. Failures show nothing after
        // checkProtocol.
        liveController.reportOnlineStatus(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                SimpleResultP simpleResultP = (SimpleResultP) object;
                handleResult(simpleResultP);
            }

            public void handleResult(SimpleResultP p) {
                if (!checkProtocol(p, false))
                    return;
                if (p.isErrorNone()) {
                    liveRoomView.showToast(p.getError_reason());
                }
            }

        });
    }

    /**
     * The only request here that passes true to checkProtocol. Success is tested by getError() ==
     * 0 instead of isErrorNone. The broadcast is "open_microphone" or "close_microphone" with the
     * user info the server returns.
     */
    public void switchMicrophone(final boolean isO,int seatId,int userId,final ImageView imageView){
        liveRoomView.startRequestData();
        liveController.setMicrophone(isO,seatId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                UserBasicInfo info = (UserBasicInfo) object;
                handleResult(info);
            }

            public void handleResult(UserBasicInfo generalResultP) {
                liveRoomView.requestDataFinish();
                if (!checkProtocol(generalResultP, true))
                    return;
                if (generalResultP.getError() == 0) {
                    LiveMessage message;
                    if (isO) {
                        message = new LiveMessage("open_microphone");
                    } else {
                        message = new LiveMessage("close_microphone");
                    }
                    message.setUser_info(generalResultP);
                    applyNotifyChannel(message, generalResultP.getG_notify_channel());
                    sendLiveMessage(message);
                }
                if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                    liveRoomView.showToast(generalResultP.getError_reason());
                }
            }

        });
    }

    public void loadLiveRank(){
        // Shows the rank only when the server returns users. An empty or missing list leaves the
        // view as it was.
        liveController.getCurrentLiveRank(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                LiveRankP liveRankP = (LiveRankP) object;
                handleResult(liveRankP);
            }

            public void handleResult(LiveRankP p) {
                if (!checkProtocol(p, false))
                    return;
                if (p.isErrorNone()) {
                    if (p.getUsers() == null || p.getUsers().size()<=0) {
                        return;
                    }
                    liveRoomView.showLiveRank(p);
                }
            }
        });
    }


    public void loadUnreadCount() {
        // Shows the count only when it is above 0, so a count of 0 does not clear what the view
        // shows.
        liveController.getTotalUnreadNum(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                OrmosiaAndNumP p = (OrmosiaAndNumP) object;
                handleResult(p);
            }

            public void handleResult(OrmosiaAndNumP p) {
                if (!checkProtocol(p, false))
                    return;
                if (p.isErrorNone()) {
                    // 显示未读数
                    if (p.getTotal_unread_num() > 0) {
                        liveRoomView.showUnreadNum(p.getTotal_unread_num());
                    }
                }
            }

        });

    }

    /**
     * Passes the failed protocol to the view as it is.
     */
    @Override
    public void onFailure(BaseProtocol protocol) {
        liveRoomView.showBaseResult(protocol);
    }

    /**
     * The answer is cast and then ignored. reportEnterRoom and userLeave both go through here.
     */
    public void submitRoomForm(LiveRoomForm roomForm) {
        liveController.reportRoomStatus(roomForm,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        SimpleResultP simpleResultP = (SimpleResultP) object;
                        handleResult(simpleResultP);
                    }

                    public void handleResult(SimpleResultP result) {
                    }
                });
    }

    /**
     * Passes the type and both user ids to uploadRoomScreenShot. uploadScreenShot uses the other
     * form of that call.
     */
    public void sendRoomEvent(final int type, final String fromUserId, final String toUserId) {
        liveController.uploadRoomScreenShot(roomId, type, fromUserId, toUserId);
    }

    /**
     * On success the callback gets the seat data. Error -20 sends the host to updateRoomExit with
     * the live info and gives other users updateBaseResult. Any other error only logs the code.
     */
    public void checkSeatInfo(final RequestDataCallback<CheckSeatInfoP> resultCallback) {
        liveController.checkRoomSeatUsers(roomId, liveType,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        CheckSeatInfoP checkSeatInfoP = (CheckSeatInfoP) object;
                        handleResult(checkSeatInfoP);
                    }

                    public void handleResult(CheckSeatInfoP p) {
                        if (p == null) {
                            return;
                        } else {
                            MLog.a(BaseConst.DEBUG_TAG, "checkSeatInfoListCallback:code=" + p.getError_code());
                        }
                        if (p.isErrorNone()) {
                            resultCallback.dataCallback(p);
                        } else {
                            if (p.getError_code() == -20) {
                                if (isHost()) {
                                    liveRoomView.updateRoomExit(p.getLive_info());
                                } else {
                                    liveRoomView.updateBaseResult(p);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Passes the protocol to the view's updateBaseResult, the same method used for error -20 when
     * the user is not the host.
     */
    @Override
    public void onOtherError(BaseProtocol protocol) {
        liveRoomView.updateBaseResult(protocol);
    }


    /**
     * The server's reason text is shown as a toast on success and on failure. On success the view
     * gets the birthday data as well.
     */
    public void loadAngleBirthday(int type, int id) {
        liveController.rankAngel(roomId, type, id,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        AngleBirthdayP angleBirthdayP = (AngleBirthdayP) object;
                        handleResult(angleBirthdayP);
                    }


                    public void handleResult(AngleBirthdayP p) {
                        if (!checkProtocol(p, false))
                            return;
                        if (p.isErrorNone()) {
                            liveRoomView.showAngelBirthday(p);
                        }
                        liveRoomView.showToast(p.getError_reason());
                    }

                });
    }

    /**
     * Sends one empty plain-text "ring" message to that single user. On success the returned chat
     * goes to the function router's sendChatMessage, and the reason text is shown.
     */
    public void sendRingMessage(int ring_id) {
        SendMessageP form = new SendMessageP();
        form.setUser_id(new int[]{ring_id});
        form.setContent_type("text/plain");
        form.setContent("");
        form.setMessage_type("ring");
        liveController.sendChatMessage(
                form, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        ReportMessageP reportMessageP = (ReportMessageP) object;
                        handleResult(reportMessageP);
                    }

                    public void handleResult(ReportMessageP result) {
                        if (!checkProtocol(result, false))
                            return;
                        if (result.isErrorNone() && result.getChat() != null) {
                            BaseControllerFactory.getFunctionRouter().sendChatMessage(result.getChat());
                            liveRoomView.showErrorMessage(result.getError_reason());
                        }
                    }
                });
    }

    // ---- Room state and requests under the names the room screens, views and adapters use ----

    /** The room owner's user id, also handed to the ending page. */
    public int anchorId;
    /** Set when the room closes because the host switched its type. */
    public boolean exitFlag;
    /**
     * Written by setLabel; this class does not read it.
     */
    private int label;
    private boolean screenShotEnabled;
    private boolean newJoin;
    /** User id to whether the host muted that user in this room. */
    private final HashMap<Integer, Boolean> muteMap = new HashMap<>();
    /** User id to the user, for the users whose follow state this screen shows. */
    private final HashMap<Integer, UserBasicInfo> followMap = new HashMap<>();
    private RtmClientListener rtmClientListener;

    public int getOwnerId() {
        return hostUserId;
    }

    /**
     * Keeps hostUserId and anchorId equal. Calling setHostUserId directly changes only hostUserId.
     */
    public void setOwnerId(int ownerId) {
        setHostUserId(ownerId);
        anchorId = ownerId;
    }

    public void setRoomOwnerId(int ownerId) {
        setOwnerId(ownerId);
    }

    public int getHostId() {
        return hostUserId;
    }

    public void setHostId(int hostId) {
        setOwnerId(hostId);
    }

    /** The room owner's user id. */
    public int getUserId() {
        return hostUserId;
    }

    public UserSimpleP getSelfInfo() {
        return currentUser;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    /** The room is locked (entry needs the password). */
    public boolean isLocked() {
        // Shares the muted flag, so a successful setChannelMuted or any setMuted call changes the
        // value read here.
        return isMuted();
    }

    public void setLocked(boolean locked) {
        setMuted(locked);
    }

    public void setLock(boolean locked) {
        setMuted(locked);
    }

    /** Locks the room with a password, or unlocks it when it is locked now. */
    public void changeLock(boolean isLocked, String password) {
        // The password goes in as setChannelMuted's room_id argument.
        setChannelMuted(isLocked, password);
    }

    public boolean isScreenShotEnabled() {
        return screenShotEnabled;
    }

    public void setScreenShotEnabled(boolean enabled) {
        screenShotEnabled = enabled;
    }

    public void setNewJoin(boolean newJoin) {
        this.newJoin = newJoin;
    }

    public boolean isInChatRoom() {
        return isInRoom();
    }

    public void setInChatRoom(boolean inChatRoom) {
        setInRoom(inChatRoom);
    }

    public HashMap<Integer, Boolean> getMuteMap() {
        return muteMap;
    }

    public HashMap<Integer, UserBasicInfo> getFollowMap() {
        return followMap;
    }

    public String getChannelName() {
        // Returns "" before room data is set, unlike the channel listener, which reads roomInfo
        // directly.
        return roomInfo == null ? "" : roomInfo.getChannel_name();
    }

    public LiveRoomInfoP getRoomData() {
        return roomInfo;
    }

    public void setSeats(List<RoomSeatData> seats) {
        setSeatList(seats);
    }

    /** The gifts loaded by getGiftInfo/loadGiftInfo, with the balance; null before they load. */
    public GiftInfoP getGiftData() {
        return normalGiftInfo;
    }

    public GiftInfoP getGiftInfo() {
        return normalGiftInfo;
    }

    /**
     * Loads gifts of type 1. The result is kept as normalGiftInfo, and the callback gets it when
     * the list is not empty.
     */
    public void getGiftInfo(RequestDataCallback<GiftInfoP> callback) {
        loadGifts(1, callback);
    }

    public void loadGiftInfo(RequestDataCallback<GiftInfoP> callback) {
        loadGifts(1, callback);
    }

    public void getEmojiList(RequestDataCallback<EmojiP> callback) {
        loadEmojis(callback);
    }

    public void getShareDetails(RequestDataCallback<ShareDetailsP> callback) {
        loadShareDetails(callback);
    }

    /** The server's draw for a dice, mora or coin emoji. */
    public void getRandomResult(String code, RequestDataCallback<RandomReportP> callback) {
        loadRandomReport(code, callback);
    }

    public void requestRandomNumber(String code, RequestDataCallback<RandomReportP> callback) {
        loadRandomReport(code, callback);
    }

    public void loadMessageCount() {
        loadUnreadCount();
    }

    /** The room's activities and its audience rank. */
    public void loadRoomDetails() {
        loadRoomActivities();
        loadLiveRank();
    }

    public void loadApplyUpUsers() {
        fetchApplyUpUsers();
    }

    public void checkSeatInfoList(RequestDataCallback<CheckSeatInfoP> callback) {
        checkSeatInfo(callback);
    }

    // ---- Seats ----

    /** Whether the current user holds a seat. */
    public boolean isSeatUser() {
        return isCurrentUserOnSeat();
    }

    public boolean isSelfOnSeat() {
        return isCurrentUserOnSeat();
    }

    public boolean isOnSeat(int userId) {
        return isUserOnSeat(userId);
    }

    /** The user on a seat other than the host, or 0 when no such seat is held. */
    public int getSeatUserId() {
        // Returns the first guest in list order, unlike findLastOccupiedUserId, which looks only
        // at the last entry. Seats without user info are skipped. Example: seats holding the host,
        // user 0 and user 9 return 9. A null list gives 0 here, not -1.
        List<RoomSeatData> list = liveRoomView.getRoomSeatData();
        if (list == null) {
            return 0;
        }
        for (RoomSeatData data : list) {
            UserBasicInfo info = data.getUserInfo();
            if (info != null && info.getUser_id() > 0 && info.getUser_id() != hostUserId) {
                return info.getUser_id();
            }
        }
        return 0;
    }

    /** Whether the seat with this id has a user on it. */
    public boolean isSeatTaken(int seatId) {
        // The first seat whose id matches decides, and seats without user info are skipped. It
        // answers the opposite question to isSeatAvailable, except that a null list gives false
        // here but true there.
        List<RoomSeatData> list = liveRoomView.getRoomSeatData();
        if (list == null) {
            return false;
        }
        for (RoomSeatData data : list) {
            UserBasicInfo info = data.getUserInfo();
            if (info != null && info.getId() == seatId) {
                return info.getUser_id() > 0;
            }
        }
        return false;
    }

    /** The list index of the user's seat, or -1. */
    public int getSeatIndex(int userId) {
        return getSeatIndexByUserId(userId);
    }

    public int findSeatIndexByUserId(int userId) {
        return getSeatIndexByUserId(userId);
    }

    /** The list index of the seat with this seat id, or -1. */
    public int findSeatIndexById(int seatId) {
        return getSeatIndexBySeatId(seatId);
    }

    /** The host puts an applicant on the seat the applicant asked for. */
    public void approveSeatApply(int seatId, boolean isUp, int userId, int seatType) {
        agreeUpForSeat(seatId, isUp, userId, seatType);
    }

    /** The host agrees to an application that came as a peer message. */
    public void agreeUpSeat(int userId, int seatId) {
        // Passes isUp false, so agree_up is 1 and the applicant's id goes to the server, with seat
        // type 0.
        agreeUpForSeat(seatId, false, userId, 0);
    }

    /** The invited user takes the seat; the server finds the seat of the invitation. */
    public void acceptInvite(int seatId, boolean isUp, int userId, int seatType) {
        agreeUpForSeat(seatId, isUp, userId, seatType);
    }

    /** The host puts a user on the default seat. */
    public void upSeat(boolean isUp, int userId, int seatType) {
        // Seat 0 becomes the default seat here, because agreeUpForSeat does not resolve seat ids
        // itself.
        agreeUpForSeat(resolveSeatId(0), isUp, userId, seatType);
    }

    public void refuseInvite() {
        refuseUpSeat();
    }

    /**
     * The user id is not passed on, so this sends the same refusal as refuseInvite().
     */
    public void refuseInvite(int userId) {
        refuseUpSeat();
    }

    public void inviteUpSeat(int userId) {
        // Passes 0 as the seat, and inviteUpForSeat does not send it. The broadcast seat comes
        // from the server.
        inviteUpForSeat(userId, 0);
    }

    /** Leaves the default seat, or takes a user off it. */
    public void downSeat(boolean isLeave, int userId, int downByHost) {
        // Seat 0 goes to seatDown, which resolves it to the default seat for the request.
        seatDown(0, isLeave, userId, downByHost);
    }

    /** From the user card: the host takes a user off a seat, or the user leaves it. */
    public void operateSeat(int seatId, boolean isLeave, int userId, int downByHost) {
        // When the host acts on another user, downByHost is forced to 1. Example: the host (id 1)
        // taking off user 5 sends 1 whatever was passed, and a user leaving their own seat keeps
        // the given value.
        seatDown(seatId, isLeave, userId, isHost() && userId != currentUser.getId() ? 1 : downByHost);
    }

    public void setMicrophone(boolean open, int seatId, int roomId, ImageView imageView) {
        // The third argument reaches switchMicrophone as the user id sent with the request.
        switchMicrophone(open, seatId, roomId, imageView);
    }

    public void kickOut(int userId) {
        kickUser(userId);
    }

    /** canChat is the user's new can-chat state (a muted user is let chat again). */
    public void muteChat(boolean canChat, int userId) {
        muteUserChat(canChat, userId);
        // The map is updated before the server answers and is not undone on failure. Example:
        // muteChat(false, 5) stores true for user 5 and calls muteUserChat with false, which uses
        // closeUserChat.
        muteMap.put(userId, !canChat);
    }

    // ---- Users ----

    public void requestUserCard(int userId) {
        loadUserCard(userId);
    }

    public void showUserDetail(int userId) {
        loadUserCard(userId);
    }

    public void showUserInfo(UserBasicInfo userInfo) {
        refreshSeatUser(userInfo);
    }

    /** Opens the user's own page. */
    public void handleUserAction(int userId, int from) {
        // Opens the page through the controller's gotoOtherDetails with the given source value.
        getController().gotoOtherDetails(userId, from);
    }

    public void follow(String userId, RequestDataCallback<GeneralResultP> callback) {
        queryRoomStatus(userId, callback);
    }

    public void requestFollow(String userId, RequestDataCallback<GeneralResultP> callback) {
        queryRoomStatus(userId, callback);
    }

    public void unfollow(final String userId, final RequestDataCallback<GeneralResultP> callback) {
        fetchUserStatus(userId, callback);
    }

    /** Unfollows a user; the callback gets the result when it has no error. */
    public void fetchUserStatus(String userId, final RequestDataCallback<GeneralResultP> callback) {
        // An empty id returns without a request or callback. Any reason text is shown as a toast
        // on success and on failure.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // This callback is typed, so there is no cast and no separate handleResult, unlike the
        // other requests.
        liveController.unfollowUser(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (!checkProtocol(p, false)) {
                    return;
                }
                if (p.isErrorNone() && callback != null) {
                    callback.dataCallback(p);
                }
                if (!TextUtils.isEmpty(p.getError_reason())) {
                    liveRoomView.showToast(p.getError_reason());
                }
            }
        });
    }

    /** The host's flower rank of a user, shown in the rank dialog. */
    public void openFansList(int userId, String nickname) {
        showRedRankDialog(userId, nickname);
    }

    /** Greets the host with a ring message. */
    public void sayHi(int userId) {
        sendRingMessage(userId);
    }

    // ---- Entering, messages and reports ----

    /** Tells the server which room the current user is in now. */
    public void reportEnterRoom() {
        // Built from roomId, the current user's id and liveType, so all three must be set before
        // this is called. The answer is ignored.
        LiveRoomForm form = new LiveRoomForm();
        form.id = roomId;
        form.user_id = currentUser.getId();
        form.live_type = liveType;
        submitRoomForm(form);
    }

    /** The host reports a user who left the channel. */
    public void userLeave(LiveRoomForm form) {
        submitRoomForm(form);
    }

    public void confirmOnline() {
        requestSeatStatus();
    }

    public void sendMessage(LiveMessage message) {
        sendLiveMessage(message);
    }

    /** Sends a chat line: the server checks it, then it goes to the room; the callback gets its answer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendLiveMessage(LiveMessage message, RequestDataCallback<? extends BaseProtocol> callback) {
        // The wildcard callback is cast to the raw type so that it fits sendTopicMessage, which
        // calls it with a SimpleResultP.
        sendTopicMessage(message, (RequestDataCallback) callback);
    }

    /**
     * Chooses the notify channel for the send that follows (sendMessage); an empty channel or
     * "service_push" keeps the room's default.
     */
    public void sendChannelMessage(LiveMessage message, String notifyChannel) {
        applyNotifyChannel(message, notifyChannel);
    }

    public void sendRtmMessage(int userId, RTMPointMessage message) {
        sendRtmPointMessage(userId, message);
    }

    /** Sends the gift to each of the comma-separated receivers in turn. */
    public void sendGiftToAll(int ormosiaSwitch, int giftId, int nums, String receiverIds) {
        // One separate request per receiver, and each success broadcasts its own gift message.
        // Example: "3, 8,,5" sends to 3, 8 and 5 and skips the empty piece. An empty string sends
        // nothing.
        if (TextUtils.isEmpty(receiverIds)) {
            return;
        }
        for (String id : receiverIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                sendGift(giftId, nums, id.trim());
            }
        }
    }

    public void uploadScreenShot(int userId, String imagePath, String srcTag) {
        // Passes the room, the user, the image path and the tag to the controller's screenshot
        // upload.
        liveController.uploadRoomScreenShot(roomId, userId, imagePath, srcTag);
    }

    public void switchRoom() {
        switchLoungeRoom();
    }

    /** The controller's room entry calls: fetchRoomInfo and enterRoom. */
    public LiveController getRoomActions() {
        // Returns the shared controller, so calls made through it use the same instance as this
        // presenter.
        return liveController;
    }

    public LiveRoomPresenter getServices() {
        return this;
    }

    public IFunctionRouter getNavigator() {
        return getController();
    }

    public void registerMessageListener() {
        registerChatListener();
    }

    public void unregisterMessageListener() {
        // Does nothing when the chat listener was never built or has already been cleared.
        if (chatListener != null) {
            EMClientController.getInstance().removeMessageListener(chatListener);
        }
    }

    /** RTM channel messages, and the echo of the room's own sends. */
    public ChannelListener getRtmChannelListener() {
        return getChannelListener();
    }

    /**
     * Peer messages for this room (an invitation to a seat, an application to the host) reach the
     * view like channel messages.
     */
    public RtmClientListener getRtmClientListener() {
        // Built lazily and set to null by release(). Text that is not valid JSON is dropped by
        // catching the runtime exception from the parser. Messages with no action, or stamped with
        // another room, are dropped. Example: a peer message with room_id 0 while roomId is 12
        // never reaches the view.
        if (rtmClientListener == null) {
            rtmClientListener = new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    MLog.log(BaseConst.DEBUG_TAG, "RTM state:" + state + ",reason:" + reason);
                }

                @Override
                public void onMessageReceived(RtmMessage message, String peerId) {
                    if (message == null || TextUtils.isEmpty(message.getText())) {
                        return;
                    }
                    LiveMessage liveMessage;
                    try {
                        liveMessage = JSON.parseObject(message.getText(), LiveMessage.class);
                    } catch (RuntimeException e) {
                        return;
                    }
                    if (liveMessage == null || liveMessage.getAction() == null || liveMessage.getRoom_id() != roomId) {
                        return;
                    }
                    liveRoomView.handleLiveMessage(liveMessage);
                }

                @Override
                public void onTokenExpired() {
                    MLog.log(BaseConst.DEBUG_TAG, "RTM token expired");
                }
            };
        }
        return rtmClientListener;
    }

    @Override
    public void release() {
        // The unregister must come before clearListeners, because it needs the chat listener
        // reference that clearListeners sets to null. inRoom is set to false last, so chat-room
        // sends stop after release.
        unregisterMessageListener();
        clearListeners();
        rtmClientListener = null;
        setInRoom(false);
    }
}
