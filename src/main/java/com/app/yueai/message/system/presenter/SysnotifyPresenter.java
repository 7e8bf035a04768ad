/*
 * Loads chat-list details page by page through the shared user controller and passes each good
 * page to the view. The callback stores each successful page, and loadMore uses it to decide
 * between a new request and a local finish. When no page remains, loadMore posts a message to a
 * handler that ends the loading state without a network call.
 */
package com.app.yueai.message.system.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.yueai.message.system.iview.ISysnotifyView;

public class SysnotifyPresenter extends BasePresenter {
    /**
     * The last page that loaded successfully, or null before the first success. loadMore passes it
     * back to the controller as the cursor for the next request.
     */
    private ChatListDetailsP chatListDetails;
    private ISysnotifyView view;
    private final UserControllerImpl userController;

    public SysnotifyPresenter(ISysnotifyView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return getSysnotifyView();
    }

    public ISysnotifyView getSysnotifyView() {
        return view;
    }


    public void requestChatList(ChatListDetailsP chatListDetailsP) {
        userController.getChatListDetails(chatListDetailsP, 1, new RequestDataCallback<ChatListDetailsP>() {
            @Override
            public void dataCallback(ChatListDetailsP chatListDetailsP) {
                onChatListResult(chatListDetailsP);
            }

            public void onChatListResult(ChatListDetailsP chatListDetailsP) {
                // Loading ends before the result is checked, so the view stops loading even when
                // the response fails the check.
                view.requestDataFinish();
                if (checkCallbackData(chatListDetailsP, false)) {
                    if (chatListDetailsP.isErrorNone()) {
                        SysnotifyPresenter.this.chatListDetails = chatListDetailsP;
                        view.showChatList(chatListDetailsP);
                    } else {
                        view.showToast("user." + chatListDetailsP.getError_code() + "  user.getError_code() " + chatListDetailsP.getError_reason());
                    }
                }
            }
        });
    }

    public void refresh() {
        requestChatList(null);
    }


    // Finishes the loading state asynchronously when there is no further page
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
        }
    };

    public void loadMore() {
        // Example: current_page 3 of total_page 3 goes to the handler. A null cache sends a
        // request with null, just as refresh does.
        if (chatListDetails != null && chatListDetails.getCurrent_page() >= chatListDetails.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            requestChatList(chatListDetails);
        }
    }

    public void markAllRead() {
        // The returned result is never inspected, so the view is not told whether this request
        // succeeded.
        userController.markAllRead(1, new RequestDataCallback<GeneralResultP>());
    }
}
