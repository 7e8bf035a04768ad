/*
 * Loads nearby-user pages and passes them to the view. homeData holds the last successful response
 * and is handed back to getNearbyUsers as the paging state. refresh replaces it with a fresh HomeP
 * so the next load starts over, and loadMore requests only while current_page is below total_page.
 * Each response callback ends with requestDataFinish, whatever the outcome.
 */
package other.meeting.nearby;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.HomeP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

public class NearbyUserPresenter extends BasePresenter {

    private INearbyUserView view;
    private IUserController userController;
    /**
     * Replaced by refresh, by each successful response, or from outside through setHomeData.
     */
    private HomeP homeData;

    @Override
    public IView getView() {
        return getNearbyUserView();
    }

    public NearbyUserPresenter(INearbyUserView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    public INearbyUserView getNearbyUserView() {
        return view;
    }

    public HomeP getHomeData() {
        return homeData;
    }

    public void setHomeData(HomeP homeData) {
        this.homeData = homeData;
    }

    public void loadData() {
        userController.getNearbyUsers(homeData, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {

                handleResponse((HomeP) object);
            }

            public void handleResponse(HomeP response) {
                // A checkProtocol rejection, or an error with an empty reason, shows nothing, but
                // loading is still ended below.
                if (checkProtocol(response, false)) {
                    if (response.isErrorNone()) {
                        // Kept only on success, so a failed page leaves the previous paging state
                        // for the next loadMore.
                        homeData = response;
                        getNearbyUserView().showUsers(response);
                    } else {
                        if (!TextUtils.isEmpty(response.getError_reason())) {
                            getNearbyUserView().requestDataFail(response.getError_reason());
                        }
                    }
                }
                getNearbyUserView().requestDataFinish();
            }

        });
    }

    /** 刷新*/
    public void refresh() {
        // An empty HomeP, not null, is sent as the starting state, so getNearbyUsers always
        // receives an object on refresh.
        homeData = new HomeP();
        loadData();
    }

    public void loadMore() {
        // Before the first refresh homeData is null, so loading is only ended. Example: page 1 of
        // 5 loads the next page, while page 5 of 5 shows the no-more toast.
        if (homeData != null) {
            if (homeData.getCurrent_page() < homeData.getTotal_page()) {
                loadData();
            } else {
                getNearbyUserView().showToast(R.string.txt_no_more);
                getNearbyUserView().requestDataFinish();
            }
        } else {
            getNearbyUserView().requestDataFinish();
        }
    }
}
