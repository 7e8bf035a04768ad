/*
 * Backs a settings screen: it refreshes the locally stored signed-in user and logs the account
 * out. Logout runs on the app server first. Only if that succeeds does it log out of the Hyphenate
 * IM client through HXHelper, then notify the ISettingView. The user controller here comes from
 * BaseControllerFactory rather than from UserControllerImpl.getInstance.
 */
package other.my.presenter;

import com.app.controller.BaseControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.hx.main.HXHelper;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.hyphenate.EMCallBack;

import other.my.iview.ISettingView;

public class SettingPresenter extends BasePresenter {
    private ISettingView view = null;
    private IUserController userController;

    public SettingPresenter(ISettingView view) {
        super();
        this.view = view;
        this.userController = BaseControllerFactory.getUserController();
    }

    /**
     * Reloads the signed-in user, so the phone row shows the number the server has now.
     */
    public void loadData() {
        userController.getMyUser(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                if (checkProtocol(object, false) && object.isErrorNone()) {
                    // The reply replaces the locally cached user. Nothing is shown, and failed
                    // replies are ignored.
                    userController.setCurrentLocalUser(object);
                }
            }
        });
    }

    public void logout() {
        view.startRequestData();
        userController.logout(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                // Loading ends before the protocol check, so the view leaves its loading state
                // even when checkProtocol rejects the reply.
                view.requestDataFinish();
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        // The IM logout result is only logged. onSettingSaved runs as soon as
                        // logoutIm returns, not from its callbacks.
                        logoutIm();
                        view.onSettingSaved(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }


    //登出环信
    private void logoutIm() {
        HXHelper.getInstance().logout2(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                MLog.info("XX", "环杏 logout Success");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                MLog.d("XX", "环杏退出报错: code:" + code + ",message:" + message);
            }
        });
    }

    public void release4() {

    }
}
