/*
 * Shows the gifts received by userId page by page and lets the user answer them by sending a gift
 * or returning one. The last GiftListP reply is stored in giftList and passed back to
 * getReceivedGifts, while refresh marks a load begun by refreshReceivedGifts. A refresh that finds
 * gifts also triggers loadGiftInfo, so gift details are fetched only together with a refreshed
 * first load. Sending and returning share one result path: showReceivedGift on success, and
 * requestDataFail when the reason is non-empty.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IReceivedGiftsView;

public class ReceivedGiftsPresenter extends BasePresenter {

    private IReceivedGiftsView view;
    private UserControllerImpl controller;
    /**
     * Whose received gifts are listed. Set it before refreshReceivedGifts, because every
     * getReceivedGifts call reads it.
     */
    private int userId;
    /**
     * Last successful page reply. It is null before the first load and right after a refresh, and
     * its current and total page gate loadMoreReceivedGifts.
     */
    private GiftListP giftList;
    /**
     * True for a load started by refreshReceivedGifts and false after loadMoreReceivedGifts. It is
     * read when the reply is handled, not when the request is sent.
     */
    private boolean refresh = false;

    @Override
    public IView getIView() {
        return getView();
    }

    public ReceivedGiftsPresenter(IReceivedGiftsView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void loadReceivedGifts() {
        view.startRequestData();
        controller.getReceivedGifts(userId, giftList, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP object) {
                handleResult(object);
            }

            public void handleResult(GiftListP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // The reply is stored even when it is empty, so the paging counters always
                        // follow the latest successful answer.
                        giftList = result;
                        // For a non-empty page, the list is shown, and a refresh also fetches gift
                        // info. For an empty page, only a refresh shows the empty state; an empty
                        // load-more page changes nothing on screen.
                        if (result != null && result.getLists() != null && result.getLists().size() > 0) {
                            view.showReceivedGiftList(result);
                            if (refresh) {
                                loadGiftInfo();
                            }
                        } else {
                            if (refresh) {
                                view.showEmptyGifts();
                            }
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });

    }


    public void refreshReceivedGifts() {
        refresh = true;
        giftList = null;
        loadReceivedGifts();
    }

    /**
     * Loads again while current_page < total_page, for example at page 2 of 5. At page 5 of 5 it
     * toasts txt_no_more. Without a stored page, it only ends the loading state.
     */
    public void loadMoreReceivedGifts() {
        refresh = false;
        if (giftList != null) {
            if (giftList.getCurrent_page() < giftList.getTotal_page()) {
                loadReceivedGifts();
            } else {
                getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    /**
     * Requests gift info with src 5 and shows it with showGiftDetail. It does not call
     * startRequestData or requestDataFinish.
     */
    public void loadGiftInfo() {
        GiftInfoP request = new GiftInfoP();
        request.setSrc(5);
        controller.getGiftInfo(request, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                handleResult(object);
            }

            public void handleResult(GiftInfoP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showGiftDetail(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    //回赠礼物
    public void sendGift(GivingGiftP giftP) {
        // Sends giftP through givingGift, between startRequestData and requestDataFinish. Success
        // reaches the view through showReceivedGift.
        view.startRequestData();
        controller.givingGift(giftP, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP object) {
                handleResult(object);
            }

            public void handleResult(GivingGiftP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showReceivedGift(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    /**
     * Returns a gift with givingBackGift. The reply is a GivingGiftP and is handled exactly as in
     * sendGift.
     */
    public void returnGift(GivingBackP backP) {
        view.startRequestData();
        controller.givingBackGift(backP, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP object) {
                handleResult(object);
            }

            public void handleResult(GivingGiftP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showReceivedGift(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public IReceivedGiftsView getView() {
        return view;
    }
}
