/*
 * Fetches one list of simple users, with no parameters or paging, and shows a successful result in
 * the view. Loading starts before the request and ends after every response. An error reason is
 * shown only when it is not empty.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.ISearchView;

public class SearchPresenter extends BasePresenter {

    ISearchView view;
    private UserControllerImpl userController;


    public SearchPresenter(ISearchView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }


    @Override
    public IView getView() {
        return view;
    }

    public void requestUsers() {
        // Paired with requestDataFinish in the callback, which runs whatever the response was.
        getView().startRequestData();
        userController.getSimpleUsers(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP userSimpleP) {
                onUsersResult(userSimpleP);
            }

            public void onUsersResult(UserSimpleP usersP) {
                if (checkCallbackData(usersP, false)) {
                    if (usersP.isErrorNone()) {
                        view.showSearchResult(usersP);
                    } else if (!TextUtils.isEmpty(usersP.getError_reason())) {
                        getView().requestDataFail(usersP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }
}
