/*
 * Screen that collects a phone number, a password and an SMS code, then asks BindPhonePresenter to
 * bind or change the phone according to the form's entry value. The RegisterForm passed in as the
 * screen parameter picks the titles, the SMS purpose and which presenter call is made; a missing
 * form is replaced by an empty one. Tapping get-code asks the presenter for an SMS, and when
 * onSmsTokenReceived reports a token it is stored and a 60-second countdown starts. Submit is
 * enabled only while all three fields hold text, and it also needs that stored token. After a
 * successful bind the local user's mobile is updated, and third-party auth flows go on to a web
 * page or the main screen.
 */
package other.my;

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
import com.wyb.otherpagelib.R;

import other.my.iview.IBindPhoneView;
import other.my.presenter.BindPhonePresenter;

public class BindPhoneActivity extends BaseActivity implements
        View.OnClickListener, IBindPhoneView {

    private EditText phoneEditText;
    private EditText pwdEditText;
    private EditText verificationCodeEditText;
    private ImageView phoneClearView;
    private ImageView pwdClearView;
    private TextView getCodeView;
    private TextView bindPhoneView;

    /**
     * Token handed back by the presenter after an SMS request. It stays empty until
     * onSmsTokenReceived runs, and the submit path refuses to go on while it is empty. It is kept
     * apart from the code the user types.
     */
    private String verificationCode = "";
    /**
     * A new timer is built on each onSmsTokenReceived; its ticks relabel the get-code view.
     */
    private CountDownTimer countDownTimer;

    // form
    private RegisterForm form;

    private BindPhonePresenter presenter;

    /**
     * Delegates to obtainPresenter so the base class and this screen share one lazily created
     * presenter. onClick reads the presenter field directly, so the field must already have been
     * filled through here when a click arrives.
     */
    @Override
    public Presenter getPresenter() {
        return obtainPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before initViews, whose findViewById calls need it.
        setContentView(R.layout.activity_bindphone);
        super.onCreateContent(savedInstanceState);
        // getParam returns the object the caller passed. A missing one becomes a default
        // RegisterForm, so later reads of getEntry and getIsThirdAuth never see null.
        form = (RegisterForm) getParam();
        if (form == null) {
            form = new RegisterForm();
        }
        initViews();
        bindListeners();
    }

    public BindPhonePresenter obtainPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new BindPhonePresenter(this);
        }
        return presenter;
    }

    private void initViews() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With isThirdAuth 1, going back reopens the third-party auth screen before
                // closing; any other value just closes. onBackPressed repeats this rule.
                if (form.getIsThirdAuth() != 1) {
                    finish();
                } else {
                    BaseControllerFactory.getAppController().goThirdAuth();
                    finish();
                }
            }
        });
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        pwdEditText = (EditText) findViewById(R.id.et_pwd);
        verificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
        phoneClearView = (ImageView) findViewById(R.id.img_phone_clean);
        pwdClearView = (ImageView) findViewById(R.id.img_pwd_clean);
        getCodeView = (TextView) findViewById(R.id.tv_get_verification_code);
        bindPhoneView = (TextView) findViewById(R.id.tv_bind_phone);
        // Entry 3 labels the screen and button as bind phone, and any other entry uses the
        // change-password text. This matches the bind/change split in onClick.
        if (form.getEntry() == 3) {
            setTitle(R.string.txt_setting_bind_phone);
            bindPhoneView.setText(R.string.txt_setting_bind_phone);
        } else {
            bindPhoneView
                    .setText(R.string.txt_activity_setting_change_password);
            setTitle(R.string.txt_activity_setting_change_password);
        }
    }

    private void bindListeners() {
        phoneClearView.setOnClickListener(this);
        pwdClearView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        bindPhoneView.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // The clear icon shows only while the field has text, and then the submit button is
            // re-evaluated.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.GONE);
                }
                refreshBindButton();
            }
        });

        pwdEditText.addTextChangedListener(new TextWatcher() {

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
                    pwdClearView.setVisibility(View.VISIBLE);
                } else {
                    pwdClearView.setVisibility(View.GONE);
                }
                refreshBindButton();
            }
        });

        verificationCodeEditText.addTextChangedListener(new TextWatcher() {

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
                refreshBindButton();

            }
        });

    }

    /**
     * Submit is enabled only when phone, password and code are all non-empty. Text is not trimmed
     * here, so a field of spaces enables the button even though onClick trims it later.
     */
    private void refreshBindButton() {
        String phone = phoneEditText.getText().toString();
        String pwd = pwdEditText.getText().toString();
        String code = verificationCodeEditText.getText().toString();
        if (BaseUtils.isEmptyString(phone) || BaseUtils.isEmptyString(pwd)
                || BaseUtils.isEmptyString(code)) {
            bindPhoneView.setEnabled(false);
        } else {
            bindPhoneView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        // Values are trimmed before use, so the six-character password minimum counts only the
        // inner characters.
        String phone = phoneEditText.getText().toString().trim();
        String pwd = pwdEditText.getText().toString().trim();
        String code = verificationCodeEditText.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.img_phone_clean) {
            phoneEditText.setText("");
        } else if (id == R.id.img_pwd_clean) {
            pwdEditText.setText("");
        } else if (id == R.id.tv_get_verification_code) {
            // The SMS purpose follows the same entry rule: bind_mobile for entry 3, reset_password
            // otherwise. Focus moves to the code field so the user can type the code once it
            // arrives.
            if (!TextUtils.isEmpty(phone)) {
                verificationCodeEditText.requestFocus();
                if (form.getEntry() == 3) {
                    presenter.requestSmsCode(phone, "bind_mobile");
                } else {
                    presenter.requestSmsCode(phone, "reset_password");
                }
            } else {
                showToast(R.string.txt_edit_phone);
            }
        } else if (id == R.id.tv_bind_phone) {
            // The password length is checked first. For example, "abc12" (5 characters) stops here
            // with a hint even if a token exists.
            if (pwd.length() < 6) {
                showToast(getResString(R.string.txt_hint_password));
                return;
            }
            // Both the typed code and the stored token are passed on. With no token from an
            // earlier SMS request, the user is told to get a code.
            if (BaseUtils.isEmptyString(verificationCode)) {
                showToast(getResString(R.string.txt_please_get_verification_code));
            } else {
                if (form.getEntry() == 3) {
                    presenter.bindPhone(phone, pwd, code,
                            verificationCode);
                } else {
                    presenter.changePhone(phone, pwd, code,
                            verificationCode);
                }
            }
        }
    }

    public void startCountDown() {
        // Counts down 60000 ms in 1000 ms steps. Each tick shows the whole seconds left (48500 ms
        // left shows 48) and makes the get-code view unclickable; onFinish restores the label,
        // clickability and colour.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText(getResString(R.string.txt_mobile_verity_again_send) + millisUntilFinished / 1000
                        + getResString(R.string.txt_mobile_verity_again_send_sec));
                getCodeView.setClickable(false);
                getCodeView.setTextColor(Color.parseColor("#969696"));
            }

            @Override
            public void onFinish() {

                getCodeView.setText(R.string.txt_get_verification_code);
                getCodeView.setClickable(true);
                getCodeView.setTextColor(Color.parseColor("#FF3033"));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onSmsTokenReceived(String verificationCodeParam) {
        verificationCode = verificationCodeParam;
        startCountDown();
    }

    @Override
    public void onBindSuccess(GeneralResultP p) {
        // A null result is ignored, and the screen stays open.
        if (p == null) {
            return;
        }
        // When a cached local user exists, it takes the trimmed phone from the field.
        UserSimpleP user = UserControllerImpl.getInstance().getCurrentLocalUser();
        if (!BaseUtils.isNull(user)) {
            user.setMobile(BaseUtils
                    .getViewText(phoneEditText).trim());
        }

        // Outside third-party auth the screen just closes. Inside that flow, a non-empty error URL
        // from the result is saved on the user and opened as a Weex page; otherwise the saved URL
        // is cleared and the main screen opens. With no local user, nothing happens and the screen
        // stays open.
        if (form.getIsThirdAuth() != 1) {
            finish();
        } else {
            if (!BaseUtils.isNull(user)) {
                if (!BaseUtils.isEmptyString(p.getError_url())) {
                    user.setError_url(BaseUtils.nullToEmpty(p.getError_url()));
                    UserControllerImpl.getInstance().setCurrentLocalUser(user);
                    BaseControllerFactory.getFunctionRouter().getWeexController().openWeex(p.getError_url());
                } else {
                    user.setError_url("");
                    UserControllerImpl.getInstance().setCurrentLocalUser(user);
                    BaseControllerFactory.getAppController().goMain();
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
        if (form.getIsThirdAuth() != 1) {
            finish();
        } else {
            BaseControllerFactory.getAppController().goThirdAuth();
            finish();
        }
    }
}
