/*
 * Uploads a new avatar by sending an updated UserSimpleP through updateUserInfo, and reports the
 * outcome to an IUploadHeadView. That same view is what getView returns.
 */
package other.my.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.my.iview.IUploadHeadView;

public class UploadHeadPresenter extends BasePresenter {

    IUploadHeadView view;
    IUserController userController;

    public UploadHeadPresenter(IUploadHeadView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    /**
     * 上传头像
     */
    public void uploadHead(UserSimpleP userSimpleP) {
        getView().startRequestData();
        // Success only calls onHeadUploaded, without passing on the reply. Errors toast the
        // reason, and the loading state is ended in every case.
        userController.updateUserInfo(userSimpleP, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.onHeadUploaded();
                    } else {
                        getView().showToast(object.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    @Override
    public IView getView() {
        return view;
    }
}
