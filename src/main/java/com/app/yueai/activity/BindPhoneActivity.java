/*
 * Lets the user bind a phone number to the account (entry 3) or take the change path (any other
 * entry), using a phone number, a password and an SMS code. Text watchers enable the submit button
 * only while all three fields hold text. Tapping the code link asks the presenter for an SMS
 * token; onSmsTokenReceived stores it and starts a 60-second countdown that locks the link. Submit
 * checks the password length and that a token has arrived, then gives the presenter both the typed
 * code and the stored token. The success callbacks update the cached user and then close the
 * screen, or for third-party sign-in open a web page or the main screen.
 */
package com.app.yueai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.RegisterForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IBindPhoneView;
import com.app.yueai.presenter.BindPhonePresenter;
import com.jieyuanhunlian.main.R;

public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener, IBindPhoneView {

	private BindPhonePresenter bindPhonePresenter;
	private EditText phoneEdit, passwordEdit, verificationCodeEdit;
	private RegisterForm registerForm;
	private ImageView phoneClearIcon, passwordClearIcon;
	private TextView getCodeText, bindPhoneButton;
	/**
	 * Token delivered by onSmsTokenReceived. It stays empty until a code request succeeds, and
	 * submit refuses to proceed while it is empty. Local variables of the same name in
	 * updateBindButton and onClick hold the typed code instead.
	 */
	private String verificationCode = "";
	/**
	 * Each startCountDown call replaces this reference with a new timer.
	 */
	private CountDownTimer countDownTimer;

	@Override
	public Presenter getPresenter() {
		return ensureBindPhonePresenter();
	}

	/* 初始化BindPhonePresenter,并将其返回 */
	public BindPhonePresenter ensureBindPhonePresenter() {
		// Created once and then reused; onClick reads bindPhonePresenter directly, so it depends
		// on getPresenter having run before any click.
		if (BaseUtils.isEmpty(bindPhonePresenter)) {
			bindPhonePresenter = new BindPhonePresenter(this);
		}
		return bindPhonePresenter;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bindphone);
		super.onCreateContent(savedInstanceState);
		// The form passed by the launching screen picks the mode (getEntry) and the back behaviour
		// (getIsThirdAuth); a new RegisterForm with its default values is used when none is
		// passed.
		registerForm = (RegisterForm) getParam();
		if (registerForm == null) {
			registerForm = new RegisterForm();
		}
		initViews();
		bindListeners();
	}

	/**
	 * 绑定所有监听器
	 */
	private void bindListeners() {
		phoneClearIcon.setOnClickListener(this);
		passwordClearIcon.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
		bindPhoneButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the phone field has at least one character.
				if (s.toString().length() > 0) {
					phoneClearIcon.setVisibility(View.VISIBLE);
				} else {
					phoneClearIcon.setVisibility(View.GONE);
				}
				updateBindButton();
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					passwordClearIcon.setVisibility(View.VISIBLE);
				} else {
					passwordClearIcon.setVisibility(View.GONE);
				}
				updateBindButton();
			}
		});
		verificationCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateBindButton();
			}
		});
	}

	/**
	 * 更新绑定按钮状态
	 */
	private void updateBindButton() {
		String phoneNumber = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String verificationCode = verificationCodeEdit.getText().toString();
		// Text is not trimmed here, so a field holding only spaces still enables the button;
		// onClick trims before it validates.
		if (BaseUtils.isEmptyString(phoneNumber) || BaseUtils.isEmptyString(password)
				|| BaseUtils.isEmptyString(verificationCode)) {
			bindPhoneButton.setEnabled(false);
		} else {
			bindPhoneButton.setEnabled(true);
		}
	}

	/**
	 * 初始化所有View
	 */

	private void initViews() {
		// 设置标题栏
		setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For third-party sign-in (flag 1), back returns to ThirdAuthActivity before
				// closing, the same rule that onBackPressed applies.
				if (registerForm.getIsThirdAuth() != 1) {
					finish();
				} else {
					goTo(ThirdAuthActivity.class);
					finish();
				}
			}
		});
		// 获取控件引用
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		passwordEdit = (EditText) findViewById(R.id.et_pwd);
		verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
		phoneClearIcon = (ImageView) findViewById(R.id.img_phone_clean);
		passwordClearIcon = (ImageView) findViewById(R.id.img_pwd_clean);
		getCodeText = (TextView) findViewById(R.id.tv_get_verification_code);
		bindPhoneButton = (TextView) findViewById(R.id.tv_bind_phone);
		// Entry 3 shows the bind label; every other value shows the change-password label on both
		// the title and the button.
		if (registerForm.getEntry() == 3) {// 绑定
			setTitle(R.string.txt_setting_bind_phone);
			bindPhoneButton.setText(R.string.txt_setting_bind_phone);
		} else {// 修改
			bindPhoneButton.setText(R.string.txt_activity_setting_change_password);
			setTitle(R.string.txt_activity_setting_change_password);
		}

	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Values are trimmed. This local verificationCode is the typed code, while
		// this.verificationCode is the token received from the request.
		String phoneNumber = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String verificationCode = verificationCodeEdit.getText().toString()
				.trim();
		switch (v.getId()) {
		case R.id.img_phone_clean:
			phoneEdit.setText("");
			break;
		case R.id.img_pwd_clean:
			passwordEdit.setText("");
			break;
		case R.id.tv_bind_phone:
			// A trimmed password such as "12345" (5 characters) shows the hint and stops the
			// submit.
			if (password.length() < 6) {
				showToast(getResString(com.app.hx_lib.R.string.txt_hint_password));
				return;
			}
			if (BaseUtils.isEmptyString(this.verificationCode)) {
				showToast(getResString(com.app.hx_lib.R.string.txt_please_get_verification_code));
				return;
			}
			if (registerForm.getEntry() == 3) {// 绑定
				// Both the typed code and the received token are passed, so the presenter gets the
				// pair together with the phone and password.
				bindPhonePresenter.bindPhone(phoneNumber, password,
						verificationCode, this.verificationCode);
			} else {
				bindPhonePresenter.changePhone(phoneNumber, password,
						verificationCode, this.verificationCode);
			}
			break;
		case R.id.tv_get_verification_code:
			// Only an empty phone field blocks the request. The request type is "bind_mobile" for
			// entry 3 and "reset_password" otherwise, and focus moves to the code field.
			if (!TextUtils.isEmpty(phoneNumber)) {
				verificationCodeEdit.requestFocus();
				if (registerForm.getEntry() == 3) {// 绑定
					bindPhonePresenter.requestSmsCode(phoneNumber, "bind_mobile");
				} else {
					bindPhonePresenter.requestSmsCode(phoneNumber,
							"reset_password");
				}
			} else {
				showToast(R.string.txt_edit_phone);
			}
			break;
		}

	}

	/**
	 * 开始验证码倒计时
	 */
	public void startCountDown() {
		// Runs 60000 ms in total with a tick every 1000 ms. The label is the prefix, then the
		// seconds left, then the suffix; for example 45300 ms left gives 45, because the division
		// truncates.
		countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				getCodeText
						.setText(getResString(R.string.txt_mobile_verity_again_send)
								+ millisUntilFinished
								/ 1000
								+ getResString(com.app.hx_lib.R.string.txt_mobile_verity_again_send_sec));
				// The link stays unclickable during the countdown, which blocks repeat requests
				// until onFinish makes it clickable again.
				getCodeText.setClickable(false);
				getCodeText.setTextColor(Color.parseColor("#969696"));
			}

			@Override
			public void onFinish() {
				getCodeText.setText(R.string.txt_get_verification_code);
				getCodeText.setClickable(true);
				getCodeText.setTextColor(Color.parseColor("#FF3033"));

			}
		}.start();
	}

	@Override
	public void onSmsTokenReceived(String code) {
		// The token is stored before the countdown starts, so a submit made during the countdown
		// passes the token check.
		this.verificationCode = code;
		startCountDown();
	}

	@Override
	public void onBindSuccess(GeneralResultP data) {
		// A null result does nothing, and the screen stays open.
		if (data != null) {
			UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
			if (!BaseUtils.isEmpty(user)) {
				// The trimmed phone field is written onto the cached current user when one exists.
				user.setMobile(BaseUtils.getText(phoneEdit).trim());
			}
			if (registerForm.getIsThirdAuth() != 1) {
				finish();
			} else {// 第三方登录
				if (!BaseUtils.isEmpty(user)) {
					// A non-empty error_url is saved on the user in formatted form, and the raw
					// URL is opened through the router. Otherwise the URL is cleared, the user is
					// saved and the main screen opens. If there is no user in this branch, nothing
					// happens.
					if (!BaseUtils.isEmptyString(data.getError_url())) {
						user.setError_url(BaseUtils.formatUrl(data.getError_url()));
						UserControllerImpl.getInstance().saveUser(user);
						BaseControllerFactory.getInstance().getFunctionRouter().openWeex(data.getError_url());
					}else{
						user.setError_url("");
						UserControllerImpl.getInstance().saveUser(user);
						goTo(MainActivity.class);
					}
				}

			}

		}
	}

	@Override
	public void onChangeSuccess() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Hardware back uses the same rule as the title-bar back button.
		if (registerForm.getIsThirdAuth() != 1) {
			finish();
		} else {
			goTo(ThirdAuthActivity.class);
			finish();
		}
	}

}
