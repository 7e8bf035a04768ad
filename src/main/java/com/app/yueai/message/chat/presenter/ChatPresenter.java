/*
 * Connects a chat screen to the user controller. Most request methods hand the controller a
 * callback that checks the result with the base presenter's checkCallbackData and then routes the
 * data or an error prompt to IChatView. History is paged: the last page received is kept in
 * chatList and decides whether another request is needed. setUsers must run before loadChatList,
 * which reads the other user's id. Loading history, sending and toggling a block end the view's
 * loading state in their callbacks, whatever the result.
 */
package com.app.yueai.message.chat.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;
import com.app.yueai.message.chat.iview.IChatView;

public class ChatPresenter extends BasePresenter {

    private IChatView view;
    private IUserController userController;

    @Override
    public IView getView() {
        return getChatView();
    }

    public ChatPresenter(IChatView view) {
        this.view = view;
        // Uses the shared controller instance rather than creating one per screen.
        userController = UserControllerImpl.getInstance();
    }

    public IChatView getChatView() {
        return view;
    }

    private UserSimpleP myUser;
    private UserSimpleP otherUser;

    public void setUsers(UserSimpleP myUser, UserSimpleP otherUser) {
        this.myUser = myUser;
        this.otherUser = otherUser;
    }

    /**
     * Last history page received. It is null until the first successful load and is handed back to
     * the controller on each later request.
     */
    private ChatListDetailsP chatList;

    public void loadChatList() {
        boolean noNeed = false;
        // Paging stops once the stored page has reached the last one. For example, current_page 3
        // with total_page 3 returns here without a request, while the first call, with no page
        // stored, fetches.
        if (!BaseUtils.isEmpty(chatList)) {
            noNeed = (chatList.getCurrent_page() >= chatList.getTotal_page());
        }
        if (noNeed) {
            // The view is still told loading is over, so any loading indicator it started is
            // cleared.
            getChatView().requestDataFinish();
            return;
        }

        userController.getChatDetails(chatList, otherUser.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleChatList((ChatListDetailsP) obj);
            }

            public void handleChatList(ChatListDetailsP p) {
                if (ChatPresenter.this.checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        // Only an accepted, error-free page replaces the stored one, so a failed
                        // request leaves the paging position unchanged.
                        ChatPresenter.this.chatList = p;
                        ChatPresenter.this.getChatView().showChatList(p.getChats(), p.getOther_user());
                    } else {
                        ChatPresenter.this.getChatView().showToast(p.getError_reason());
                    }
                }
                // Runs even when checkCallbackData rejects the result.
                ChatPresenter.this.getChatView().requestDataFinish();
            }
        });
    }

    public void sendMessage(final SendMessageP sendMessageP) {
        getChatView().startRequestData();
        userController.sendMessage(sendMessageP, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleSendResult((ReportMessageP) obj);
            }

            public void handleSendResult(ReportMessageP p) {
                if (ChatPresenter.this.checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        // The server's creation time replaces the local time on the request object
                        // before the view receives it.
                        if (!BaseUtils.isEmpty(p))
                            if (!BaseUtils.isEmpty(p.getChat()))
                                sendMessageP.setNow_at(p.getChat().getCreated_at());
                        ChatPresenter.this.getChatView().onMessageSent(sendMessageP, p);
                    } else if (p.getError_code() == -2) {
                        ChatPresenter.this.getChatView().showLoginRequired();
                    } else if (p.getError_code() == -3) {
                        ChatPresenter.this.getChatView().showVipRequired();
                    } else if (p.getError_code() == -4) {
                        ChatPresenter.this.getChatView().showNeedCoins(p.getNeed_ormosia());
                    } else {
                        ChatPresenter.this.getChatView().showToast(p.getError_reason());
                    }
                }
                ChatPresenter.this.getChatView().requestDataFinish();
            }
        });
    }

    public void loadGifts() {
        // A new, empty request object is passed. Unlike loading history, sending and blocking,
        // this request neither starts nor finishes the view's loading state.
        GiftInfoP p = new GiftInfoP();
        userController.getGiftInfo(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleGiftInfo((GiftInfoP) obj);
            }

            public void handleGiftInfo(GiftInfoP p) {
                if (ChatPresenter.this.checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        ChatPresenter.this.getChatView().showGiftInfo(p);
                    } else
                        ChatPresenter.this.getChatView().showToast(p.getError_reason());
                }
            }
        });
    }

    public void blockUser(int id) {
        // The result is not examined; the callback is a bare RequestDataCallback instance.
        userController.blockUser(id, new RequestDataCallback<GeneralResultP>());
    }

    public void setBlocked(final boolean blocked, int id) {
        getChatView().startRequestData();
        userController.toggleBlock(id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleBlockResult((GeneralResultP) obj);
            }

            public void handleBlockResult(GeneralResultP p) {
                if (ChatPresenter.this.checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        // The new state comes from the caller's blocked argument, not from the
                        // response.
                        ChatPresenter.this.getChatView().setBlockState(blocked);
                    }
                    // The server's message is toasted on success and failure alike.
                    ChatPresenter.this.getChatView().showToast(p.getError_reason());
                }
                ChatPresenter.this.getChatView().requestDataFinish();
            }
        });
    }

}
