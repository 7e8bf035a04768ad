/*
 * Sends three logins through the LoginPresenter that a real LoginActivity created and checks that
 * each answer takes its own way. A wrong password shows the server's reason, stops the spinner and
 * opens nothing. A freshly registered user with an empty profile goes to CompleteInfoActivity with
 * no toast. The known user reaches MainActivity with the success toast. register creates the
 * second user by requesting a register code and registering with it through UserControllerImpl.
 * callback turns each asynchronous answer into an AtomicReference that Waits.until polls.
 */
package com.app.yueai.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.Screens;
import com.app.yueai.activity.LoginActivity;
import com.app.yueai.activity.MainActivity;
import com.jieyuanhunlian.main.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import other.my.CompleteInfoActivity;

@RunWith(AppTestRunner.class)
public class LoginPresenterTest {

    @Test
    public void eachLoginAnswerGoesItsWay() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen's own presenter is used, so its toasts, dialogs and activity starts go
        // through this activity and can be observed.
        LoginPresenter presenter = screen.getLoginPresenter();

        // Refused: the server's reason, nothing opens, and the spinner stops.
        presenter.login(Session.MOBILE_1, "wrong");
        Waits.until(() -> "wrong mobile or password".equals(Screens.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A profile still to fill in: on to complete it, without the success toast.
        register("13900000013", "secret13");
        // The toast count is taken just before the login, so an equal count afterwards proves the
        // profile-incomplete path showed no toast.
        int toasts = ShadowToast.shownToastCount();
        presenter.login("13900000013", "secret13");
        assertEquals(CompleteInfoActivity.class.getName(),
                Screens.nextIntent().getComponent().getClassName());
        assertEquals(toasts, ShadowToast.shownToastCount());

        presenter.login(Session.MOBILE_1, Session.PASSWORD_1);
        assertEquals(MainActivity.class.getName(),
                Screens.nextIntent().getComponent().getClassName());
        assertEquals(screen.getString(R.string.txt_login_success), Screens.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A user registered by mobile whose profile is still empty. */
    private static void register(String mobile, String password) {
        AtomicReference<MobileVerifyCodeP> code = new AtomicReference<>();
        UserControllerImpl.getInstance().sendVerifyCode(mobile, "register", callback(code));
        // The SMS token from the code answer must be sent with the code when registering.
        String token = Waits.until(code::get).getSms_token();
        AtomicReference<UserSimpleP> user = new AtomicReference<>();
        UserControllerImpl.getInstance().register(mobile, password, Backend.smsCode(mobile), token,
                callback(user));
        // Confirms the account exists before the test logs in with it.
        assertTrue(Waits.until(user::get).isErrorNone());
    }

    /**
     * Stores the answer when it arrives; until then the reference holds null, which is the
     * condition Waits.until waits on.
     */
    private static <T> RequestDataCallback<T> callback(AtomicReference<T> into) {
        return new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T obj) {
                into.set(obj);
            }
        };
    }
}
