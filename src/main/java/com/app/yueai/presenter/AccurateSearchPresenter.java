/*
 * Runs a paged user search whose filters and paging state share one UserSearchP. The caller
 * supplies that UserSearchP. Each successful response writes its current and total page back into
 * the object before the view shows the results, so loadNextPage can tell whether another page
 * exists. Every response ends the view's loading state, whether or not it passed.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.UserSearchP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IAccurateSearchView;

public class AccurateSearchPresenter extends BasePresenter {
    private IUserController userController;
    private IAccurateSearchView view;
    /**
     * Stays null until setSearchParams is called. resetAndSearch and requestSearch need it set
     * first, while loadNextPage only ends loading when it is null.
     */
    private UserSearchP searchParams;

    public AccurateSearchPresenter(IAccurateSearchView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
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

            public void onSearchResult(UserSearchP accurateSearchP) {
                if (checkCallbackData(accurateSearchP, false)) {
                    if (accurateSearchP.isErrorNone()) {
                        searchParams.setCurrent_page(accurateSearchP.getCurrent_page());
                        searchParams.setTotal_page(accurateSearchP.getTotal_page());
                        view.showAccurateResult(accurateSearchP);
                    } else if (!TextUtils.isEmpty(accurateSearchP.getError_reason())) {
                        view.requestDataFail(accurateSearchP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void resetAndSearch() {
        // Restarts at page 1 with 10 per page.
        searchParams.setPage(1);
        searchParams.setPer_page(10);
        requestSearch();
    }

    public void loadNextPage() {
        if (searchParams != null) {
            if (searchParams.getCurrent_page() < searchParams.getTotal_page()) {
                // Example: after page 2 of 5 the next request asks for page 3 with 10 per page. At
                // page 5 of 5 the view gets a no-more toast instead.
                searchParams.setPage(searchParams.getCurrent_page() + 1);
                searchParams.setPer_page(10);
                requestSearch();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }
}
