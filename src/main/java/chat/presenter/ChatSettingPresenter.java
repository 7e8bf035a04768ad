/*
 * Backs the chat settings screen with three operations. Each takes a user id, marks the view busy
 * with startRequestData, calls one UserControllerImpl method, and calls requestDataFinish when the
 * reply arrives. Every reply passes through checkProtocol first. The view state changes only when
 * the server reports no error, while the server's reason text is shown as a toast.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IChatSettingView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

public class ChatSettingPresenter extends BasePresenter {
    private IChatSettingView chatSettingView;
    private UserControllerImpl userController;

    public ChatSettingPresenter(IChatSettingView chatSettingView) {
        this.chatSettingView = chatSettingView;
        userController = UserControllerImpl.getInstance();
    }

    /**
     * ischeck is applied to the switch only after removeBlack succeeds, so a failed call leaves
     * the switch as it was.
     */
    public void updateSetting(boolean ischeck, int userId) {
        chatSettingView.startRequestData();
        userController.removeBlack(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                onSettingUpdated(p);
            }

            public void onSettingUpdated(GeneralResultP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        chatSettingView.setSwitchState(ischeck);
                    }
                    // Runs on success too, and even when the reason is empty; the other two
                    // methods here skip an empty reason.
                    chatSettingView.showToast(p.getError_reason());
                }
                // Reached on every reply, including ones that checkProtocol rejects, so the busy
                // state set at the start is always ended.
                chatSettingView.requestDataFinish();
            }
        });
    }

    public void clearHistory(int userId) {
        chatSettingView.startRequestData();
        userController.clearChatList(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                onHistoryCleared(p);
            }

            public void onHistoryCleared(GeneralResultP p) {
                // There is no success branch. The screen only sees a toast when the reply carries
                // a non-empty reason, and then the request ends.
                if (checkProtocol(p, false)
                        && !TextUtils.isEmpty(p.getError_reason())) {
                    chatSettingView.showToast(p.getError_reason());
                }
                chatSettingView.requestDataFinish();
            }
        });
    }

    /**
     * name is the remark sent to the server. On success, that same string is passed to
     * showMessage, not a value taken from the reply.
     */
    public void updateRemark(int userId, String name) {
        chatSettingView.startRequestData();
        userController.setFriendNote(userId, name, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                onRemarkUpdated(p);
            }

            public void onRemarkUpdated(GeneralResultP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        chatSettingView.showMessage(name);
                    }
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        chatSettingView.showToast(p.getError_reason());
                    }
                }
                chatSettingView.requestDataFinish();
            }
        });
    }

    @Override
    public IView getView() {
        return chatSettingView;
    }
}
