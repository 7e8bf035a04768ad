/*
 * Fetches the user's couple data on each loadCouple call and lets an ILoverFragmentView show it.
 * The view is marked busy first. An error-free reply is shown with showCouple, and an error reply
 * switches to the no-couple state. requestDataFinish runs after every reply.
 */
package chat.presenter;

import chat.iview.ILoverFragmentView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.presenter.Presenter;

public class LoverFragmentPresenter extends Presenter {

    private ILoverFragmentView loverView;
    private IUserController userController;

    @Override
    public IView getView() {
        return getLoverView();
    }

    public LoverFragmentPresenter(ILoverFragmentView iLoverFragmentView) {
        this.loverView = iLoverFragmentView;
        userController = UserControllerImpl.getInstance();
    }

    public ILoverFragmentView getLoverView() {
        return loverView;
    }

    public void loadCouple() {
        getLoverView().startRequestData();
        userController.getMyCouple(new RequestDataCallback<MyCoupleP>() {
            @Override
            public void dataCallback(MyCoupleP p) {
                onCoupleLoaded(p);
            }

            public void onCoupleLoaded(MyCoupleP p) {
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        getLoverView().showCouple(p);
                    } else {
                        // Any error reply that passes checkProtocol leads here, whatever the
                        // reason. A reply that checkProtocol rejects shows neither state.
                        getLoverView().showNoCouple();
                    }
                }
                getLoverView().requestDataFinish();
            }
        });
    }
}
