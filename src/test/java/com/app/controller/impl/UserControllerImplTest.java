/*
 * Runs UserControllerImpl against the test backend: a verify code, registration and login that
 * must store the session, a refused login that must keep the session, and getBasicInfo while the
 * server does not answer. Callbacks store their result in AtomicReferences, and Waits.until polls
 * until the value is present. A callback that delivers null never ends such a wait, which is why
 * the last test waits on a separate flag.
 */
package com.app.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class UserControllerImplTest {
    private final UserControllerImpl controller = UserControllerImpl.getInstance();

    @Test
    public void registerThenLoginStoresTheSession() {
        String mobile = "13900000009";
        AtomicReference<MobileVerifyCodeP> code = new AtomicReference<>();
        controller.sendVerifyCode(mobile, "register", callback(code));
        // The sms_token from the verify-code answer has to go back to register together with the
        // code Backend.smsCode gives for the same number.
        String token = Waits.until(code::get).getSms_token();

        AtomicReference<UserSimpleP> registered = new AtomicReference<>();
        controller.register(mobile, "secret1", Backend.smsCode(mobile), token, callback(registered));
        assertTrue(Waits.until(registered::get).isErrorNone());

        // Clears the stored sid, so the equality check after sign-in shows that the login itself
        // stored the new sid.
        RuntimeData.getInstance().setSid("");
        UserSimpleP user = Session.signIn(mobile, "secret1");
        assertTrue(user.isErrorNone());
        assertEquals(user.getSid(), RuntimeData.getInstance().getSid());
        assertTrue(controller.isLoggedIn());
        assertEquals(user.getId(), controller.getCurrentLocalUser().getId());
    }

    @Test
    public void aServerErrorReachesTheCallbackAndKeepsTheSession() {
        // The sid held before the failed login must still be there afterwards.
        String before = RuntimeData.getInstance().getSid();
        UserSimpleP answer = Session.signIn(Session.MOBILE_1, "wrong");
        assertFalse(answer.isErrorNone());
        assertNotEquals("", answer.getError_reason());
        assertEquals(before, RuntimeData.getInstance().getSid());
    }

    @Test
    public void theBasicInfoCallbackHearsOfAServerThatDoesNotAnswer() {
        Session.signIn();
        String backend = System.getProperty("app.server");
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<UserSimpleP> info = new AtomicReference<>();
        // Restored in the finally block, so a failed wait does not leave the dead address for
        // later tests.
        System.setProperty("app.server", "http://127.0.0.1:1");
        try {
            controller.getBasicInfo(new RequestDataCallback<UserSimpleP>() {
                @Override
                public void dataCallback(UserSimpleP obj) {
                    info.set(obj);
                    called.set(true);
                }
            });
            // Waits on the flag rather than on info, because the expected result is null.
            Waits.until(called::get);
        } finally {
            System.setProperty("app.server", backend);
        }
        assertNull(info.get());
    }

    /**
     * Adapts an AtomicReference into a callback that stores whatever the controller hands back.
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
