/*
 * Sends three kinds of request for an IThreePeopleEndingView: an outcome value through
 * UserControllerImpl.followUser, seat values through LiveController.applyUpSeatV2, and point
 * messages through sendRtmMessage. The first two start a request on the view, show results on
 * success, report any non-empty error reason and always finish. sendPointMessage has no reply
 * handling.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IThreePeopleEndingView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.SimpleResultP;
import com.app.presenter.BasePresenter;

public class ThreePeopleEndingPresenter extends BasePresenter {

    private IThreePeopleEndingView view;
    private UserControllerImpl userController;
    private LiveController liveController;

    public ThreePeopleEndingPresenter(IThreePeopleEndingView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
        liveController = LiveController.getInstance2();
    }

    public void sendEndingChoice(final int outcome) {
        view.startRequestData();
        // outcome is sent as its decimal string, so 3 becomes "3", and on success the same int is
        // passed to showCountdown.
        userController.followUser(String.valueOf(outcome), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        view.showCountdown(outcome);
                    }
                    // Checked independently of success, so a non-empty reason is reported even
                    // after the countdown was shown.
                    if (!TextUtils.isEmpty(responseP.getError_reason())) {
                        view.requestDataFail(responseP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void submitEndingVote(int i, int lock) {
        view.startRequestData();
        // i and lock go to applyUpSeatV2 with a fixed third argument of 0. A successful
        // SimpleResultP goes to showEndingResult, and any non-empty reason is toasted, even on
        // success.
        liveController.applyUpSeatV2(i, lock, 0, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((SimpleResultP) obj);
            }

            public void handleResult(SimpleResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        view.showEndingResult(responseP);
                    }
                    if (!TextUtils.isEmpty(responseP.getError_reason())) {
                        view.showToast(responseP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    @Override
    public IView getView() {
        return view;
    }


    public void sendPointMessage(int rtmId, RTMPointMessage contentObj) {
        // No callback is passed, so neither success nor failure of the send reaches the view.
        liveController.sendRtmMessage(rtmId, contentObj);
    }

}
