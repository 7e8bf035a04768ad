/*
 * Sends lover-binding requests through LiveController and reports the replies to an
 * IBindLoverView. bindLover shows the returned BindLoverP on success or a non-empty error reason
 * on failure, and always finishes the request. confirmBind neither starts nor finishes a request
 * on the view; on success it echoes the submitted code back through showBindMessage.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IBindLoverView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

public class BindLoverPresenter extends BasePresenter {

    private IBindLoverView view;
    private LiveController liveController;

    @Override
    public IView getView() {
        return getBindLoverView();
    }

    public BindLoverPresenter(IBindLoverView view) {
        this.view = view;
        liveController = LiveController.getInstance2();
    }

    /**
     * id, lover_uid and type go to the controller unchanged. startRequestData here is paired with
     * the requestDataFinish at the end of the callback.
     */
    public void bindLover(int id, int lover_uid, int type) {
        getBindLoverView().startRequestData();
        liveController.bindLover(id, lover_uid, type,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object obj) {
                        handleResult((BindLoverP) obj);
                    }

                    public void handleResult(BindLoverP responseP) {
                        if (checkProtocol(responseP, false)) {
                            if (responseP.isErrorNone()) {
                                getBindLoverView().showBindLover(responseP);
                            } else {
                                if (!TextUtils.isEmpty(responseP.getError_reason())) {
                                    getBindLoverView().requestDataFail(responseP.getError_reason());
                                }
                            }
                        }
                        getBindLoverView().requestDataFinish();
                    }
                });
    }

    public void confirmBind(String code) {
        // No startRequestData or requestDataFinish surrounds this call, so any loading indicator
        // is left to the caller.
        liveController.confirmBind(code, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        // The view receives the code that was submitted, not any field of the
                        // reply.
                        getBindLoverView().showBindMessage(code);
                    }
                    // Checked independently of success, so any non-empty reason is reported, even
                    // on a successful reply.
                    if (!TextUtils.isEmpty(responseP.getError_reason())) {
                        getBindLoverView().requestDataFail(responseP.getError_reason());
                    }
                }
            }
        });
    }

    public IBindLoverView getBindLoverView() {
        return view;
    }
}
