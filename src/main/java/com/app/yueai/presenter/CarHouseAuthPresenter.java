/*
 * Submits or resubmits car and house verification files for ICarHouseAuthView. Both methods send
 * an UploadAuthFileP through userController. Each callback checks the result with a(p, false),
 * reports success, shows any non-empty error reason as a toast, and ends the loading state.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UploadAuthFileP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.ICarHouseAuthView;

public class CarHouseAuthPresenter extends BasePresenter{

    ICarHouseAuthView view;
    IUserController userController;

    public CarHouseAuthPresenter(ICarHouseAuthView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.d();
    }

    @Override
    public IView f() {
        return view;
    }

    /** 车、房认证提交认证 */
    public void submitAuthFile(UploadAuthFileP p){
        view.startRequestData();
        userController.a(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onSubmitResult((GeneralResultP) result);
            }

            public void onSubmitResult(GeneralResultP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        view.onSubmitSuccess();
                    }
                    // Also runs on success, so a non-empty reason from a successful submit appears
                    // as a toast after onSubmitSuccess. Messages go to showToast here, not to
                    // requestDataFail.
                    if(!TextUtils.isEmpty(p.getError_reason())) {
                        view.showToast(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }

        });
    }

    /** 车、房重新认证 */
    public void resubmitAuthFile(UploadAuthFileP p){
        view.startRequestData();
        // Resubmission uses a separate controller call with the same request type, and its
        // callback handling matches submitAuthFile.
        userController.b(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onResubmitResult((GeneralResultP) result);
            }

            public void onResubmitResult(GeneralResultP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        view.onResubmitSuccess();
                    }
                    if(!TextUtils.isEmpty(p.getError_reason())) {
                        view.showToast(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }

        });
    }
}
