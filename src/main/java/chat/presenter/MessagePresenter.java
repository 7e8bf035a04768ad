/*
 * Feeds the conversation list screen. loadChatList pages through all conversations with
 * getChatListTogether, deleteChat removes one partner, and loadUnreadCount fetches the total
 * unread number. chatList holds the last page, used for the next request and for the end-of-list
 * check. To start again from the first page, call clearChatList before loadChatList(true), because
 * the refresh argument is only passed on to the view.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IMessageView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;

public class MessagePresenter extends BasePresenter {

    private IMessageView messageView;
    private IUserController userController;
    /**
     * Null before the first load and after clearChatList.
     */
    private ChatListP chatList;

    @Override
    public IView getView() {
        return getMessageView();
    }


    public MessagePresenter(IMessageView messageView) {
        this.messageView = messageView;
        userController = UserControllerImpl.getInstance();
    }

    public IMessageView getMessageView() {
        return messageView;
    }

    public void clearChatList() {
        this.chatList = null;
    }

    public void loadChatList(final boolean refresh) {
        // Once the stored page is the last one (for example, 2 of 2), the call ends the request
        // without a toast or a network call. A refresh without clearChatList stops here as well.
        if (!BaseUtils.isNull(chatList)
                && chatList.getCurrent_page() >= chatList
                .getTotal_page()) {
            getMessageView().requestDataFinish();
            return;
        }
        userController.getChatListTogether(chatList, new RequestDataCallback<ChatListP>() {
            @Override
            public void dataCallback(ChatListP p) {
                onChatListLoaded(p);
            }

            public void onChatListLoaded(ChatListP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        // Stored before the view is updated, so the view receives the new page
                        // object.
                        chatList = p;
                        // The reply's getOrmosia_tip value is passed along unchanged, together
                        // with the refresh argument.
                        getMessageView().showChatList(refresh,
                                p.getOrmosia_tip(), chatList);
                    } else {
                        getMessageView().showToast(p.getError_reason());
                    }
                }
                getMessageView().requestDataFinish();
            }
        });
    }

    /**
     * The same user object captured here is handed back to showUser when deletion succeeds.
     */
    public void deleteChat(final ChatListP.User user) {
        getMessageView().startRequestData();
        userController.deleteChatUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                onUserDeleted(p);
            }

            public void onUserDeleted(GeneralResultP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        getMessageView().showUser(user);
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        getMessageView()
                                .requestDataFail(p.getError_reason());
                    }
                }
                getMessageView().requestDataFinish();
            }
        });
    }

    /**
     * Runs without startRequestData or requestDataFinish; only a successful reply reaches the
     * view.
     */
    public void loadUnreadCount() {
        userController.getTotalUnreadNum(new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP p) {
                onUnreadCountLoaded(p);
            }

            public void onUnreadCountLoaded(OrmosiaAndNumP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        messageView.showUnread(p.getTotal_unread_num());
                    }
                }
            }
        });
    }
}
