/*
 * Loads the current user's profile into an edit screen and saves changes back through the user
 * controller. Both calls wrap the request in startRequestData and requestDataFinish, and they
 * either show the result or toast the reason of a server error.
 */
package com.app.yueai.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IEditProfileView;

public class EditProfilePresenter extends BasePresenter {

    IEditProfileView view;
    IUserController controller;

    public EditProfilePresenter(IEditProfileView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * Shows the profile only when checkCallbackData accepts the result and the result reports no
     * error. requestDataFinish runs in every case, including when the result is rejected.
     */
    public void loadProfile() {
        view.startRequestData();
        controller.getSelfInfo(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                handleResult(object);
            }

            public void handleResult(UserSimpleP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showProfile(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Sends the edited user to updateUserInfo. Success calls onSaveSuccess, which takes no
     * arguments, so the returned profile is not forwarded to the view.
     */
    public void saveProfile(UserSimpleP user) {
        view.startRequestData();
        controller.updateUserInfo(user, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                handleResult(object);
            }

            public void handleResult(UserSimpleP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onSaveSuccess();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
