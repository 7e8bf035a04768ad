/*
 * Submits identity-card authentication data for an INameAuthView. Three variants use
 * submitIdCardAuth and differ in how they report the reply. submitNameAuth and submitIdCard open
 * the loading state and call showIdCardAuthSuccess on success. resubmitIdCard skips
 * startRequestData and calls showIdCardAuthResult instead. An invalid session is sent to the
 * view's showAuthLoading by overriding BasePresenter's onSessionInvalid hook.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.IdCardsAuthP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.INameAuthView;

public class NameAuthPresenter extends BasePresenter {

	private INameAuthView nameAuthView;

	UserControllerImpl userController;

	public NameAuthPresenter(INameAuthView nameAuthView) {
		this.nameAuthView = nameAuthView;
		userController = UserControllerImpl.getInstance();
	}

	public void submitNameAuth(IdCardsAuthP idCardAuthP) {

		nameAuthView.startRequestData();
		userController.submitIdCardAuth(idCardAuthP,
				new RequestDataCallback<IdCardsAuthP>() {

					@Override
					public void dataCallback(IdCardsAuthP object) {
						handleNameAuthResult(object);
					}

					public void handleNameAuthResult(IdCardsAuthP idCardAuthP) {

						if (checkProtocol(idCardAuthP,false)) {
							if (idCardAuthP.isErrorNone()) {
								nameAuthView
										.showIdCardAuthSuccess(idCardAuthP);
							} else if (idCardAuthP.getError_code() == -7) {
								if (!TextUtils.isEmpty(idCardAuthP
										.getError_reason())) {
									nameAuthView
											.showAuthError(idCardAuthP.getError_reason());
								}
							} else {
								idCardAuthP.getError_code();
							}
							// This runs after every branch, including success, so a successful
							// reply that carries a reason also triggers requestDataFail.
							if (!TextUtils.isEmpty(idCardAuthP
									.getError_reason())) {
								nameAuthView.requestDataFail(idCardAuthP
										.getError_reason());
							}
						}
						// Runs for every reply, including one checkProtocol rejects, so the
						// loading state opened above is always closed.
						nameAuthView.requestDataFinish();
					}
				});
	}

	/**
	 * 提交证件认证信息
	 * 
	 */
	public void submitIdCard(IdCardsAuthP idCardAuthP) {

		nameAuthView.startRequestData();
		userController.submitIdCardAuth(idCardAuthP,
				new RequestDataCallback<IdCardsAuthP>() {
					@Override
					public void dataCallback(IdCardsAuthP object) {
						handleSubmitIdCardResult(object);
					}

					public void handleSubmitIdCardResult(IdCardsAuthP idCardAuthP) {

						if (checkProtocol(idCardAuthP,false)) {
							if (idCardAuthP.isErrorNone()) {
								nameAuthView
										.showIdCardAuthSuccess(idCardAuthP);
							}
							// As in submitNameAuth, this is separate from the success check, so a
							// reason on any reply is reported as a failure.
							if (!TextUtils.isEmpty(idCardAuthP
									.getError_reason())) {
								nameAuthView.requestDataFail(idCardAuthP
										.getError_reason());
							}
						}
						nameAuthView.requestDataFinish();
					}
				});
	}
	
	
	/**
	 * 提交证件认证信息
	 * 
	 */
	public void resubmitIdCard(IdCardsAuthP idCardAuthP) {
		// No startRequestData is called here, yet requestDataFinish is still called at the end of
		// every reply.
		userController.submitIdCardAuth(idCardAuthP,
				new RequestDataCallback<IdCardsAuthP>() {
					@Override
					public void dataCallback(IdCardsAuthP object) {
						handleResubmitIdCardResult(object);
					}

					public void handleResubmitIdCardResult(IdCardsAuthP idCardAuthP) {

						if (checkProtocol(idCardAuthP,false)) {
							if (idCardAuthP.isErrorNone()) {
								nameAuthView
										.showIdCardAuthResult(idCardAuthP);
							}
							if (!TextUtils.isEmpty(idCardAuthP
									.getError_reason())) {
								nameAuthView.requestDataFail(idCardAuthP
										.getError_reason());
							}
						}
						nameAuthView.requestDataFinish();
					}
				});
	}

	@Override
	public IView getView() {
		return nameAuthView;
	}

	@Override
	public void onSessionInvalid(BaseProtocol protocol) {
		nameAuthView.showAuthLoading();
	}

}
