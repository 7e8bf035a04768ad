/*
 * Presenter for a one-to-one video chat screen. It reports call status to the server and relays
 * the returned text as a Hyphenate instant message plus an EventBus event. It also loads gifts,
 * call info, ormosia data and the other user's profile, and sends gifts that are then broadcast as
 * JSON over the Agora RTM channel. Call info, ormosia and rating requests all use the chat id of
 * the PhoneChatP given to setPhoneChat, so that setter has to run first. loadVideoCallInfo and
 * loadOrmosiaInfo return quietly while it is unset. Results and loading state are pushed to the
 * IVideoChatView.
 */
package chat.presenter;

import chat.ChatUtils;
import chat.iview.IVideoChatView;

import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.EventBusModel;
import com.app.iview.IView;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

public class VideoChatPresenter extends Presenter {
    private IVideoChatView view;
    private IUserController userController;
    private LiveController liveController;
    /**
     * Read once in the constructor; loadUserInfo compares requested ids against this user's id, so
     * a later account change is not reflected here.
     */
    private UserSimpleP currentUser;

    public static final int CODE_CHAT = 1;
    /**
     * Code placed on the EventBusModel that sendTextMessage posts after relaying a call report.
     */
    public static final int CODE_VIDEO_CALL = 2;
    /**
     * Source of the chat id for call info, ormosia and rating requests; it stays null until
     * setPhoneChat is called.
     */
    private PhoneChatP phoneChat;

    public VideoChatPresenter(IVideoChatView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
        this.liveController = LiveController.getInstance();
        this.currentUser = userController.getCurrentLocalUser();
    }

    @Override
    public IView getView() {
        return getVideoChatView();
    }

    public IVideoChatView getVideoChatView() {
        return view;
    }

    public void setPhoneChat(PhoneChatP phoneChat) {
        this.phoneChat = phoneChat;
    }

    /**
     * Reports the call status for callId to the server, then turns the chat record in the reply
     * into an outgoing text message to that record's emchat_id.
     */
    public void sendTextMessage(String callId, int status) {
        this.userController.reportVideoCall(callId, status, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleChatReport((ReportMessageP) object);
            }

            private void handleChatReport(ReportMessageP reportMessageP) {
                if (checkProtocol(reportMessageP, false)) {
                    if (reportMessageP != null && reportMessageP.isErrorNone()) {
                        final String content = reportMessageP.getChat().getContent();
                        // The numeric emchat_id from the reply is converted to a string and used
                        // as the recipient.
                        EMMessage message = EMMessage.createTxtSendMessage(content
                                , String.valueOf(reportMessageP.getChat().getEmchat_id()));
                        message.setAttribute("content", content);
                        // The raw content is copied into an attribute and the message is tagged
                        // with chat_support_type video_call, in addition to the text body.
                        message.setAttribute("chat_support_type","video_call");
                        EMClient.getInstance().chatManager().sendMessage(message);
                        // Sending is followed by saving the same message to the local chat store,
                        // so it also shows in the local conversation.
                        EMClient.getInstance().chatManager().saveMessage(message);
                        // Other subscribers learn of the message through EventBus, which carries
                        // the code, recipient and content rather than the message object.
                        EventBusModel model = new EventBusModel();
                        model.setCode( CODE_VIDEO_CALL);
                        model.setEmchat_id(message.getTo());
                        model.setContent(content);
                        EventBus.getDefault().post(model);
                    }
                }
            }
        });
    }

    public void loadGiftInfo() {
        GiftInfoP p = new GiftInfoP();
        p.setSrc(6);
        userController.getGiftInfo(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleGiftInfo((GiftInfoP) object);
            }

            private void handleGiftInfo(GiftInfoP giftInfoP) {
                if (checkProtocol(giftInfoP, false)) {
                    if (giftInfoP.isErrorNone()) {
                        view.showGift(giftInfoP);
                    } else {
                        view.showToast(giftInfoP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Starts the loading state, then sends a paid gift through LiveController.
     */
    public void sendGift(GivingGiftP p, final boolean interestGift) {
        getVideoChatView().startRequestData();
        LiveController.getInstance().sendGift(p, new SendGiftMessageListener() {
            // On success, the result is shown, the interest flag is stamped onto the gift data and
            // a send_gift message carrying it goes out on the channel.
            @Override
            public void onGiftSuccess(GivingGiftP givingGiftP) {
                view.showGivingGift(givingGiftP);
                LiveMessage liveMessage = new LiveMessage("send_gift");
                // If the reply has no gift data, the flag is skipped and the channel message
                // carries a null gift.
                if (givingGiftP.getData() != null) {
                    givingGiftP.getData().setIs_interest_gift(interestGift);
                }
                liveMessage.setGift(givingGiftP.getData());
                sendLiveMessage(liveMessage);
            }

            @Override
            public void onGiftFailure(GivingGiftP givingGiftP) {
                // Error code -2 opens the recharge dialog; any other failure code is not handled
                // here.
                if (givingGiftP.getError_code() == -2) {
                    ChatUtils.showRechargeDialog();
                }
            }
        });
    }

    /**
     * Uses the same success and failure handling as sendGift, but the gift comes from the backpack
     * request.
     */
    public void sendGiftBack(final GivingBackP p, final boolean interestGift) {
        getVideoChatView().startRequestData();
        LiveController.getInstance().sendBackpackGift(p, new SendGiftMessageListener() {
            @Override
            public void onGiftSuccess(GivingGiftP givingGiftP) {
                view.showGivingGift(givingGiftP);
                LiveMessage liveMessage = new LiveMessage("send_gift");
                if (givingGiftP.getData() != null) {
                    givingGiftP.getData().setIs_interest_gift(interestGift);
                }
                liveMessage.setGift(givingGiftP.getData());
                sendLiveMessage(liveMessage);
            }

            @Override
            public void onGiftFailure(GivingGiftP givingGiftP) {
                if (givingGiftP.getError_code() == -2) {
                    ChatUtils.showRechargeDialog();
                }
            }
        });
    }

    public void loadVideoCallInfo() {
        if (BaseUtils.isNull(phoneChat)) {
            return;
        }
        // Only the call-info path ends its loading state in every case; requestDataFinish runs
        // after the reply whether or not checkProtocol passes.
        getVideoChatView().startRequestData();
        userController.getVideoCallInfo(phoneChat.getChat_id(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleVideoCallInfo((VideoCallInfoP) object);
            }

            private void handleVideoCallInfo(VideoCallInfoP videoCallInfoP) {
                if (checkProtocol(videoCallInfoP, false)) {
                    if (videoCallInfoP.isErrorNone()) {
                        getVideoChatView().showCallInfo(videoCallInfoP);
                    } else {
                        getVideoChatView().showToast(videoCallInfoP.getError_reason());
                    }
                }
                getVideoChatView().requestDataFinish();
            }
        });
    }

    public void loadOrmosiaInfo() {
        if (BaseUtils.isNull(phoneChat)) {
            return;
        }
        // No loading state is started, and the reply reaches showOrmosia whenever checkProtocol
        // passes, with no separate isErrorNone branch.
        userController.getVideoCallOrmosia(phoneChat.getChat_id(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleOrmosiaInfo((OrmosiaAndNumP) object);
            }

            private void handleOrmosiaInfo(OrmosiaAndNumP ormosiaAndNumP) {
                if (checkProtocol(ormosiaAndNumP, false)) {
                    getVideoChatView().showOrmosia(ormosiaAndNumP);
                }
            }
        });
    }

    /**
     * Sends the satisfaction rating for the current chat. phoneChat must already be set. The
     * anonymous callback overrides nothing, so the reply is not acted on here.
     */
    public void setCallStatus(int satisfactionLevel) {
        userController.evaluateMatchmaker(phoneChat.getChat_id(), satisfactionLevel, new RequestDataCallback<OrmosiaAndNumP>() {

        });
    }

    /**
     * 送消息
     */
    public void sendLiveMessage(LiveMessage msg) {
        if (msg == null) {
            return;
        }
        // The message is serialized with a new Gson instance and sent as a JSON string to the
        // current RTM channel.
        RTMAgoraHelper.getInstance().sendChannelMessage(new Gson().toJson(msg));

    }

    public void sendRoomCommand(String roomId, int gameStatus) {
        // Forwards gameStatus and roomId to uploadRoomScreenShot, with 0 as the first argument and
        // an empty string as the last.
        this.liveController.uploadRoomScreenShot(0, gameStatus, roomId, "");
    }

    public void loadUserInfo(final int userId) {
        getVideoChatView().startRequestData();
        // For the current user's own id no request is made, and the loading state is ended
        // here.
        if (userId == currentUser.getId()) {
            getVideoChatView().requestDataFinish();
            return;
        }
        // Other users are fetched as a matchmaker user, with "1v1" and 0 as the fixed first two
        // arguments.
        this.liveController.getMatchMakerUser("1v1", 0, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUserInfo(object);
            }

            private void handleUserInfo(Object object) {
                // The loading state ends before the reply is inspected. A null or error reply
                // leaves the view unchanged and shows no toast.
                getVideoChatView().requestDataFinish();
                if (object != null) {
                    UserSimpleP userSimpleP = (UserSimpleP) object;
                    if (userSimpleP.isErrorNone()) {
                        getVideoChatView().showUser(userSimpleP);//显示个人信息
                    }
                }
            }

        });
    }
}
