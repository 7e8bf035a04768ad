/*
 * Drives the car gift screen for IAutoCarView: it loads a gift package and a paged gift wall,
 * gives gifts, and activates or deactivates a car by giftId. Each request goes through
 * userController with an anonymous callback that casts the result, checks it with a(p, false),
 * then branches on isErrorNone, and every callback ends with requestDataFinish. The giftWall and
 * giftInfo fields hold the last successful response and are cleared by the refresh methods, so
 * load-more decides from them whether to fetch again. Set giftId and type before the car and wall
 * requests that read them.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IAutoCarView;

public class AutoCarPresenter extends BasePresenter{
    private IAutoCarView view;
    private IUserController userController;
    /**
     * Holds the last successful wall page. It is null before the first load and after
     * refreshGiftWall, and it is both passed into the wall request and read by loadMoreGiftWall
     * for paging.
     */
    private GiftWallP giftWall;
    /**
     * type is sent as the first argument of the wall request. giftId selects the car for
     * activateCar and deactivateCar and stays 0 until setGiftId is called.
     */
    private int type,page=0,giftId=0;
    /**
     * Set to true by the refresh methods and to false by load-more. The gift info load callback
     * reads it to choose between the list and the empty view.
     */
    private boolean refreshing = false;
    /**
     * Holds the last successful gift package response. When it is non-null, loadMoreGiftInfo only
     * reports that there is nothing more.
     */
    private GiftInfoP giftInfo;

    public int getPage() {
        return page;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public AutoCarPresenter(IAutoCarView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.d();
    }

    @Override
    public IView f() {
        return view;
    }

    /** 获取礼物包 */
    public void refreshGiftInfo(){
        // refreshing is set before the request so the callback can take the list branch. giftInfo
        // is cleared so a load-more during the reload only ends loading and does not show the
        // no-more toast.
        refreshing = true;
        giftInfo = null;
        loadGiftInfo();
    }

    /**
     * The gift package is not paged, so this method never issues a request. It shows txt_no_more
     * only when a package is already held, and it ends the loading state either way.
     */
    public void loadMoreGiftInfo(){
        refreshing = false;
        if(giftInfo != null) {
            view.showToast(R.string.txt_no_more);
            view.requestDataFinish();
        }else {
            view.requestDataFinish();
        }
    }

    /**
     * Requests the gift package with src 5 and gift_type 2. It does not start a loading state
     * itself, and refreshGiftInfo sets refreshing before calling it.
     */
    public void loadGiftInfo(){
        GiftInfoP p = new GiftInfoP();
        p.setSrc(5);
        p.setGift_type(2);
        userController.a(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onGiftInfoLoaded((GiftInfoP) result);
            }

            public void onGiftInfoLoaded(GiftInfoP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()){
                        giftInfo = p;
                        // The list is shown only while refreshing is true. A call made after
                        // loadMoreGiftInfo has set it false takes the empty branch even when gifts
                        // are returned.
                        if(refreshing && p != null && p.getGifts() != null && p.getGifts().size() > 0){
                            view.showGiftList(p.getGifts());
                        }else {
                            //展示空界面
                            view.showEmptyGifts();
                        }
                    } else {
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                // Runs on every path, including when a(p, false) is false, so the loading state
                // always ends.
                view.requestDataFinish();
            }

        });
    }

    /** 请求礼物墙 */
    public void loadGiftWall(){
        view.startRequestData();
        // giftWall is null right after a refresh and otherwise holds the previous page. The
        // request receives it along with type and the fixed value 2.
        userController.a(type, 2, giftWall, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onGiftWallLoaded((GiftWallP) result);
            }

            public void onGiftWallLoaded(GiftWallP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        // Stored only on success, so after a failure load-more still pages from
                        // the last good response.
                        giftWall = p;
                        // An empty page shows the empty view even during load-more, because this
                        // callback does not check refreshing.
                        if(p != null && p.getGift_lists() != null && p.getGift_lists().size() > 0) {
                            //展示礼物列表
                            view.showGiftList(p.getGift_lists());
                        }else {
                            //展示空界面
                            view.showEmptyGifts();

                        }
                    } else {
                        if(!TextUtils.isEmpty(p.getError_reason())) {
                            view.requestDataFail(p.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /** 刷新礼物墙列表 */
    public void refreshGiftWall(){
        refreshing = true;
        giftWall = null;
        loadGiftWall();
    }

    /** 加载更多礼物墙列表 */
    public void loadMoreGiftWall(){
        refreshing = false;
        if(giftWall != null) {
            // Paging follows the stored response. With current_page 2 of total_page 3, another
            // page is requested; at 3 of 3, only the txt_no_more toast shows and loading ends.
            if(giftWall.getCurrent_page() < giftWall.getTotal_page()) {
                loadGiftWall();
            }else {
                view.showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        }else {
            // No wall has been loaded yet, so there is nothing to page from and only the loading
            // state ends.
            view.requestDataFinish();
        }
    }

    /**
     * 送出礼物
     */
    public void giveGift(GivingGiftP p) {
        view.startRequestData();
        userController.a(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onGiftGivenResult((GivingGiftP) result);
            }

            public void onGiftGivenResult(GivingGiftP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        view.onGiftGiven(p);
                    }
                    // This check also runs after the success branch, so a non-empty reason is
                    // shown even when the gift was given. An error code of -2 suppresses the
                    // message in either case.
                    if(p.getError_code() != -2 && !TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }

        });
    }

    /**
     * 激活爱车
     */
    public void activateCar() {
        view.startRequestData();
        // Reads the giftId field, so call setGiftId first; otherwise 0 is sent.
        userController.f(giftId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onActivateResult((GeneralResultP) result);
            }

            public void onActivateResult(GeneralResultP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        view.onCarActivated();
                    }
                    // As in giveGift, a non-empty reason is shown on success as well as on
                    // failure.
                    if(!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 停驶爱车
     */
    public void deactivateCar() {
        view.startRequestData();
        userController.g(giftId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object result) {
                onDeactivateResult((GeneralResultP) result);
            }

            public void onDeactivateResult(GeneralResultP p) {
                if(a(p, false)) {
                    if(p.isErrorNone()) {
                        view.onCarDeactivated();
                    }
                    // Same rule as in activateCar: any non-empty reason is shown, whatever the
                    // outcome.
                    if(!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Overrides the base hook b so that any protocol passed to it sends the view to its error
     * page. The argument itself is not read.
     */
    @Override
    public void b(BaseProtocol p) {
        view.onLoadError();
    }
}
