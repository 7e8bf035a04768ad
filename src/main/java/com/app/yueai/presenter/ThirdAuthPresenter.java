/*
 * Logs in with a third-party account. bindThirdAuth sends the ThirdAuthB through thirdLogin. On
 * success it stores the new session id and marks third-party login in SPManager together with the
 * caller's recordValue. It then either opens the server-supplied error URL as a Weex page or tells
 * the view that authentication succeeded. Unlike the other presenters here, it neither starts nor
 * finishes the view's loading state.
 */
package com.app.yueai.presenter;

import com.app.controller.BaseControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IThirdAuthView;
import com.google.gson.Gson;

public class ThirdAuthPresenter extends BasePresenter {

    private IThirdAuthView thirdAuthView;
    private IUserController userController;

    public ThirdAuthPresenter(IThirdAuthView thirdAuthView) {
        this.thirdAuthView = thirdAuthView;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return thirdAuthView;
    }

    /**
     * 第三方登录接口
     *
     * @param thirdAuth
     */
    public void bindThirdAuth(final ThirdAuthB thirdAuth, final int recordValue) {
        userController.thirdLogin(thirdAuth, new RequestDataCallback<UserSimpleP>() {

            @Override
            public void dataCallback(UserSimpleP object) {
                handleThirdAuthResult(object);
            }

            public void handleThirdAuthResult(final UserSimpleP userSimpleP) {
                // The whole ThirdAuthB is serialized with Gson for the log on every reply, before
                // checkProtocol runs.
                MLog.log("jdoe", "ThirdAuthB:" + new Gson().toJson(thirdAuth));
                if (checkProtocol(userSimpleP, false)) {
                    if (userSimpleP.isErrorNone()) {
                        // The session id is updated before the SPManager writes and before either
                        // navigation branch, so both branches run with the new sid already in
                        // place.
                        getController().getAppController().updateSid(userSimpleP.getSid(), null);
                        SPManager.getInstance().putBoolean("third_auth", true);
                        // "third_auth" is set to true and "third_auth_record" stores recordValue
                        // unchanged, only after a successful reply.
                        SPManager.getInstance().putInt("third_auth_record", recordValue);
                        // A non-empty error URL on a successful reply opens that page, and
                        // onThirdAuthSuccess is then not called.
                        if (!BaseUtils.isEmptyString(userSimpleP.getError_url())) {
                            //打开绑定第三方登录的 weex 页面
                            BaseControllerFactory.getInstance().getAppController().openWeex(userSimpleP.getError_url());
                        } else {
                            thirdAuthView.onThirdAuthSuccess();
                        }
                    } else {
                        // The reason is passed without the emptiness check the other presenters
                        // use before requestDataFail.
                        thirdAuthView.requestDataFail(userSimpleP.getError_reason());
                    }

                }
            }
        });
    }

}
