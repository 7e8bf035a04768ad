/*
 * Runs the phone-binding flow: it requests an SMS code, then binds or changes the phone number,
 * each through its own userController call. Each callback casts the result and checks it with a(p,
 * false). It then reports success to IBindPhoneView or passes a non-empty error reason to
 * requestDataFail, and it always ends with requestDataFinish. requestSmsCode delivers a token to
 * the view, and bindPhone and changePhone each take an sms_token argument alongside the code.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IBindPhoneView;

public class BindPhonePresenter extends BasePresenter{
    private IBindPhoneView view;
    private IUserController userController;

    public BindPhonePresenter(IBindPhoneView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.d();
    }

    @Override
    public IView f() {
        return view;
    }

    /**
     * 获取验证码
     * @param phone
     * @param sms_enabled
     */
    public void requestSmsCode(String phone, String sms_enabled){
        view.startRequestData();
        userController.a(phone,sms_enabled,new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onSmsCodeResult((MobileVerifyCodeP) result);
            }

            public void onSmsCodeResult(MobileVerifyCodeP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        // On success only the SMS token reaches the view, not the whole response.
                        view.onSmsTokenReceived(p.getSms_token());
                    }else {
                        // A failure with an empty reason shows no message, but the loading state
                        // still ends below.
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String phone,String sms_code,String sms_token,String password){
        view.startRequestData();
        // Binding and changing send the same four values through different controller calls, and
        // their callbacks differ only in the success method they invoke.
        userController.c(phone, sms_code, sms_token, password, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onBindResult((GeneralResultP) result);
            }

            public void onBindResult(GeneralResultP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        // Bind success hands the full response to the view, while change success
                        // below passes nothing.
                        view.onBindSuccess(p);
                    }else {
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 修改手机号
     */
    public void changePhone(String phone,String sms_code,String sms_token,String password){
        view.startRequestData();
        userController.d(phone, sms_code, sms_token, password, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onChangeResult((GeneralResultP) result);
            }

            public void onChangeResult(GeneralResultP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        view.onChangeSuccess();
                    }else {
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
