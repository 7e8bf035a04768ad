/*
 * Fetches the user's info once and shows it on IUserInfoView.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IUserInfoView;

public class UserInfoPresenter extends BasePresenter {

    private IUserInfoView view;
    UserControllerImpl controller;

    public UserInfoPresenter(IUserInfoView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    public void loadUserInfo() {
        // No startRequestData precedes this request, but requestDataFinish is still sent after the
        // reply. Success calls showUserDetail. An error goes to requestDataFail only when its
        // reason is non-empty; otherwise it produces no message.
        controller.getUserInfo(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                handleResult(object);
            }

            public void handleResult(UserSimpleP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showUserDetail(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    @Override
    public IView getIView() {
        return view;
    }
}
