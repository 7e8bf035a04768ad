/*
 * Runs a paged user search for a conditional-search screen. A single UserSearchP carries both the
 * filters and the paging state. Each successful response copies its current and total page into
 * that object, and loadNextPage reads them to pick between another request and a no-more toast.
 * Any protocol given to handleProtocol goes straight to the view as a base result.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IConditionalSearchView;

public class ConditionalSearchPresenter extends BasePresenter {


    private IUserController userController;
    private IConditionalSearchView view;
    /**
     * Created empty in the constructor, so resetAndSearch can run before setSearchParams.
     * setSearchParams with null brings back the null branch in loadNextPage.
     */
    private UserSearchP searchParams;

    @Override
    public IView getView() {
        return getConditionalSearchView();
    }
    public ConditionalSearchPresenter(IConditionalSearchView view){
        this.view = view;
        userController = UserControllerImpl.getInstance();
        searchParams = new UserSearchP();
    }


    public IConditionalSearchView getConditionalSearchView() {
        return view;
    }

    public UserSearchP getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(UserSearchP searchParams) {
        this.searchParams = searchParams;
    }

    public void requestSearch() {
        userController.searchUsers(searchParams, new RequestDataCallback<UserSearchP>() {
            @Override
            public void dataCallback(UserSearchP userSearchP) {
                onSearchResult(userSearchP);
            }

            public void onSearchResult(UserSearchP conditionalSearchP) {
                if (checkCallbackData(conditionalSearchP, false)) {
                    if (conditionalSearchP.isErrorNone()) {
                        // The paging counters are saved before the view is updated, so
                        // loadNextPage sees the new position.
                        searchParams.setCurrent_page(conditionalSearchP.getCurrent_page());
                        searchParams.setTotal_page(conditionalSearchP.getTotal_page());
                        view.showConditionalResult(conditionalSearchP);
                    } else if (!TextUtils.isEmpty(conditionalSearchP.getError_reason())) {
                        view.requestDataFail(conditionalSearchP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void resetAndSearch() {
        // Page 1 with 10 per page starts the search over, keeping the current filters.
        searchParams.setPage(1);
        searchParams.setPer_page(10);
        requestSearch();
    }

    public void loadNextPage() {
        if (searchParams != null) {
            if (searchParams.getCurrent_page() < searchParams.getTotal_page()) {
                // Example: after page 1 of 3 the next request asks for page 2. After page 3 of 3
                // the view gets a toast and loading ends.
                searchParams.setPage(searchParams.getCurrent_page() + 1);
                searchParams.setPer_page(10);
                requestSearch();
            } else {
                getConditionalSearchView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    @Override
    public void handleProtocol(BaseProtocol baseProtocol) {
        getConditionalSearchView().showBaseResult(baseProtocol);
    }

}
