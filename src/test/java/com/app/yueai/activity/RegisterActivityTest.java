/*
 * Drives the registration and password-reset screens end to end with real clicks, then checks the
 * result by signing in again through Session. The register and reset flows both start at the
 * launch screen. They pass the phone-login agreement dialog, open RegisterActivity from
 * LoginActivity, request a code and wait for its success toast, and only then type the code that
 * Backend holds for the number. The third test builds RegisterActivity directly from a
 * RegisterForm extra and checks that empty or incomplete input is refused on screen before any
 * request reaches the backend. The text helper types into an EditText found by view id.
 */
package com.app.yueai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.form.RegisterForm;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.Screens;
import com.jieyuanhunlian.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import other.my.CompleteInfoActivity;

@RunWith(AppTestRunner.class)
public class RegisterActivityTest {
    /**
     * The number the new account is registered with; the third test also relies on no code having
     * been issued for it.
     */
    private static final String MOBILE = "13900000010";

    @Test
    public void registerCompletesTheProfileAndReachesTheMainScreen() {
        Activity auth = Screens.launch();
        auth.findViewById(R.id.ll_login_phone).performClick();
        // The phone-login click shows an agreement dialog, and LoginActivity is expected to open
        // only after tv_agree is clicked in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        Screens.next(LoginActivity.class).findViewById(R.id.tv_go_register).performClick();

        RegisterActivity register = Screens.next(RegisterActivity.class);
        text(register, R.id.et_phone, MOBILE);
        register.findViewById(R.id.tv_get_verification_code).performClick();
        String sent = register.getString(R.string.txt_verify_code_success);
        // Waiting for the success toast makes sure the code request has finished, so
        // Backend.smsCode returns the issued code on the next line instead of nothing.
        Waits.until(() -> sent.equals(Screens.toast()));
        text(register, R.id.et_verification_code, Backend.smsCode(MOBILE));
        text(register, R.id.et_pwd, "secret10");
        // The new account has no profile yet, so a successful register leads to
        // CompleteInfoActivity rather than straight to the main screen.
        register.findViewById(R.id.tv_register).performClick();

        CompleteInfoActivity info = Screens.next(CompleteInfoActivity.class);
        text(info, R.id.et_nickname, "Lan");
        // What the birthday and place pickers write when the user confirms them.
        ((TextView) info.findViewById(R.id.tv_birthday)).setText("1994-01-01");
        ((TextView) info.findViewById(R.id.tv_place)).setText("Guangdong-Shenzhen-Nanshan");
        info.findViewById(R.id.v_start).performClick();

        // tv_jump skips the avatar upload, which is what lets the flow go on to MainActivity.
        Screens.next(UploadHeadActivity.class).findViewById(R.id.tv_jump).performClick();
        Screens.next(MainActivity.class);
        // Signing in afresh reads the stored account, so the nickname proves that the profile
        // submission was saved by the server and not only shown on screen.
        UserSimpleP user = Session.signIn(MOBILE, "secret10");
        assertEquals("Lan", user.getNickname());
        assertEquals("", user.getError_url());
    }

    @Test
    public void forgotPasswordStoresTheNewPassword() {
        Activity auth = Screens.launch();
        auth.findViewById(R.id.ll_login_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // tv_forget_password opens the same RegisterActivity as registration, so the same field
        // ids are used for the reset.
        Screens.next(LoginActivity.class).findViewById(R.id.tv_forget_password).performClick();

        RegisterActivity reset = Screens.next(RegisterActivity.class);
        text(reset, R.id.et_phone, Session.MOBILE_1);
        reset.findViewById(R.id.tv_get_verification_code).performClick();
        String sent = reset.getString(R.string.txt_verify_code_success);
        Waits.until(() -> sent.equals(Screens.toast()));
        text(reset, R.id.et_verification_code, Backend.smsCode(Session.MOBILE_1));
        text(reset, R.id.et_pwd, "newpass1");
        reset.findViewById(R.id.tv_register).performClick();

        Screens.next(MainActivity.class);
        // The old password must now fail with the server's reason and the new one must return user
        // 1001, which together prove the reset replaced the stored password.
        assertEquals("wrong mobile or password",
                Session.signIn(Session.MOBILE_1, Session.PASSWORD_1).getError_reason());
        assertEquals(1001, Session.signIn(Session.MOBILE_1, "newpass1").getId());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheScreensMessages() {
        RegisterForm form = new RegisterForm();
        // Building the screen with this form in the "param" extra skips the whole launch and login
        // path.
        form.setEntry(1);
        Intent intent = new Intent();
        intent.putExtra("param", form);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent)
                .setup().get();

        register.findViewById(R.id.tv_get_verification_code).performClick();
        assertEquals(register.getString(R.string.txt_edit_phone), Screens.toast());
        // With nothing typed, the register button is expected to stay disabled, so only the code
        // button can be tested for its message here.
        assertFalse(register.findViewById(R.id.tv_register).isEnabled());

        // All fields typed, but no code was asked for: refused before any request.
        text(register, R.id.et_phone, MOBILE);
        text(register, R.id.et_verification_code, "1234");
        text(register, R.id.et_pwd, "secret10");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals(register.getString(R.string.txt_please_get_verification_code),
                Screens.toast());
        // No code exists for the number, which shows the refusal happened on screen before any
        // code request was sent.
        assertNull(Backend.smsCode(MOBILE));
    }

    /**
     * Sets the field's text by view id; the cast throws if the id names a view that is not an
     * EditText.
     */
    private static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
