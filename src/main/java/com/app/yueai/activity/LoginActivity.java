/*
 * Login screen: each text field controls the visibility of its clear button and whether the login
 * button is enabled. Clicks are routed through an AspectJ join point and SingleClickAspect before
 * the static handleClick acts on the view id. The login button passes the entered phone and
 * password to a lazily created LoginPresenter. The ILoginView callbacks onLoginSuccess and
 * onUserInfoLoaded both reset the third-party auth record, save the trimmed phone number and start
 * a new task that replaces this screen.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.click.SingleClickAspect;
import com.app.form.RegisterForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.ILoginView;
import com.app.yueai.presenter.LoginPresenter;
import com.jieyuanhunlian.main.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import other.my.CompleteInfoActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView backButton;
    /**
     * Created on first use by getLoginPresenter; getPresenter and handleClick both go through that
     * method, so they share one instance.
     */
    private LoginPresenter presenter;

    @Override
    public Presenter getPresenter() {
        return getLoginPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need the inflated
        // views.
        setContentView(R.layout.activity_login);
        initViews();
    }

    public LoginPresenter getLoginPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    private void initViews() {
        backButton = findViewById(R.id.img_back);
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_pwd);
        clearPhoneButton = findViewById(R.id.img_phone_clean);
        clearPasswordButton = findViewById(R.id.img_pwd_clean);
        forgetPasswordText = findViewById(R.id.tv_forget_password);
        goRegisterText = findViewById(R.id.tv_go_register);
        loginButton = findViewById(R.id.tv_login);
        // Listeners are attached last because initListener uses every view found above.
        initListener();
    }

    /**
     * Declared after initViews, but as fields they exist before any method runs.
     */
    private ImageView clearPhoneButton;
    private ImageView clearPasswordButton;
    private TextView forgetPasswordText;
    private TextView goRegisterText;
    private TextView loginButton;

    private void initListener() {
        backButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        goRegisterText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each clear button is shown only while its field has text.
                if (s.toString().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // Rechecked on every edit of either field, including the empty text set by the
                // clear buttons.
                updateLoginButton();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });
    }

    /**
     * Enabled only when neither field is empty as judged by BaseUtils.isViewEmpty; until the first
     * edit, the button keeps the state given by the layout.
     */
    private void updateLoginButton() {
        boolean emptyphone = BaseUtils.isViewEmpty(phoneInput);
        boolean emptyPwd = BaseUtils.isViewEmpty(passwordInput);
        if (emptyphone || emptyPwd) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    // AspectJ weaving: clicks are routed through SingleClickAspect before handleClick runs
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        // Runs once at class load, so clickStaticPart is set before any onClick builds a join
        // point from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        // Describes the execution of onClick(View view) on this class, the static part that every
        // click's join point shares.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.app.yueai.activity.LoginActivity", "android.view.View", "view", "", "void"), 125);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // The click is not handled here: handleClick runs only when SingleClickAspect.aroundClick
        // invokes the closure's run.
        try {
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order this, view, point must match the indices that LoginClickClosure.run reads.
            Object[] args = new Object[]{this, view, point};
            aspect.aroundClick((new LoginClickClosure(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Anything aroundClick throws, checked or not, leaves onClick unchanged through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onLoginSuccess(UserSimpleP p) {
        // Both success paths store the same preferences: the auth record reset to 0 and the
        // trimmed phone text.
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", phoneInput.getText().toString().trim());

        // NEW_TASK with CLEAR_TASK removes this screen and anything under it, so Back does not
        // return to login.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void onUserInfoLoaded(UserSimpleP p) {
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", phoneInput.getText().toString().trim());
        // Same clearing as onLoginSuccess, but the user is sent to CompleteInfoActivity instead of
        // MainActivity.
        goTo(CompleteInfoActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Static and package-private so LoginClickClosure can call it; it acts on inst rather than
     * this, and jp is not used.
     */
    static final void handleClick(LoginActivity inst, View v, JoinPoint jp) {
        switch (v.getId()) {
            case R.id.img_back:
                inst.finish();
                break;
            case R.id.img_phone_clean:
                // Clearing the text fires the watcher, which hides this button and disables login.
                inst.phoneInput.setText("");
                break;
            case R.id.img_pwd_clean:
                inst.passwordInput.setText("");
                break;
            case R.id.tv_forget_password:
                RegisterForm findpassword = new RegisterForm();
                // The forgot-password link opens RegisterActivity with entry 2, and the register
                // link opens it with entry 1.
                findpassword.setEntry(2);
                inst.goTo(RegisterActivity.class, findpassword);
                break;
            case R.id.tv_go_register:
                RegisterForm register = new RegisterForm();
                register.setEntry(1);
                inst.goTo(RegisterActivity.class, register);
                break;
            case R.id.tv_login:
                // The raw field texts go to the presenter; only the copy of the phone saved on
                // success is trimmed.
                inst.getLoginPresenter().login(BaseUtils.getViewText(inst.phoneInput), BaseUtils.getViewText(inst.passwordInput));
                break;
            default:
                break;
        }

    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
