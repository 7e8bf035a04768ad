/*
 * Drives an active-user screen by sending requests through the shared LiveController and passing
 * each reply back to the IActiveUserView. Every callback has the same shape: checkProtocol gates
 * the reply, a success is shown, a non-empty error reason goes to requestDataFail, and
 * requestDataFinish runs last whatever happened. Paging state lives in lastPageData, which only
 * loadNextPage writes and which loadMore reads to decide whether another page exists. submitText,
 * updateUserStatus and sendRoomAction call startRequestData before sending, while the two list
 * loads do not.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.iview.IActiveUserView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ActiveUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

public class ActiveUserPresenter extends BasePresenter {

    private IActiveUserView view;
    private LiveController liveController;
    /**
     * Last successful reply from loadNextPage. It is the cursor passed to getActiveUsersPage and
     * supplies the current and total page counts that loadMore compares. It stays null until such
     * a reply arrives.
     */
    private ActiveUserP lastPageData;

    @Override
    public IView getView() {
        return getActiveUserView();
    }

    public ActiveUserPresenter(IActiveUserView view) {
        this.view = view;
        liveController = LiveController.getInstance2();
    }

    /**
     * 请求第一页数据
     */
    public void loadActiveUsers() {
        // First-page request. The reply is shown but not stored in lastPageData, so the paging
        // state is left as it was.
        liveController.getActiveUsers(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((ActiveUserP) obj);
            }

            public void handleResult(ActiveUserP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getActiveUserView().showActiveUsers(responseP);
                    } else {
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            getActiveUserView().requestDataFail(responseP.getError_reason());
                        }
                    }
                }
                // Runs after every reply, including rejected or failed ones, so the view can
                // always close its loading state.
                getActiveUserView().requestDataFinish();
            }
        });
    }

    public void loadNextPage() {
        // Passes the previous page reply as the cursor; while lastPageData is still null, the
        // controller receives null.
        liveController.getActiveUsersPage(lastPageData, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((ActiveUserP) obj);
            }

            public void handleResult(ActiveUserP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        // Stored before it is shown, so a following loadMore compares against this
                        // page's numbers.
                        lastPageData = responseP;
                        getActiveUserView().showActiveUsers(responseP);
                    } else {
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            getActiveUserView().requestDataFail(responseP.getError_reason());
                        }
                    }
                }
                getActiveUserView().requestDataFinish();
            }
        });
    }

    /**
     * Pages only while the current page is below the total. For example, current 2 of total 3
     * calls loadNextPage, while 3 of 3 shows the no-more toast. Each branch that sends no request
     * still calls requestDataFinish, so the view's loading state is closed.
     */
    public void loadMore() {
        if (lastPageData != null) {
            if (lastPageData.getCurrent_page() < lastPageData.getTotal_page()) {
                loadNextPage();
            } else {
                getActiveUserView().showToast(R.string.txt_no_more);
                getActiveUserView().requestDataFinish();
            }
        } else {
            getActiveUserView().requestDataFinish();
        }
    }

    public void submitText(final String topic) {
        getActiveUserView().startRequestData();
        liveController.submitText(topic, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((com.app.model.protocol.GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getActiveUserView().showResult(responseP);
                    } else {
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            getActiveUserView().requestDataFail(responseP.getError_reason());
                        }
                    }
                }
                getActiveUserView().requestDataFinish();
            }
        });
    }

    /**
     * Only key is sent to the controller. value is kept in the callback and handed to
     * showUserCount when the server reports success.
     */
    public void updateUserStatus(final int key, int value) {
        getActiveUserView().startRequestData();
        liveController.updateUserStatus(key, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getActiveUserView().showUserCount(value);
                    }
                    // The reason is checked after the success branch rather than instead of it, so
                    // a successful reply that carries a reason both updates the count and reports
                    // the reason.
                    if (!TextUtils.isEmpty(responseP.getError_reason())) {
                        getActiveUserView().requestDataFail(responseP.getError_reason());
                    }
                }
                getActiveUserView().requestDataFinish();
            }
        });
    }

    public void sendRoomAction(int key, int type) {
        getActiveUserView().startRequestData();
        liveController.sendRoomAction(key, type, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        // A success closes the loading dialog here, before the shared
                        // requestDataFinish below.
                        getActiveUserView().dismissLoading();
                    }
                    if (!TextUtils.isEmpty(responseP.getError_reason())) {
                        getActiveUserView().requestDataFail(responseP.getError_reason());
                    }
                }
                getActiveUserView().requestDataFinish();
            }
        });
    }


    public IActiveUserView getActiveUserView() {
        return view;
    }
}
