/*
 * Sends a user-info update for ICompleteInfoView and reports either completion or the server's
 * reason. submitInfo starts the loading state, passes the form to the controller's updateUserInfo,
 * and the callback ends loading on every response. All view access goes through
 * getCompleteInfoView, which getView also returns.
 */
package other.my.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.my.iview.ICompleteInfoView;

public class CompleteInfoPresenter extends BasePresenter {


    private ICompleteInfoView view;
    private IUserController userController;

    /**
     * Returns the same view field through getCompleteInfoView.
     */
    @Override
    public IView getView() {
        return getCompleteInfoView();
    }

    public CompleteInfoPresenter(ICompleteInfoView view){
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public ICompleteInfoView getCompleteInfoView(){
        return view;
    }

    public void submitInfo(UserSimpleP param){
        getCompleteInfoView().startRequestData();
        userController.updateUserInfo(param, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                handleSubmitResponse(object);
            }

            public void handleSubmitResponse(UserSimpleP protocol) {
                if (checkProtocol(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        getCompleteInfoView().onInfoCompleted();
                    }else {
                        // Every failed response reaches showToast with the raw reason, even an
                        // empty one, since no isEmpty check is made here.
                        getCompleteInfoView().showToast(protocol.getError_reason());
                    }
                }
                getCompleteInfoView().requestDataFinish();

            }
        });
    }

 }
