/*
 * Fetches one user's guard ranking through UserControllerImpl and shows it on an
 * IGuardRankingView, toasting a non-empty error reason on failure. The view's loading state is
 * started before the request and finished after every reply.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IGuardRankingView;
import com.app.model.protocol.GuardsP;
import com.app.presenter.BasePresenter;

public class GuardRankingPresenter extends BasePresenter {

    private IGuardRankingView view;
    private UserControllerImpl userController;


    public GuardRankingPresenter(IGuardRankingView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public void loadGuardRanking(int userId) {
        view.startRequestData();
        // The list kind is fixed to "guard_me"; only userId varies between calls.
        userController.getGuards(userId, "guard_me", new RequestDataCallback<GuardsP>() {
            @Override
            public void dataCallback(GuardsP obj) {
                handleResult(obj);
            }

            public void handleResult(GuardsP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        view.showGuardRanking(responseP);
                    } else {
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            view.showToast(responseP.getError_reason());
                        }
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
