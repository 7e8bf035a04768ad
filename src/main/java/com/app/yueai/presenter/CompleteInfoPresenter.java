/*
 * Saves the user's completed profile through userController and tells ICompleteInfoView when that
 * succeeds. The view is reached through getView, which f also returns.
 */
package com.app.yueai.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.ICompleteInfoView;

public class CompleteInfoPresenter extends BasePresenter{
    private ICompleteInfoView view;
    private IUserController userController;

    @Override
    public IView f() {
        return getView();
    }

    public CompleteInfoPresenter(ICompleteInfoView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.d();
    }

    public ICompleteInfoView getView() {
        return view;
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserSimpleP user) {
        getView().startRequestData();
        userController.a(user, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onSaveResult((UserSimpleP) result);
            }

            public void onSaveResult(UserSimpleP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        getView().onInfoCompleted();
                    }else {
                        // The reason is toasted without an emptiness check, so a failure with an
                        // empty reason still calls showToast.
                        getView().showToast(p.getError_reason());
                    }
                }
                // Runs whether or not a(p, false) passed, so the loading state started above
                // always ends.
                getView().requestDataFinish();
            }
        });
    }
}
