/*
 * Uploads proof files for IChangeHouseAuthView-style screens through two paths: uploadAuthFile
 * sends the form to the controller's uploadHouseAuth and reports onAuthUploaded, while
 * submitAuthFile sends it to uploadCarAuth and reports onAuthSubmitted. Both start the loading
 * state and end it on every response. Any non-empty reason from the server is shown as a toast,
 * whether or not the request succeeded.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UploadAuthFileP;
import com.app.presenter.BasePresenter;

import other.my.iview.ICarHouseAuthView;

public class CarHouseAuthPresenter extends BasePresenter {

    ICarHouseAuthView view;
    IUserController userController;

    public CarHouseAuthPresenter(ICarHouseAuthView view){
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public void uploadAuthFile(UploadAuthFileP param){
        view.startRequestData();
        // The house path: this form goes to uploadHouseAuth.
        userController.uploadHouseAuth(param, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleUploadResponse(object);
            }

            public void handleUploadResponse(GeneralResultP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        view.onAuthUploaded();
                    }
                    // Checked separately from success, so a server reason is toasted after
                    // onAuthUploaded as well as on failure.
                    if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.showToast(protocol.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void submitAuthFile(UploadAuthFileP param){
        view.startRequestData();
        // The car path: the same kind of form goes to uploadCarAuth.
        userController.uploadCarAuth(param, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleSubmitResponse(object);
            }

            public void handleSubmitResponse (GeneralResultP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        view.onAuthSubmitted();
                    }
                    if (!TextUtils.isEmpty(protocol.getError_reason())) {
                        view.showToast(protocol.getError_reason());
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
}
