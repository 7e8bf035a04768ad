/*
 * Uploads the user's avatar by sending a UserSimpleP through updateUserInfo. Success reaches
 * onUploadHeadSuccess and a failure reason is toasted. The loading start and finish calls go
 * through getView, which returns the same uploadHeadView.
 */
package com.app.yueai.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IUploadHeadView;

public class UploadHeadPresenter extends BasePresenter {


    IUploadHeadView uploadHeadView;

    IUserController userController;

    public UploadHeadPresenter(IUploadHeadView uploadHeadView) {
        this.uploadHeadView = uploadHeadView;
        userController = UserControllerImpl.getInstance();
    }

    /**
     * 上传头像
     *
     * @param userImage
     */
    public void uploadHead(UserSimpleP userImage) {
        // getView returns uploadHeadView, so this start and the requestDataFinish below target the
        // same view.
        getView().startRequestData();
        userController.updateUserInfo(userImage, new RequestDataCallback<UserSimpleP>() {

            @Override
            public void dataCallback(UserSimpleP object) {
                handleUploadResult(object);
            }

            public void handleUploadResult(UserSimpleP data) {
                if (checkProtocol(data, false)) {
                    if (data.isErrorNone()) {
                        uploadHeadView.onUploadHeadSuccess();
                    } else {
                        // The reason is toasted without an emptiness check.
                        getView().showToast(data.getError_reason());
                    }
                }
                // Runs for every reply, even one checkProtocol rejects, so the loading state
                // opened above is always closed.
                getView().requestDataFinish();
            }
        });
    }


    @Override
    public IView getView() {
        return uploadHeadView;
    }

}
