/*
 * Fetches the basic user list once per requestUsers call through the shared user controller and
 * passes a successful reply to the ISearchView. The view is told when the request starts and is
 * always told when it finishes; an error reason is shown only when the reply carries one.
 */
package other.meeting.search.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

import other.meeting.search.iview.ISearchView;

public class SearchPresenter extends BasePresenter {
    ISearchView view;
    private UserControllerImpl userController;

    public SearchPresenter(ISearchView iv) {
        this.view = iv;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * 请求用户列表数据
     */
    public void requestUsers() {
        // Signals the start before the asynchronous call; the callback pairs it with
        // requestDataFinish.
        getView().startRequestData();
        userController.getBasicInfo(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP usersP) {
                if (checkProtocol(usersP, false)) {
                    if (usersP.isErrorNone()) {
                        ((ISearchView) getView()).showSimpleUsers(usersP);
                    } else {
                        // An error reply without a reason gets no failure message, only the finish
                        // call.
                        if (!TextUtils.isEmpty(usersP.getError_reason())) {
                            getView().requestDataFail(usersP.getError_reason());
                        }
                    }
                }
                getView().requestDataFinish();
            }
        });
    }
}
