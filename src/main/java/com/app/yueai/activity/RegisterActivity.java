/*
 * Serves sign-up and a second mode, chosen by RegisterForm's entry value: entry 1 shows the
 * go-to-login link, labels the action as register, asks for "register" codes and calls register,
 * and any other value labels it as password update, asks for "login" codes and calls
 * registerOrLogin. A code request goes to RegisterPresenter, whose onVerifyCodeSent stores the
 * returned token and starts a 60-second resend countdown; the action button then sends phone,
 * password, code and that token. Text watchers keep the clear icons and the action button in step
 * with the three fields, and each success callback saves the phone in SPManager and replaces the
 * task with the next screen.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.form.RegisterForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IRegisterView;
import com.app.yueai.presenter.RegisterPresenter;
import com.jieyuanhunlian.main.R;

import other.my.CompleteInfoActivity;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterView {

    /**
     * Built on first use by getRegisterPresenter; every presenter call here goes through that
     * method, so none reads a null field.
     */
    private RegisterPresenter presenter;
    /**
     * Comes from the activity parameter; a fresh form is used when none is given, so the getEntry
     * calls never run on null.
     */
    private RegisterForm registerForm;
    private ImageView backImage;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText verificationCodeEdit;
    private ImageView phoneCleanImage;
    private ImageView pwdCleanImage;
    private TextView getCodeText;
    private TextView goLoginText;
    private TextView registerText;
    private LinearLayout goLoginLayout;
    /**
     * Set by each startCountDown call; it drives the resend label on the code button.
     */
    private CountDownTimer countDownTimer;

    /**
     * Stays empty until onVerifyCodeSent stores a token from a verification-code request, and the
     * register tap is refused while it is empty. Each later token overwrites the previous one.
     */
    private String verifyToken = "";

    @Override
    public Presenter getPresenter() {
        return getRegisterPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registerForm = ((RegisterForm) getParam());
        if (registerForm == null) {
            registerForm = new RegisterForm();
        }
        // initViews must run first, because bindListeners attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();
    }

    public RegisterPresenter getRegisterPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new RegisterPresenter(this);
        }
        return presenter;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        phoneCleanImage = (ImageView) findViewById(R.id.img_phone_clean);
        pwdCleanImage = (ImageView) findViewById(R.id.img_pwd_clean);
        getCodeText = (TextView) findViewById(R.id.tv_get_verification_code);
        goLoginText = (TextView) findViewById(R.id.tv_go_login);
        registerText = (TextView) findViewById(R.id.tv_register);

        goLoginLayout = (LinearLayout) findViewById(R.id.ll_go_login);

        // Entry 1 keeps the go-to-login link and the register label; every other value hides the
        // link and shows the password-update label.
        if (registerForm.getEntry() == 1) {
            goLoginLayout.setVisibility(View.VISIBLE);
            registerText.setText(getResString(R.string.txt_register));
        } else {
            goLoginLayout.setVisibility(View.GONE);
            registerText.setText(getResString(R.string.txt_update_password));
        }
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        phoneCleanImage.setOnClickListener(this);
        pwdCleanImage.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        goLoginText.setOnClickListener(this);
        registerText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has at least one character, so tapping
                // it always has text to clear.
                if (s.toString().length() > 0) {
                    phoneCleanImage.setVisibility(View.VISIBLE);
                } else {
                    phoneCleanImage.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    pwdCleanImage.setVisibility(View.VISIBLE);
                } else {
                    pwdCleanImage.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });

        verificationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
    }

    private void updateRegisterButton() {
        String phone = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String verifyCode = verificationCodeEdit.getText().toString();

        // All three fields must be non-empty before the action is enabled; the token check happens
        // later, on the tap itself.
        if (BaseUtils.isEmpty(phone) || BaseUtils.isEmpty(pwd) || BaseUtils.isEmpty(verifyCode)) {
            registerText.setEnabled(false);
        } else {
            registerText.setEnabled(true);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {

        // All three fields are read on every click, even for taps such as back or clear that don't
        // use them.
        final String phone = phoneEdit.getText().toString();
        final String pwd = pwdEdit.getText().toString();
        final String verifyCode = verificationCodeEdit.getText().toString();

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_go_login:
                finish();
                break;
            case R.id.img_phone_clean:
                phoneEdit.setText("");
                break;
            case R.id.img_pwd_clean:
                pwdEdit.setText("");
                break;
            case R.id.tv_get_verification_code:
                // Only emptiness is checked, so any non-empty phone string, spaces included, is
                // sent to the presenter.
                if (!TextUtils.isEmpty(phone)){
                    verificationCodeEdit.requestFocus();
                    if (registerForm.getEntry() == 1) {
                        getRegisterPresenter().sendVerifyCode(phone, "register");
                    }else {
                        getRegisterPresenter().sendVerifyCode(phone, "login");
                    }
                }else {
                    showToast(R.string.txt_edit_phone);
                }
                break;
            case R.id.tv_register:
                // A filled-in code is not enough: without a token stored by onVerifyCodeSent the
                // tap only shows a prompt to get a code first.
                if (BaseUtils.isEmpty(verifyToken)) {
                    showToast(getResString(R.string.txt_please_get_verification_code));
                    return;
                }

                if (registerForm.getEntry() == 1) {
                    getRegisterPresenter().register(phone, pwd, verifyCode, verifyToken);
                }else {
                    getRegisterPresenter().registerOrLogin(phone, pwd, verifyCode, verifyToken);
                }
                break;
        }
    }

    public void startCountDown() {
        // Counts down 60 seconds in one-second ticks; the label stays unclickable until onFinish
        // restores its text, colour and clickability.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // The remaining milliseconds are cut to whole seconds by integer division; for
                // example, l = 59987 gives 59.
                getCodeText.setText(getResString(R.string.txt_mobile_verity_again_send) + l / 1000 + getResString(R.string.txt_mobile_verity_again_send_sec));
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
    public void onVerifyCodeSent(String token) {
        showToast(getResString(R.string.txt_verify_code_success));
        // The newest token replaces any earlier one, so a register tap always sends the token from
        // the latest code request.
        verifyToken = token;
        startCountDown();
    }

    @Override
    public void onRegisterSuccess(UserSimpleP authP) {
        // Each success path resets the third-party auth record to 0 and saves the trimmed phone
        // before leaving.
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", BaseUtils.getText(phoneEdit).trim());
        // 注册成功后，设置用户信息
        goTo(CompleteInfoActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void onUserInfoSaved(UserSimpleP authP) {
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", BaseUtils.getText(phoneEdit).trim());
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from the next screen cannot
        // return here; this path goes to the main screen, while the other two go to profile
        // completion.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void onRegisterComplete(UserSimpleP authP) {
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", BaseUtils.getText(phoneEdit).trim());
        goTo(CompleteInfoActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
