/*
 * signIn goes through UserControllerImpl.login and hands back the user that the data callback
 * delivers, waiting for it through Waits.until. signIn() uses the first seed account.
 */
package app;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;

import java.util.concurrent.atomic.AtomicReference;

/** Signs a seed user in through the app's own controller, as the login screen does. */
public final class Session {
    /** Seed users of the backend stand-in (stubs/backend/seed.json): mobile and password. */
    public static final String MOBILE_1 = "13800000001";
    public static final String PASSWORD_1 = "pass1001";

    private Session() {
    }

    public static UserSimpleP signIn(String mobile, String password) {
        // An AtomicReference, so a user set by the callback on another thread is seen by the
        // waiting thread.
        AtomicReference<UserSimpleP> answer = new AtomicReference<>();
        UserControllerImpl.getInstance().login(mobile, password, null, null,
                new RequestDataCallback<UserSimpleP>() {
                    @Override
                    public void dataCallback(UserSimpleP user) {
                        answer.set(user);
                    }
                });
        return Waits.until(answer::get);
    }

    public static UserSimpleP signIn() {
        return signIn(MOBILE_1, PASSWORD_1);
    }
}
