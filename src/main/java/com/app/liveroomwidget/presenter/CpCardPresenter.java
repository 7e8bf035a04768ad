/*
 * Loads couple-card and share data for an ICpCardView and forwards the controller's replies to it.
 * Most calls go through UserControllerImpl; share details use LiveController. Each request begins
 * with startRequestData and ends with requestDataFinish, and checkProtocol decides whether the
 * reply is inspected at all. Errors are shown as toasts rather than through requestDataFail.
 */
package com.app.liveroomwidget.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.ICpCardView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

public class CpCardPresenter extends Presenter {
    private ICpCardView view;
    private IUserController userController;

    @Override
    public IView getView() {
        return getCpCardView();
    }

    public CpCardPresenter(ICpCardView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public ICpCardView getCpCardView() {
        return view;
    }

    public void loadMyCouple() {
        getCpCardView().startRequestData();
        // The callback is typed, so the reply arrives as a MyCoupleP without a cast, unlike the
        // raw callbacks below, which cast Object.
        userController.getCpCard(new RequestDataCallback<MyCoupleP>() {
            @Override
            public void dataCallback(MyCoupleP obj) {
                handleResult(obj);
            }

            public void handleResult(MyCoupleP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getCpCardView().showCoupleCard(responseP);
                    } else {
                        // On failure the reason goes to showToast unchanged, without the emptiness
                        // check the later methods apply.
                        getCpCardView().showToast(responseP.getError_reason());
                    }
                }
                getCpCardView().requestDataFinish();
            }
        });
    }

    public void loadShareDetails() {
        getCpCardView().startRequestData();
        // The fixed arguments -1 and 2 are passed straight to getShareDetails; only the callback
        // varies.
        LiveController.getInstance2().getShareDetails(-1, 2, new RequestDataCallback<ShareDetailsP>() {
            public void dataCallback(final ShareDetailsP obj) {
                handleResult(obj);
            }

            public void handleResult(ShareDetailsP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getCpCardView().showShareDetails(responseP);
                    } else {
                        getCpCardView().showToast(responseP.getError_reason());
                    }
                }
                getCpCardView().requestDataFinish();
            }
        });
    }

    public void loadCoupleList() {
        getCpCardView().startRequestData();
        // Calls the controller's confirmRelieve and hands a successful MyCoupleP to
        // showCoupleDetail.
        userController.confirmRelieve(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((MyCoupleP) obj);
            }

            public void handleResult(MyCoupleP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getCpCardView().showCoupleDetail(responseP);
                    }
                    // Checked after the success branch, so any non-empty reason is toasted whether
                    // or not the call succeeded.
                    if (!BaseUtils.isEmptyString(responseP.getError_reason())) {
                        getCpCardView().showToast(responseP.getError_reason());
                    }
                }
                getCpCardView().requestDataFinish();
            }
        });
    }

    public void loadCoupleHistory() {
        getCpCardView().startRequestData();
        // Calls cancelRelieve; on success the reply goes to removeCouple.
        userController.cancelRelieve(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((MyCoupleP) obj);
            }

            public void handleResult(MyCoupleP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getCpCardView().removeCouple(responseP);
                    }
                    if (!BaseUtils.isEmptyString(responseP.getError_reason())) {
                        getCpCardView().showToast(responseP.getError_reason());
                    }
                }
                getCpCardView().requestDataFinish();
            }
        });
    }

    public void loadCoupleCard() {
        getCpCardView().startRequestData();
        // Calls relieveCouple; on success the reply goes to updateCouple.
        userController.relieveCouple(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((MyCoupleP) obj);
            }

            public void handleResult(MyCoupleP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getCpCardView().updateCouple(responseP);
                    }
                    if (!BaseUtils.isEmptyString(responseP.getError_reason())) {
                        getCpCardView().showToast(responseP.getError_reason());
                    }
                }
                getCpCardView().requestDataFinish();
            }
        });
    }
}
