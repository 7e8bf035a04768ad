/*
 * Loads the paged conversation list and deletes single conversations. The chatList field is both
 * the last page shown and the cursor passed back to getChatList. clearChatList sets it to null, so
 * the next load starts fresh. loadChatList makes no request once the cached list reports its last
 * page. removeChatUser starts the loading state, deletes by user id, and on success hands the same
 * user object back to the view.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IMessageView;

public class MessagePresenter extends BasePresenter {


    private IUserController userController;
    private IMessageView view;
    /**
     * Null until the first successful load or after clearChatList; each successful response
     * replaces it.
     */
    private ChatListP chatList;

    @Override
    public IView getView() {
        return getMessageView();
    }

    public MessagePresenter(IMessageView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public IMessageView getMessageView() {
        return view;
    }

    public void clearChatList() {
        chatList = null;
    }

    public void loadChatList(final boolean isRefresh) {
        // Example: a cached current_page 4 of total_page 4 only ends loading. A list that
        // BaseUtils.isEmpty treats as empty always sends the request, so a refresh after
        // clearChatList reloads.
        if (!BaseUtils.isEmpty(chatList) && chatList.getCurrent_page() >= chatList.getTotal_page()) {
            getMessageView().requestDataFinish();
        } else {
            userController.getChatList(chatList, new RequestDataCallback<ChatListP>() {
                @Override
                public void dataCallback(ChatListP chatListP) {
                    onChatListResult(chatListP);
                }

                public void onChatListResult(ChatListP chatListnew) {
                    if (checkCallbackData(chatListnew, false)) {
                        if (chatListnew.isErrorNone()) {
                            chatList = chatListnew;
                            // The isRefresh flag from the original call and the response's tip
                            // text go to the view together with the list.
                            getMessageView().showChatList(isRefresh,chatListnew.getOrmosia_tip(), chatList);
                        } else {
                            // Unlike the delete path, the error reason is shown as a toast even
                            // when it is empty.
                            getMessageView().showToast(chatListnew.getError_reason());
                        }
                    }
                    getMessageView().requestDataFinish();
                }
            });
        }
    }


    public void removeChatUser(final ChatListP.User chatUser) {
        // Paired with the requestDataFinish call in the callback, which runs for every response.
        getMessageView().startRequestData();
        userController.deleteChatUser(chatUser.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                onRemoveResult(generalResultP);
            }

            public void onRemoveResult(GeneralResultP accurateSearchP) {
                if (checkCallbackData(accurateSearchP, false)) {
                    if (accurateSearchP.isErrorNone()) {
                        getMessageView().showChatUser(chatUser);
                    } else if (!TextUtils.isEmpty(accurateSearchP.getError_reason())) {
                        getMessageView().requestDataFail(accurateSearchP.getError_reason());
                    }
                }
                getMessageView().requestDataFinish();
            }
        });
    }

}
