/*
 * Drives one conversation screen. It pages through the message history with the partner given to
 * setUsers, loads gifts and emoji, and reports sent messages, passing each result to the
 * IChatView. The last page received, chatListDetails, serves two purposes: it is handed back to
 * getChatList with the next request, and it is the source of the end-of-list check. refresh clears
 * it so the next load starts again from the first page. setUsers must run before loadChatList,
 * since the request reads the partner's id.
 */
package chat.presenter;

import chat.controller.ChatController;
import chat.iview.IChatView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

public class ChatPresenter extends BasePresenter {

    /**
     * Last page returned by getChatList. It is null until the first successful load and again
     * after refresh, and it is passed to getChatList with each request.
     */
    private ChatListDetailsP chatListDetails;
    /**
     * Set by refresh and kept true through the load it starts. It is cleared by the next
     * loadChatList that finds a stored page.
     */
    private boolean refreshing = false;
    private UserSimpleP myUser;
    private UserSimpleP partnerUser;
    private IChatView chatView;
    private IUserController userController;
    private LiveController liveController;


    @Override
    public IView getView() {
        return getChatView();
    }

    /**
     * 是否正在刷新
     *
     * @return
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Whether the page received last is the first one (the newest messages), which replaces what
     * the view shows instead of adding older messages to it.
     */
    public boolean isFirstLoad() {
        // A null page also counts as a first load, so this reads true before any reply and right
        // after refresh.
        return chatListDetails == null || chatListDetails.getCurrent_page() <= 1;
    }

    public ChatPresenter(IChatView chatView) {
        this.chatView = chatView;
        userController = UserControllerImpl.getInstance();
        liveController = LiveController.getInstance2();
    }

    public void setUsers(UserSimpleP myUser, UserSimpleP partnerUser) {
        this.myUser = myUser;
        this.partnerUser = partnerUser;
    }

    public IChatView getChatView() {
        return chatView;
    }

    /**
     * 获取聊天信息
     */
    public void loadChatList() {
        // A stored page makes this a load-more request. For example, at page 3 of 3 it shows the
        // no-more toast and ends the request without contacting the server; requestDataFinish is
        // still called so the view learns the request is over.
        if (!BaseUtils.isNull(chatListDetails)) {
            refreshing = false;
            if (chatListDetails.getCurrent_page() >= chatListDetails.getTotal_page()) {
                getChatView().showToast(R.string.txt_no_more);
                getChatView().requestDataFinish();
                return;
            }
        }
        // partnerUser.getId() is read here, so setUsers must have been called first.
        userController.getChatList(chatListDetails, partnerUser.getId(), new RequestDataCallback<ChatListDetailsP>() {
            @Override
            public void dataCallback(ChatListDetailsP p) {
                onChatListLoaded(p);
            }

            public void onChatListLoaded(ChatListDetailsP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        // Only an error-free reply replaces the stored page. After a failed load,
                        // the next call asks for the same page again.
                        chatListDetails = p;
                        getChatView().showChatList(p.getChats(), p.getOther_user(), p.getLive_room_info());
                    } else {
                        getChatView().showToast(p.getError_reason());
                    }
                }
                // Runs on every reply, including ones that checkProtocol rejects.
                getChatView().requestDataFinish();
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        chatListDetails = null;
        this.refreshing = true;
        loadChatList();
    }

    /**
     * 上报消息
     *
     * @param msg
     */
    public void sendMessage(SendMessageP msg) {
        // The view is marked busy first. Only a successful report reaches the view, through
        // showSentMessage, with both the input and the server's reply.
        getChatView().startRequestData();
        ChatController.getInstance().reportMessage(msg, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP input, ReportMessageP p) {
                getChatView().showSentMessage(input, p);
            }

            @Override
            public void onSendFail(SendMessageP input, ReportMessageP p) {

            }
        });
    }


    /**
     * 获取礼物信息
     */
    public void loadGifts() {
        // A fresh, empty GiftInfoP is sent as the request object on each call.
        GiftInfoP p = new GiftInfoP();
        userController.getGiftIndex(p, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP p) {
                onGiftsLoaded(p);
            }

            public void onGiftsLoaded(GiftInfoP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        getChatView().showGift(p);
                    } else {
                        getChatView().showToast(p.getError_reason());
                    }
                }
            }
        });
    }


    /**
     * 删除消息
     *
     * @param partnerId
     */
    public void deleteChat(int partnerId) {

        userController.leaveChat(partnerId, new RequestDataCallback<GeneralResultP>());
    }

    /**
     * 获取表情
     */
    public void loadEmojis() {
        liveController.getEmojiImages("chat", new RequestDataCallback<EmojiP>() {
            @Override
            public void dataCallback(EmojiP p) {
                onEmojisLoaded(p);
            }

            public void onEmojisLoaded(EmojiP p) {
                if (checkProtocol(p, false)) {
                    // The emoji button is hidden both on a server error and when the image list is
                    // empty, so emoji are shown only when at least one image exists.
                    if (p.isErrorNone() && !BaseUtils.isEmptyList(p.getEmoticon_images())) {
                        getChatView().showEmoji(p);
                    } else {
                        getChatView().hideEmojiButton();
                    }
                }
            }
        });
    }
}
