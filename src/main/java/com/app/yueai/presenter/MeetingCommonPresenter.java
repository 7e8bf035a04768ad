/*
 * Loads the paged home list and records when the loaded data becomes stale. One HomeP object
 * serves as both the request and the paging state. Each successful reply replaces it, and refresh
 * and load-more set page and per_page on it before calling getHome. isCacheExpired compares the
 * time of the last success plus two minutes with the current time.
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
import com.app.yueai.iview.IMeetingCommonView;

public class MeetingCommonPresenter extends BasePresenter {

    private IMeetingCommonView view;
    private IUserController controller;
    private HomeP request;
    /**
     * Zero until the first successful load. After that it holds the success time plus 120000 ms.
     */
    private long cacheExpireTime = 0;//缓存过期时间

    public MeetingCommonPresenter(IMeetingCommonView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
        request = new HomeP();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public HomeP getRequest() {
        return request;
    }

    public void setRequest(HomeP request) {
        this.request = request;
    }

    public void loadMeetingCommon() {

        // No startRequestData precedes this request, but requestDataFinish is sent after every
        // reply.
        controller.getHome(request, new RequestDataCallback<HomeP>() {
            @Override
            public void dataCallback(HomeP object) {
                handleResult(object);
            }

            public void handleResult(HomeP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        request = result;
                        view.showHome(result);
                        // 2 * 60 * 1000 = 120000 ms. For example, a load at 1000000 ms expires at
                        // 1120000 ms.
                        cacheExpireTime = System.currentTimeMillis() + 2 * 60 * 1000;
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    /**
     * Resets the current request object, which may be an earlier reply, to page 1 with 20 items
     * per page.
     */
    public void refreshMeetingCommon() {
        request.setPage(1);
        request.setPer_page(20);
        loadMeetingCommon();
    }

    /**
     * Asks for the page after current_page. At page 1 of 3 it sets page 2; at page 3 of 3 it
     * toasts txt_no_more. request is null only if setRequest(null) was called.
     */
    public void loadMoreMeetingCommon() {
        if (request != null) {
            if (request.getCurrent_page() < request.getTotal_page()) {
                request.setPage(request.getCurrent_page() + 1);
                request.setPer_page(20);
                loadMeetingCommon();
            } else {
                getIView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    /**
     * Returns false before any successful load, so data that was never loaded does not count as
     * stale. After that it returns true once the expiry time has passed.
     */
    public boolean isCacheExpired() {
        if (cacheExpireTime == 0)
            return false;
        else
            return cacheExpireTime < System.currentTimeMillis();
    }
}
