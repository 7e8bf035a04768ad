/*
 * Loads the signed-in user's profile for editing and saves an edited UserSimpleP through the
 * shared user controller, reporting to an IEditProfileView. Both requests start the loading state,
 * and both callbacks end it whatever the outcome.
 */
package other.my.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.my.iview.IEditProfileView;

public class EditProfilePresenter extends BasePresenter {

    IEditProfileView view;
    IUserController userController;

    public EditProfilePresenter(IEditProfileView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return this.view;
    }

    public void loadProfile() {
        this.view.startRequestData();
        // If checkProtocol rejects the reply, both the show and the toast are skipped, but the
        // callback still reaches requestDataFinish.
        this.userController.getUserDetail(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        view.showProfile(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    /**
     * On success the view gets only onSaveSuccess, not the returned UserSimpleP. Showing the saved
     * values therefore relies on the view's own copy or a new loadProfile.
     */
    public void saveProfile(UserSimpleP userSimpleP) {
        view.startRequestData();
        userController.updateUserInfo(userSimpleP, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()){
                        view.onSaveSuccess();
                    }else{
                        view.showToast(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

}
