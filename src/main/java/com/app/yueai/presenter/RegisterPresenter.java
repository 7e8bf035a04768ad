/*
 * Handles phone registration for an IRegisterView. sendVerifyCode requests an SMS code and hands
 * the returned sms_token to the view; register and registerOrLogin then take a token and a code as
 * arguments. Each method opens the view's loading state first and closes it with requestDataFinish
 * on every reply. Failures with a non-empty reason go to requestDataFail.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IRegisterView;

public class RegisterPresenter extends BasePresenter {

	private IRegisterView registerView;

	private IUserController userController;

	public RegisterPresenter(IRegisterView registerView) {
		this.registerView = registerView;
		userController = UserControllerImpl.getInstance();
	}

	@Override
	public IView getView() {
		return registerView;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @param role_id
	 */
	public void sendVerifyCode(String phone, String role_id) {
		registerView.startRequestData();
		userController.sendVerifyCode(phone, role_id,
				new RequestDataCallback<MobileVerifyCodeP>() {
					@Override
					public void dataCallback(MobileVerifyCodeP object) {
						handleVerifyCodeResult(object);
					}

					public void handleVerifyCodeResult(MobileVerifyCodeP codeP) {
						if (checkProtocol(codeP, false)) {
							if (codeP.isErrorNone()) {
								// The token is only handed to the view and is not kept here, so
								// the caller has to pass it back into register or registerOrLogin
								// together with the code the user typed.
								registerView.onVerifyCodeSent(codeP
										.getSms_token());
							} else if (!TextUtils.isEmpty(codeP
									.getError_reason())) {
								registerView.requestDataFail(codeP
										.getError_reason());
							}
						}
						registerView.requestDataFinish();
					}
				});
	}

	/**
	 * 注册接口
	 * 
	 * @param mobile
	 * @param password
	 * @param sms_token
	 * @param sms_code
	 */
	public void register(String mobile, String password, String sms_token,
			String sms_code) {
		registerView.startRequestData();
		// The four arguments are forwarded unchanged; no local check is made on an empty mobile or
		// code, so any validation comes from the server's error reason.
		userController.register(mobile, password, sms_token, sms_code,
				new RequestDataCallback<UserSimpleP>() {
					@Override
					public void dataCallback(UserSimpleP object) {
						handleRegisterResult(object);
					}

					public void handleRegisterResult(UserSimpleP loginP) {
						if (checkProtocol(loginP, false)) {
							if (loginP.isErrorNone()) {
								// A successful registration reports the whole reply to the view
								// and makes no navigation choice, unlike registerOrLogin.
								registerView.onRegisterSuccess(loginP);
							} else if (!TextUtils.isEmpty(loginP
									.getError_reason())) {
								registerView.requestDataFail(loginP
										.getError_reason());
							}
						}
						registerView.requestDataFinish();
					}
				});
	}

	/**
	 * 注册或登录接口
	 * 
	 * @param mobile
	 * @param password
	 * @param sms_token
	 * @param sms_code
	 */
	public void registerOrLogin(String mobile, String password,
			String sms_token, String sms_code) {
		registerView.startRequestData();
		// This uses the controller's login call with the SMS token and code filled in, where
		// LoginPresenter passes empty strings for both.
		userController.login(mobile, password, sms_token, sms_code,
				new RequestDataCallback<UserSimpleP>() {
					@Override
					public void dataCallback(UserSimpleP object) {
						handleRegisterOrLoginResult(object);
					}

					public void handleRegisterOrLoginResult(UserSimpleP loginP) {
						if (checkProtocol(loginP, false)) {
							if (loginP.isErrorNone()) {
								// A successful reply whose error URL contains "update_info" goes
								// to onRegisterComplete, and any other success goes to
								// onUserInfoSaved; LoginPresenter makes the same split.
								if (loginP.getError_url()
										.contains("update_info")) {

									registerView.onRegisterComplete(loginP);
								} else {
									registerView.onUserInfoSaved(loginP);
								}
							} else if (!TextUtils.isEmpty(loginP
									.getError_reason())) {
								registerView.requestDataFail(loginP
										.getError_reason());
							}
						}
						registerView.requestDataFinish();
					}
				});
	}
}
