/*
 * Requests user data through getMyUser and hands it to the view. The callback checks the response
 * with checkProtocol and passes a successful one to showUserDetail. A failure's non-empty reason
 * is reported through requestDataFail, and requestDataFinish always follows.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.my.iview.IUserInfoView;

public class UserInfoPresenter extends BasePresenter {
    UserControllerImpl controller;
    private IUserInfoView view;

    public UserInfoPresenter(IUserInfoView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    /**
     * Unlike the guard loads, this does not call startRequestData first, so the view gets only the
     * finish signal.
     */
    public void loadUserInfo() {
        controller.getMyUser(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUserInfo((UserSimpleP) object);
            }

            public void handleUserInfo(UserSimpleP response) {
                if (checkProtocol(response, false)) {
                    if (response.isErrorNone()) {
                        view.showUserDetail(response);
                    } else if (!TextUtils.isEmpty(response.getError_reason())) {
                        view.requestDataFail(response.getError_reason());
                    }
                }
                view.requestDataFinish();
            }

        });
    }

    @Override
    public IView getView() {
        return view;
    }
}
