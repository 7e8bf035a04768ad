/*
 * Runs paged user searches for a conditional-search screen, using a UserSearchP that starts as an
 * empty instance and can be replaced by the caller. refresh resets to page 1 with 10 per page, and
 * loadMore asks for the page after the server's current one. Both go through requestSearch, which
 * copies the page counters from successful replies back into the same parameter. Every reply ends
 * with requestDataFinish on the view, and a forbidden protocol is handed to the view through
 * showProtocolResult.
 */
package other.meeting.search.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.meeting.search.iview.IConditionalSearchView;

public class ConditionalSearchPresenter extends BasePresenter {

    private IConditionalSearchView view;
    private UserSearchP searchParam;
    private IUserController userController;

    public ConditionalSearchPresenter(IConditionalSearchView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
        // Starts with a fresh parameter so refresh works before any setSearchParam call.
        searchParam = new UserSearchP();
    }

    @Override
    public IView getView() {
        return getSearchView();
    }

    public IConditionalSearchView getSearchView() {
        return view;
    }

    public UserSearchP getSearchParam() {
        return searchParam;
    }

    /**
     * Replacing the parameter drops the page counters kept in the old one, so loadMore then
     * follows the new object's values.
     */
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
                        // The reply's page counters drive the next loadMore; e.g. current 1 of
                        // total 3 makes the next request ask for page 2.
                        searchParam.setCurrent_page(usersP.getCurrent_page());
                        searchParam.setTotal_page(usersP.getTotal_page());
                        ((IConditionalSearchView) getView()).showSearchResult(usersP);
                    } else {
                        if (!TextUtils.isEmpty(usersP.getError_reason())) {
                            getView().requestDataFail(usersP.getError_reason());
                        }
                    }
                }
                // Called on every reply path, including failed checks and error replies without a
                // reason.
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
            // With current equal to total, e.g. 3 of 3, no request is sent and the no-more toast
            // is shown.
            if (searchParam.getCurrent_page() < searchParam.getTotal_page()) {
                searchParam.setPage(searchParam.getCurrent_page() + 1);
                searchParam.setPer_page(10);
                requestSearch();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    /**
     * Replaces the base handling so that the view itself decides how to present a forbidden reply.
     */
    @Override
    public void onForbidden(BaseProtocol protocol) {
        getSearchView().showProtocolResult(protocol);
    }
}
