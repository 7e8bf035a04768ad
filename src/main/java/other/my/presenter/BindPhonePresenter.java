/*
 * Requests SMS codes and binds or changes a phone number for IBindPhoneView. Callers first call
 * requestSmsCode, which hands the server's sms_token to the view, then pass that token with the
 * typed code to bindPhone or changePhone. Each request starts the view's loading state and ends it
 * on every response. Success goes to the matching view callback, and a failure with a non-empty
 * reason goes to requestDataFail.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.presenter.BasePresenter;

import other.my.iview.IBindPhoneView;

public class BindPhonePresenter extends BasePresenter {

    private IBindPhoneView view;
    private IUserController userController;

    public BindPhonePresenter(IBindPhoneView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }


    /**
     * 请求短信验证码
     */
    public void requestSmsCode(String phone, String type) {
        view.startRequestData();
        userController.sendVerifyCode(phone, type, new RequestDataCallback<MobileVerifyCodeP>() {
            @Override
            public void dataCallback(MobileVerifyCodeP object) {
                handleSmsCodeResponse(object);
            }

            public void handleSmsCodeResponse(MobileVerifyCodeP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        // This token is the smsToken value that bindPhone and changePhone expect.
                        view.onSmsTokenReceived(protocol.getSms_token());
                    } else if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        // An error with an empty reason is silent; requestDataFinish still runs.
                        view.requestDataFail(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public void bindPhone(String phone, String smsCode, String smsToken, String pwd) {
        view.startRequestData();
        userController.bindMobile(phone, smsCode, smsToken, pwd, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleBindResponse(object);
            }

            public void handleBindResponse(GeneralResultP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        // The full response is passed on here, while changePhone reports success
                        // with no data.
                        view.onBindSuccess(protocol);
                    } else if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.requestDataFail(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public void changePhone(String phone, String smsCode, String smsToken, String pwd) {
        view.startRequestData();
        // changePhone sends the same four values to the controller's resetPassword rather than
        // bindMobile.
        userController.resetPassword(phone, smsCode, smsToken, pwd, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleChangeResponse(object);
            }

            public void handleChangeResponse(GeneralResultP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        view.onChangeSuccess();
                    } else if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.requestDataFail(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


}
