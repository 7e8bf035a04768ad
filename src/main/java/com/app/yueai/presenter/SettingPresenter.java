/*
 * Logs the user out of the app server and then out of the chat service through HXHelper. The
 * controller comes from BaseControllerFactory rather than UserControllerImpl. Chat logout starts
 * only after the server reports success, and its outcome is only logged, never shown to the user.
 */
package com.app.yueai.presenter;

import com.app.controller.BaseControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.hx.main.HXHelper;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.yueai.iview.ISettingView;
import com.hyphenate.EMCallBack;

public class SettingPresenter extends BasePresenter {

    private ISettingView view = null;
    private IUserController controller;

    public SettingPresenter(ISettingView view) {
        this.view = view;
        controller = BaseControllerFactory.getUserController();
    }

    public void init() {
    }

    public void logout() {
        view.startRequestData();
        controller.logout(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleResult(object);
            }

            public void handleResult(GeneralResultP result) {

                // The loading state ends before the result is checked, so it also ends when
                // checkCallbackData rejects the result.
                view.requestDataFinish();
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // Chat logout is started before onSettingResult, and the view notification
                        // does not depend on the chat outcome.
                        logoutChat();
                        view.onSettingResult(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }


    private void logoutChat() {
        // Both outcomes of the chat logout are only written to MLog, the error branch with its
        // code and message, and onProgress is ignored.
        HXHelper.getInstance().logout(true, new EMCallBack(){

            @Override
            public void onSuccess() {
                MLog.info("XX", "环杏 logout Success");
            }

            @Override
            public void onError(int code, String message) {
                MLog.error("XX", "环杏退出报错: code:" + code + ",message:" + message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


}
