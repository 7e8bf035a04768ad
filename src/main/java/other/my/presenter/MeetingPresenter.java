/*
 * Fetches the home configuration, stores it on the UserControllerImpl singleton for other code to
 * read, and shows it on the IMeetingView. The view's loading state is neither started nor ended
 * here.
 */
package other.my.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.HomeConfigP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseConstants;

import other.my.iview.IMeetingView;

public class MeetingPresenter extends BasePresenter {
    private IMeetingView view;
    private IUserController userController;

    @Override
    public IView getView() {
        return getMeetingView();
    }

    public MeetingPresenter(IMeetingView view) {
        super();
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public IMeetingView getMeetingView() {
        return view;
    }

    public void loadConfig() {
        userController.fetchHomeConfig(new RequestDataCallback<HomeConfigP>() {
            @Override
            public void dataCallback(HomeConfigP object) {
                if (checkProtocol(object, false)) {
                    if (object.isErrorNone()) {
                        // The config is stored before the view sees it, so code that the view
                        // triggers can already read it from the singleton.
                        UserControllerImpl.getInstance().setHomeConfig(object);
                        getMeetingView().showHomeConfig(object);
                        // Only positive counts overwrite the static BaseConstants values. A reply
                        // with 0 keeps the value set earlier, whether by an earlier config or by
                        // default.
                        if (object.getLive_ormosia_num() > 0)
                            BaseConstants.liveOrmosiaNum = object.getLive_ormosia_num();
                        if (object.getApply_up_ormosia_num() > 0)
                            BaseConstants.applyUpOrmosiaNum = object.getApply_up_ormosia_num();
                    } else {
                        getMeetingView().showToast(object.getError_reason());
                    }
                }
            }
        });
    }
}
