/*
 * Drives a user-details screen by calling the shared UserControllerImpl for profile, follow state,
 * gifts and a paged gift wall, and by handing each reply to IDetailsView. Most request methods
 * call startRequestData first and requestDataFinish from the callback. They show data only when
 * checkCallbackData accepts the result and isErrorNone is true. A successful profile load from
 * loadUserDetail or loadSelfInfo chains into refreshGiftWall, so a new profile is always followed
 * by a gift-wall load with a cleared giftWall. Paging state lives in giftWall and refresh:
 * refreshGiftWall resets both, and loadMoreGiftWall reads both.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IDetailsView;

public class DetailsPresenter extends BasePresenter {

    private IDetailsView view;
    private UserControllerImpl controller;
    /**
     * Id of the user whose details are shown. loadUserDetail, followUser and unfollowUser read it,
     * but setUserBlocked takes its own id argument.
     */
    private int userId;
    /**
     * Last successful gift-wall reply. It is passed back into getGiftWall on the next load, and
     * its current and total page decide whether loadMoreGiftWall fetches again. It is null before
     * the first load and right after a refresh.
     */
    private GiftWallP giftWall;
    /**
     * True only for a load started by refreshGiftWall. loadMoreGiftWall clears it, and isRefresh
     * reports it.
     */
    private boolean refresh = false;
    /**
     * Passed unchanged as the first argument of every getGiftWall call, including the one chained
     * from a profile load, so set it before loading the profile.
     */
    private int listType;

    public DetailsPresenter(IDetailsView view) {
        this.view = view;
        controller = UserControllerImpl.getInstance();
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public boolean isRefresh() {
        return refresh;
    }


    /**
     * Fetches the profile of userId. On success it shows the profile and then refreshes the gift
     * wall; on a server error it toasts the reason. requestDataFinish runs whether or not
     * checkCallbackData accepts the result, so the loading state is closed in every case.
     */
    public void loadUserDetail() {
        view.startRequestData();
        controller.getUserDetail(userId, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                handleResult(object);
            }

            public void handleResult(UserSimpleP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showUserInfo(result);
                        refreshGiftWall();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Same flow as loadUserDetail, but getSelfInfo takes no id. The gift-wall load that follows
     * depends only on listType and not on this reply.
     */
    public void loadSelfInfo() {
        view.startRequestData();
        controller.getSelfInfo(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP object) {
                handleResult(object);
            }

            public void handleResult(UserSimpleP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showUserInfo(result);
                        refreshGiftWall();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    /**
     * Follows userId, sent as a string. Success calls the view's onDeleteSuccess. Any non-empty
     * reason from the server is toasted, on success as well as on failure.
     */
    public void followUser() {
        view.startRequestData();
        controller.followUser(String.valueOf(userId), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleResult(object);
            }

            public void handleResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onDeleteSuccess();
                    }

                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Unfollows userId, passed as an int here. Success calls onLoadComplete, and as in followUser
     * a non-empty reason is toasted whatever the outcome.
     */
    public void unfollowUser() {
        view.startRequestData();
        controller.unfollowUser(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleResult(object);
            }

            public void handleResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onLoadComplete();
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Fetches gift info with src 4 and shows it with showGiftInfo. Unlike most methods here, it
     * neither starts nor finishes the view's loading state.
     */
    public void loadGiftInfo() {
        GiftInfoP request = new GiftInfoP();
        request.setSrc(4);
        controller.getGiftInfo(request, new RequestDataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                handleResult(object);
            }

            public void handleResult(GiftInfoP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showGiftInfo(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Sends the given gift and shows the returned GivingGiftP on success. A failure with an empty
     * reason shows nothing, but requestDataFinish still runs.
     */
    public void sendGift(GivingGiftP giftP) {
        view.startRequestData();
        controller.givingGift(giftP, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP object) {
                handleResult(object);
            }

            public void handleResult(GivingGiftP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showGivingGift(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    //退回礼物
    public void returnGift(GivingBackP backP) {
        // The reply is handled the same way as in sendGift, except that startRequestData is not
        // called before this request.
        controller.givingBackGift(backP, new RequestDataCallback<GivingGiftP>() {
            @Override
            public void dataCallback(GivingGiftP object) {
                handleResult(object);
            }

            public void handleResult(GivingGiftP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showGivingGift(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Requests a gift-wall page for listType with the last reply, which is null after a refresh. A
     * successful reply always replaces giftWall, even when its list is empty, so the page counters
     * follow the latest answer. An error reply leaves the old giftWall in place, so
     * loadMoreGiftWall still sees the earlier counters.
     */
    public void loadGiftWall() {
        view.startRequestData();
        controller.getGiftWall(listType, 1, giftWall, new RequestDataCallback<GiftWallP>() {
            @Override
            public void dataCallback(GiftWallP object) {
                handleResult(object);
            }

            public void handleResult(GiftWallP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        giftWall = result;
                        // The list is shown for any response with at least one item. An empty
                        // response goes to onEmptyDetails.
                        if (result != null && result.getGift_lists() != null && result.getGift_lists().size() > 0) {
                            view.showGiftWall(result);
                        } else {
                            view.onEmptyDetails();
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    /**
     * The flag and the cleared page must be set before the load, because the request reads the
     * page and the view may read the flag through isRefresh.
     */
    public void refreshGiftWall() {
        refresh = true;
        giftWall = null;
        loadGiftWall();
    }

    /**
     * Fetches again only while current_page < total_page. For example, page 2 of 3 loads, while
     * page 3 of 3 toasts txt_no_more. With no page loaded yet, it only calls requestDataFinish.
     */
    public void loadMoreGiftWall() {
        refresh = false;
        if (giftWall != null) {
            if (giftWall.getCurrent_page() < giftWall.getTotal_page()) {
                loadGiftWall();
            } else {
                view.showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    /**
     * Blocks the userId given here, not the stored one; blockUser is called whatever the value of
     * blocked. On success the view gets setFollowed(!blocked), so blocked=true shows not-followed.
     * The server's reason is toasted for every result that checkCallbackData accepts.
     */
    public void setUserBlocked(final boolean blocked, int userId) {
        view.startRequestData();
        controller.blockUser(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleResult(object);
            }

            public void handleResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.setFollowed(!blocked);
                    }
                    view.showToast(result.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }
}
