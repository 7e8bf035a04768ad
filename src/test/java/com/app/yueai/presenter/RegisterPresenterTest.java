/*
 * Checks how RegisterPresenter reports code requests, registration and code login to a recording
 * view. Each request records "start", its outcome and "finish". answer waits for "finish", returns
 * that list and clears it, so the next request starts from an empty list. A code request puts its
 * token in the second entry, and that token goes with the code from Backend.smsCode to register or
 * registerOrLogin. Prefixing the code with "x" makes it wrong, and the failure note carries the
 * server's reason.
 */
package com.app.yueai.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppTestRunner;
import app.Session;
import app.Waits;
import backend.Backend;

import com.app.model.protocol.UserSimpleP;
import com.app.yueai.iview.IRegisterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RegisterPresenterTest {
    private static final String NEW_MOBILE = "13900000012";

    private final View view = new View();
    private final RegisterPresenter presenter = new RegisterPresenter(view);

    @Test
    public void codesAndRegisteringAnswerTheirCallbacks() {
        presenter.sendVerifyCode(Session.MOBILE_1, "register");
        // A number that already has an account is refused a register code, with the server's
        // reason in the fail note.
        assertEquals(Arrays.asList("start", "fail:mobile already registered", "finish"), answer());

        presenter.sendVerifyCode(NEW_MOBILE, "register");
        // Entry 0 is "start", so entry 1 is "sent:" followed by the token, and the prefix is cut
        // off.
        String token = answer().get(1).substring("sent:".length());
        assertTrue(token.length() > 0);

        presenter.register(NEW_MOBILE, "secret12", "x" + Backend.smsCode(NEW_MOBILE), token);
        assertEquals(Arrays.asList("start", "fail:wrong verification code", "finish"), answer());

        presenter.register(NEW_MOBILE, "secret12", Backend.smsCode(NEW_MOBILE), token);
        // The same token is reused after the failed attempt, so a wrong code does not use up the
        // token.
        assertEquals(Arrays.asList("start", "registered", "finish"), answer());
    }

    @Test
    public void codeLoginGoesOnByWhetherTheProfileIsFilledIn() {
        // A mobile not seen before is registered by the code and still has its profile to fill in.
        presenter.sendVerifyCode(NEW_MOBILE, "login");
        String token = answer().get(1).substring("sent:".length());
        presenter.registerOrLogin(NEW_MOBILE, "secret12", Backend.smsCode(NEW_MOBILE), token);
        // A code login for a number with no account creates one and answers through
        // onRegisterComplete, because its profile is still empty.
        assertEquals(Arrays.asList("start", "complete", "finish"), answer());

        presenter.sendVerifyCode(Session.MOBILE_1, "login");
        token = answer().get(1).substring("sent:".length());
        presenter.registerOrLogin(Session.MOBILE_1, "", "x" + Backend.smsCode(Session.MOBILE_1), token);
        assertEquals(Arrays.asList("start", "fail:wrong verification code", "finish"), answer());
        presenter.registerOrLogin(Session.MOBILE_1, "", Backend.smsCode(Session.MOBILE_1), token);
        // For an existing account the code login answers through onUserInfoSaved, with an empty
        // password passed.
        assertEquals(Arrays.asList("start", "saved", "finish"), answer());
    }

    /** Waits for the request to end; returns what the view was told, and forgets it. */
    private List<String> answer() {
        Waits.until(() -> view.calls.contains("finish"));
        // Copied before clearing, so the returned list keeps its entries.
        List<String> calls = new ArrayList<>(view.calls);
        view.calls.clear();
        return calls;
    }

    private static class View extends RecordingView implements IRegisterView {
        @Override
        public void onRegisterSuccess(UserSimpleP p) {
            note("registered");
        }

        @Override
        public void onVerifyCodeSent(String token) {
            note("sent:" + token);
        }

        @Override
        public void onUserInfoSaved(UserSimpleP p) {
            note("saved");
        }

        @Override
        public void onRegisterComplete(UserSimpleP p) {
            note("complete");
        }
    }
}
