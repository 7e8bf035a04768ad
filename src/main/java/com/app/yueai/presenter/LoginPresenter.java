/*
 * Handles password login for an ILoginView. It opens the view's loading state, sends the
 * credentials through the shared user controller, and routes the reply to one of three view
 * callbacks. A successful reply whose error URL contains "update_info" goes to the
 * profile-completion callback instead of the success toast and onLoginSuccess. The loading state
 * is closed on every reply.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.ILoginView;

public class LoginPresenter extends BasePresenter {

    private ILoginView loginView;

    private IUserController userController;

    public LoginPresenter(ILoginView loginView) {
        this.loginView = loginView;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return loginView;
    }

    public void login(String username, String password) {
        loginView.startRequestData();
        // The two empty strings fill the SMS token and code slots that
        // RegisterPresenter.registerOrLogin fills with real values, so this is the password-only
        // form of the same login request.
        userController.login(username, password, "", "",
                new RequestDataCallback<UserSimpleP>() {

                    @Override
                    public void dataCallback(UserSimpleP simpleP) {
                        handleLoginResult(simpleP);
                    }

                    public void handleLoginResult(UserSimpleP simpleP) {

                        // When checkProtocol rejects the reply, no result callback fires, but
                        // requestDataFinish below still runs so the loading state is closed.
                        if (checkProtocol(simpleP, false)) {
                            if (simpleP.isErrorNone()) {
                                if (simpleP.getError_url().contains("update_info")) { //需补充资料
                                    loginView.onUserInfoLoaded(simpleP);
                                } else {
                                    // getView returns loginView, so this cast requires the view to
                                    // be a CoreActivity in order to reach its Resources for the
                                    // success text.
                                    loginView.showToast(((CoreActivity) getView()).getResources().getString(R.string.txt_login_success));
                                    // The toast is shown before onLoginSuccess, so the message
                                    // appears even if the view leaves the screen in that callback.
                                    loginView.onLoginSuccess(simpleP);
                                }
                            } else if (!TextUtils.isEmpty(simpleP.getError_reason())) {
                                // An error reply with an empty reason reaches the view only
                                // through requestDataFinish.
                                loginView.requestDataFail(simpleP.getError_reason());
                            }
                        }
                        loginView.requestDataFinish();
                    }
                });
    }
}
