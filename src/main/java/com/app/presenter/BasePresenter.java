/*
 * Routes a server answer's error once the parent Presenter's check passes. Codes -100 and -3
 * always return false and go to their hooks whatever handleError says. Other errors return true
 * when handleError is false, or go through onFailure when it is true. Unless overridden, every
 * hook ends in onFailureReason, which passes the server's reason to the view if one is attached.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.controller.BaseControllerFactory;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;

/**
 * Presenter that also reads the error fields of a server answer. An answer whose session is no
 * longer valid is never usable. With handleError set, any other error answer goes to the hooks
 * below (which subclasses override) and is not usable either; without it the caller reads the
 * error itself.
 */
public class BasePresenter extends Presenter {

    /** error_code of an answer to a request whose sid the server no longer accepts. */
    public static final int ERROR_SESSION_INVALID = -100;

    /** error_code of an answer refused because the user lacks the membership it needs. */
    public static final int ERROR_FORBIDDEN = -3;

    @Override
    public boolean checkProtocol(BaseProtocol protocol, boolean handleError) {
        // A false from the parent stops here, before error_code is read.
        if (!super.checkProtocol(protocol, handleError)) {
            return false;
        }
        if (protocol.isErrorNone()) {
            return true;
        }
        // Checked before handleError, so a stale sid triggers sign-in even for callers that handle
        // errors themselves.
        if (protocol.getError_code() == ERROR_SESSION_INVALID) {
            onSessionInvalid(protocol);
            return false;
        }
        // A refusal for want of membership goes to onForbidden (the members dialog) either way.
        if (protocol.getError_code() == ERROR_FORBIDDEN) {
            onForbidden(protocol);
            return false;
        }
        // Example: error_code 5 with handleError false returns true, and the caller reads
        // error_reason itself.
        if (!handleError) {
            return true;
        }
        onFailure(protocol);
        return false;
    }

    /**
     * An error answer under handleError: sent on by its error_code.
     */
    public void onFailure(BaseProtocol protocol) {
        // From checkProtocol this is reached only with codes other than -100 and -3, since those
        // return earlier; the -3 branch serves direct callers of onFailure.
        if (protocol.getError_code() == ERROR_FORBIDDEN) {
            onForbidden(protocol);
        } else if (protocol.getError_code() == BaseProtocol.ERROR_NONE) {
            // A failing answer whose error_code still equals BaseProtocol.ERROR_NONE lands here.
            onUnknownError(protocol);
        } else {
            onOtherError(protocol);
        }
    }

    public void onForbidden(BaseProtocol protocol) {
        onFailureReason(protocol.getError_reason());
    }

    /**
     * An error answer that carries no error_code.
     */
    public void onUnknownError(BaseProtocol protocol) {
        onFailureReason(protocol.getError_reason());
    }

    public void onOtherError(BaseProtocol protocol) {
        onFailureReason(protocol.getError_reason());
    }

    /**
     * Shows the server's reason; the view falls back to its generic text when there is none.
     */
    public void onFailureReason(String reason) {
        IView view = getView();
        // With no view attached, the reason is dropped.
        if (view != null) {
            view.requestDataFail(reason);
        }
    }

    /**
     * The sid is no longer valid: the reason is shown and the user has to sign in again.
     */
    public void onSessionInvalid(BaseProtocol protocol) {
        IView view = getView();
        // An empty or null reason skips the toast, but sign-in is still requested.
        if (view != null && !TextUtils.isEmpty(protocol.getError_reason())) {
            view.showToast(protocol.getError_reason());
        }
        // Runs even when no view is attached, so the sign-in request never depends on the screen.
        BaseControllerFactory.getFunctionRouter().needLogin(null, "");
    }
}
