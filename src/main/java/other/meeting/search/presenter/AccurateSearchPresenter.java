/*
 * Drives paged user search for an accurate-search screen. The caller supplies a UserSearchP
 * through setSearchParam, then refresh or loadMore sets its page fields and requestSearch sends it
 * through the shared user controller. On a successful reply the server's page counters are copied
 * back into that same parameter object, so the next loadMore knows which page comes next. Every
 * reply path ends with requestDataFinish on the view. setSearchParam must be called before refresh
 * or requestSearch, since the field starts unset here.
 */
package other.meeting.search.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSearchP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.meeting.search.iview.IAccurateSearchView;

public class AccurateSearchPresenter extends BasePresenter {

    private IAccurateSearchView view;
    /**
     * Search request reused across pages; its current and total page are rewritten from each
     * successful reply.
     */
    private UserSearchP searchParam;
    private IUserController userController;

    public AccurateSearchPresenter(IAccurateSearchView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    public UserSearchP getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(UserSearchP searchParam) {
        this.searchParam = searchParam;
    }

    /**
     * 请求用户列表数据
     */
    public void requestSearch() {
        userController.searchUsers(searchParam, new RequestDataCallback<UserSearchP>() {
            @Override
            public void dataCallback(UserSearchP usersP) {
                if (checkProtocol(usersP, false)) {
                    if (usersP.isErrorNone()) {
                        // Copying the server's page counters back is what lets loadMore compute
                        // the next page; e.g. current 2 of total 5 leads to a request for page 3.
                        searchParam.setCurrent_page(usersP.getCurrent_page());
                        searchParam.setTotal_page(usersP.getTotal_page());
                        ((IAccurateSearchView) getView()).showSearchResult(usersP);
                    } else {
                        // An error reply with an empty reason shows nothing, apart from the finish
                        // call below.
                        if (!TextUtils.isEmpty(usersP.getError_reason())) {
                            getView().requestDataFail(usersP.getError_reason());
                        }
                    }
                }
                // Runs whether the reply passed the checks or not, so the view can always stop its
                // loading state.
                view.requestDataFinish();
            }
        });
    }

    public void refresh() {
        searchParam.setPage(1);
        searchParam.setPer_page(10);
        requestSearch();
    }

    public void loadMore() {
        if (null != searchParam) {
            // Stops at the last page; e.g. current 5 of total 5 shows the no-more toast instead of
            // sending a request.
            if (searchParam.getCurrent_page() < searchParam.getTotal_page()) {
                searchParam.setPage(searchParam.getCurrent_page() + 1);
                searchParam.setPer_page(10);
                requestSearch();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            // No parameter yet, so there is nothing to page; this only ends the loading state.
            view.requestDataFinish();
        }
    }
}
