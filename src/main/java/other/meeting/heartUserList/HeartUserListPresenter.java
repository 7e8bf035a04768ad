/*
 * Fetches heart-user pages for one user id and passes them to the view. lastResult holds the last
 * successful response and is handed back to getHeartUsers for paging. refresh clears it so the
 * next request starts over, and loadMore requests only while that response reports more pages.
 * Every response callback ends with requestDataFinish, whatever the outcome.
 */
package other.meeting.heartUserList;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ActiveUserP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

public class HeartUserListPresenter extends BasePresenter {

    private IHeartUserListView view;
    private UserControllerImpl userController;
    private int userId;
    /**
     * Null until the first successful response, and reset to null by refresh.
     */
    private ActiveUserP lastResult;

    @Override
    public IView getView() {
        return getHeartUserListView();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public HeartUserListPresenter(IHeartUserListView view) {
        this.view = view;
        userController = LiveController.getUserController();
    }

    public void loadData() {
        userController.getHeartUsers(userId, lastResult, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResponse((ActiveUserP) object);
            }

            public void handleResponse(ActiveUserP response) {
                // If checkProtocol rejects the response nothing is shown, but requestDataFinish
                // below still ends the loading state.
                if (checkProtocol(response, false)) {
                    if (response.isErrorNone()) {
                        // Stored only on success, so a failed page leaves the previous response in
                        // place for the next loadMore.
                        lastResult = response;
                        getHeartUserListView().showUsers(response);
                    } else {
                        // An error with an empty reason shows no message.
                        if (!TextUtils.isEmpty(response.getError_reason())) {
                            getHeartUserListView().requestDataFail(response.getError_reason());
                        }
                    }
                }
                getHeartUserListView().requestDataFinish();
            }

        });
    }

    /** 刷新*/
    public void refresh() {
        lastResult = null;
        loadData();
    }

    /** 加载更多*/
    public void loadMore() {
        // With no successful load yet there is nothing to page from, so loading is only ended.
        // Example: page 2 of 3 loads the next page, while page 3 of 3 shows the no-more toast.
        if (lastResult != null) {
            if (lastResult.getCurrent_page() < lastResult.getTotal_page()) {
                loadData();
            } else {
                getHeartUserListView().showToast(R.string.txt_no_more);
                getHeartUserListView().requestDataFinish();
            }
        } else {
            getHeartUserListView().requestDataFinish();
        }
    }

    public IHeartUserListView getHeartUserListView() {
        return view;
    }

}
