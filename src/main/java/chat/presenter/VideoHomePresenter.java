/*
 * Presenter for a user's video home page. It loads the user card for the id given through
 * setUserId and reports outgoing messages through ChatController. setUserId must come before
 * loadUserInfo, because the id is otherwise the int default 0.
 */
package chat.presenter;

import chat.controller.ChatController;
import chat.iview.IVideoHomeView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

public class VideoHomePresenter extends BasePresenter {
    private IVideoHomeView view;
    private IUserController userController;
    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public VideoHomePresenter(IVideoHomeView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return getVideoHomeView();
    }

    public IVideoHomeView getVideoHomeView() {
        return view;
    }

    public void loadUserInfo() {
        view.startRequestData();
        // The card is requested for whichever id was last set.
        this.userController.getUserCard(userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUserInfo((UserSimpleP) object);
            }

            private void handleUserInfo(UserSimpleP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.showUser(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
                // The loading state ends after every reply, including one that fails
                // checkProtocol.
                view.requestDataFinish();
            }
        });
    }

    /**
     * Reports the message through ChatController and shows the sent message with the server's
     * report on success. The failure callback is empty, so the view gets nothing in that case.
     */
    public void sendMessage(SendMessageP p) {
        getVideoHomeView().startRequestData();
        ChatController.getInstance().reportMessage(p, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessageP, ReportMessageP reportMessageP) {
                getVideoHomeView().showSentMessage(sendMessageP, reportMessageP);
            }

            @Override
            public void onSendFailure(SendMessageP sendMessageP, ReportMessageP reportMessageP) {

            }
        });
    }
}
