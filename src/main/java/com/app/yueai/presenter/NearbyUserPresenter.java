/*
 * Loads nearby users page by page. homeData holds the latest successful HomeP and is handed back
 * to the controller as the request object. resetAndLoad replaces it with a fresh empty HomeP
 * before requesting. loadNextPage requests again only while current page is below total page, and
 * every response ends the view's loading state.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.HomeP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.INearbyUserView;

public class NearbyUserPresenter extends BasePresenter {


    private IUserController userController;
    private INearbyUserView view;
    /**
     * Null until setHomeData or resetAndLoad. Whatever it holds is sent with the request, then
     * replaced by a successful response.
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

    public void requestNearbyUsers() {
        userController.getNearbyUsers(homeData, new RequestDataCallback<HomeP>() {
            @Override
            public void dataCallback(HomeP homeP) {
                onNearbyResult(homeP);
            }

            public void onNearbyResult(HomeP accurateSearchP) {
                if (checkCallbackData(accurateSearchP, false)) {
                    if (accurateSearchP.isErrorNone()) {
                        homeData = accurateSearchP;
                        getNearbyUserView().showNearbyUsers(homeData);
                    } else if (!TextUtils.isEmpty(accurateSearchP.getError_reason())) {
                        getNearbyUserView().requestDataFail(accurateSearchP.getError_reason());
                    }
                }
                getNearbyUserView().requestDataFinish();
            }
        });
    }

    public void resetAndLoad() {
        // A new empty HomeP, not null, is sent, so a reload starts from a blank request object
        // instead of the previous page.
        homeData = new HomeP();
        requestNearbyUsers();
    }

    public void loadNextPage() {
        if (homeData != null) {
            if (homeData.getCurrent_page() < homeData.getTotal_page()) {
                // No page number is changed here; the stored previous response itself goes to the
                // controller.
                requestNearbyUsers();
            } else {
                // Example: current_page 2 of total_page 2 lands here, toasting that there is no
                // more and ending loading.
                getNearbyUserView().showToast(R.string.txt_no_more);
                getNearbyUserView().requestDataFinish();
            }
        } else {
            getNearbyUserView().requestDataFinish();
        }
    }

}
