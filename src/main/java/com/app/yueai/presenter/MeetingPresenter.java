/*
 * Fetches the home configuration and passes it to three places: the shared UserControllerImpl, the
 * IMeetingView, and two static counts in BaseConstants.
 */
package com.app.yueai.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.HomeConfigP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseConstants;
import com.app.yueai.iview.IMeetingView;

public class MeetingPresenter extends BasePresenter {

    private IMeetingView view;
    private IUserController controller;

    @Override
    public IView getIView() {
        return getView();
    }

    public MeetingPresenter(IMeetingView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    public IMeetingView getView() {
        return view;
    }

    /**
     * Neither startRequestData nor requestDataFinish is sent. On an error reply the reason is
     * toasted and nothing is stored.
     */
    public void loadHomeConfig() {
        controller.getHomeConfig(new RequestDataCallback<HomeConfigP>() {

            @Override
            public void dataCallback(HomeConfigP p) {
                handleResult(p);
            }

            public void handleResult(HomeConfigP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        UserControllerImpl.getInstance().setHomeConfig(result);
                        getView().showHomeConfig(result);
                        // Each static count changes only when the reply carries a positive value,
                        // so zero or a negative value keeps whatever BaseConstants held before.
                        if (result.getLive_ormosia_num() > 0) {
                            BaseConstants.liveOrmosiaNum = result.getLive_ormosia_num();
                        }
                        if (result.getApply_up_ormosia_num() > 0) {
                            BaseConstants.applyUpOrmosiaNum = result.getApply_up_ormosia_num();
                        }
                    } else {
                        getView().showToast(result.getError_reason());
                    }
                }
            }

        });
    }
}
