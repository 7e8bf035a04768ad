/*
 * Checks how BasePresenter.checkProtocol sorts server answers, using an anonymous presenter whose
 * view records every call. Each view method appends a tagged string to shown. take() returns those
 * strings and clears them, so each assertion sees only the calls made since the previous take.
 */
package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.AppTestRunner;
import app.Session;

import com.app.iview.IView;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.yueai.activity.ThirdAuthActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BasePresenterTest {
    private final List<String> shown = new ArrayList<>();
    /**
     * getView reads the view field when it is called, so it works even though view is initialised
     * after this field.
     */
    private final BasePresenter presenter = new BasePresenter() {
        @Override
        public IView getView() {
            return view;
        }
    };

    @Test
    public void checkProtocolSortsAnswersByTheirError() {
        // No answer: the network dialog or the short prompt.
        assertFalse(presenter.checkProtocol(null, true));
        assertFalse(presenter.checkProtocol(null, false));
        // A null answer calls netUnable when handleError is true and netUnablePrompt when it is
        // false.
        assertEquals(Arrays.asList("netUnable", "netUnablePrompt"), take());

        // Error 0 is usable and calls nothing on the view, which the next take confirms.
        assertTrue(presenter.checkProtocol(answer(0, 0, ""), true));
        // Another error: the caller reads it, or with handleError the page shows the reason.
        assertTrue(presenter.checkProtocol(answer(-1, -2, "too often"), false));
        assertFalse(presenter.checkProtocol(answer(-1, -2, "too often"), true));
        assertEquals(Arrays.asList("fail:too often"), take());
        // Wanting membership is never usable.
        assertFalse(presenter.checkProtocol(answer(-1, BasePresenter.ERROR_FORBIDDEN, "vip only"), false));
        assertEquals(Arrays.asList("fail:vip only"), take());
    }

    @Test
    public void anExpiredSessionSignsTheUserOut() {
        // Signing in first gives a sid, so clearing it to "" can be observed.
        Session.signIn();
        assertFalse(presenter.checkProtocol(answer(-1, BasePresenter.ERROR_SESSION_INVALID, "signed in elsewhere"), false));
        assertEquals(Arrays.asList("toast:signed in elsewhere"), take());
        assertEquals("", RuntimeData.getInstance().getSid());
        // The sign-out also starts ThirdAuthActivity, read here from the application shadow's next
        // started activity.
        assertEquals(ThirdAuthActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    private List<String> take() {
        List<String> calls = new ArrayList<>(shown);
        shown.clear();
        return calls;
    }

    /**
     * Builds a bare answer with only error, error_code and error_reason set.
     */
    private static BaseProtocol answer(int error, int code, String reason) {
        BaseProtocol p = new BaseProtocol();
        p.setError(error);
        p.setError_code(code);
        p.setError_reason(reason);
        return p;
    }

    private final IView view = new IView() {
        public void startRequestData() { }
        public void requestDataFinish() { }
        public void requestDataFail(String message) { shown.add("fail:" + message); }
        public void showToast(int resId) { shown.add("toast:" + resId); }
        public void showToast(String text) { shown.add("toast:" + text); }
        public void netUnable() { shown.add("netUnable"); }
        public void netUnablePrompt() { shown.add("netUnablePrompt"); }
    };
}
