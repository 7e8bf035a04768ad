/*
 * Runs random matching for an IRandomMatchView: it fetches rooms the user may not enter, starts,
 * cancels and dismisses a match, loads and sends gifts, and submits a reply message. Requests go
 * through the shared LiveController, and replies go to the view. Error code -4 from startMatch and
 * from both gift listeners is routed to the overridden onUnknownError, which shows a StartMatchP
 * as an accepted match rather than an error. onSessionInvalid is also overridden, to hide the
 * matching UI. The current local user is read once at construction.
 */
package com.app.liveroomwidget.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.iview.IRandomMatchView;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.MatchNoGoRoomP;
import com.app.model.protocol.StartMatchP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;

public class RandomMatchPresenter extends BasePresenter {
    IRandomMatchView view;
    private LiveController liveController;
    /**
     * Read once when the presenter is built and returned by getCurrentUser without being
     * refreshed.
     */
    private UserSimpleP currentUser;

    @Override
    public IView getView() {
        return getRandomMatchView();
    }

    public RandomMatchPresenter(IRandomMatchView view) {
        this.view = view;
        liveController = LiveController.getInstance2();
        currentUser = UserControllerImpl.getInstance().getCurrentLocalUser();
    }

    public UserSimpleP getCurrentUser() {
        return currentUser;
    }

    public IRandomMatchView getRandomMatchView() {
        return view;
    }

    /**
     * 获取不能进入的房间ID
     */
    public void loadMatchNoGoRoom() {
        // No startRequestData precedes this call, yet the callback still ends with
        // requestDataFinish. A failed reply shows nothing.
        liveController.getMatchNoGoRoom(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((MatchNoGoRoomP) obj);
            }

            public void handleResult(MatchNoGoRoomP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getRandomMatchView().showNoGoRoom(responseP);
                    }
                }
                getRandomMatchView().requestDataFinish();
            }
        });
    }

    /**
     * 开始匹配接口
     */
    public void startMatch(int matchType, int bundlePlayerId) {
        getRandomMatchView().startRequestData();
        liveController.startMatch(matchType, bundlePlayerId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((StartMatchP) obj);
            }

            public void handleResult(StartMatchP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getRandomMatchView().showStartMatch(responseP);
                    } else {
                        // Code -4 goes to onUnknownError, which shows this StartMatchP as an
                        // accepted match, and -1001 is shown as a rejection. Any other code
                        // reports its reason, if present, and then still passes the reply to
                        // showMatchResult.
                        if (responseP.getError_code() == -4) {
                            onUnknownError(responseP);
                        } else if (responseP.getError_code() == -1001) {
                            getRandomMatchView().showMatchRejected(responseP);
                        } else {
                            if (!TextUtils.isEmpty(responseP.getError_reason())) {
                                getRandomMatchView().requestDataFail(responseP.getError_reason());
                            }
                            getRandomMatchView().showMatchResult(responseP);
                        }
                    }
                }
                getRandomMatchView().requestDataFinish();
            }
        });
    }

    /**
     * 取消匹配
     */
    public void cancelMatch() {
        getRandomMatchView().startRequestData();
        liveController.cancelMatch(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getRandomMatchView().showMatching();
                    } else if (!TextUtils.isEmpty(responseP.getError_reason())) {
                        getRandomMatchView().requestDataFail(responseP.getError_reason());
                    }
                }
                getRandomMatchView().requestDataFinish();
            }
        });
    }

    /**
     * 解散匹配
     */
    public void dismissMatch(int groupId) {
        // No view method is called. handleResult hands the reply to the base
        // RequestDataCallback.dataCallback.
        liveController.dismissMatch(groupId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP responseP) {
                super.dataCallback(responseP);
            }
        });
    }


    public void loadGiftList() {
        GiftInfoP giftInfoP = new GiftInfoP();
        // A fresh GiftInfoP with src set to 2 serves as the request passed to getGiftList.
        giftInfoP.setSrc(2);
        liveController.getGiftList(giftInfoP, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GiftInfoP) obj);
            }

            public void handleResult(GiftInfoP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        getRandomMatchView().showGiftInfo(responseP);
                    } else {
                        if (!TextUtils.isEmpty(responseP.getError_reason())) {
                            getRandomMatchView().requestDataFail(responseP.getError_reason());
                        }
                    }
                }
                getRandomMatchView().requestDataFinish();
            }
        });
    }

    /**
     * 赠送礼物
     */
    public void sendGift(GivingGiftP give) {
        getRandomMatchView().startRequestData();
        // A gift listener takes the place of RequestDataCallback here. Success shows the gift in
        // the match view, a failure is acted on only for code -4, and neither method calls
        // requestDataFinish.
        LiveController.getInstance2().sendGift(give, new SendGiftMessageListener() {
            @Override
            public void onGiftSuccess(GivingGiftP obj) {
                getRandomMatchView().showMatchGift(obj);
            }

            @Override
            public void onGiftFailure(GivingGiftP obj) {
                if (obj.getError_code() == -4) {
                    onUnknownError(obj);
                }
            }
        });
    }

    /**
     * 背包礼物赠送
     */
    public void sendGiftBack(GivingBackP back) {
        getRandomMatchView().startRequestData();
        // Same handling as sendGift, but for a backpack gift described by GivingBackP; both
        // outcomes arrive as GivingGiftP.
        LiveController.getInstance2().sendBackpackGift(back, new SendGiftMessageListener() {
            @Override
            public void onGiftSuccess(GivingGiftP obj) {
                getRandomMatchView().showMatchGift(obj);
            }

            @Override
            public void onGiftFailure(GivingGiftP obj) {
                if (obj.getError_code() == -4) {
                    onUnknownError(obj);
                }
            }
        });
    }

    /**
     * 提交留言
     */
    public void submitReply(String reply) {
        getRandomMatchView().startRequestData();
        liveController.submitReply(reply, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }


            public void handleResult(GeneralResultP responseP) {
                if (checkProtocol(responseP, false)) {
                    if (responseP.isErrorNone()) {
                        // A successful submit calls showMatchFailed. A failure toasts the reason
                        // without an emptiness check.
                        getRandomMatchView().showMatchFailed();
                    } else {
                        getRandomMatchView().showToast(responseP.getError_reason());
                    }
                }
                getRandomMatchView().requestDataFinish();
            }
        });
    }

    /**
     * Used for code -4 from startMatch and both gift listeners. A StartMatchP reply reaches the
     * view; any other reply gets the base handling.
     */
    @Override
    public void onUnknownError(BaseProtocol responseP) {
        if (responseP instanceof StartMatchP) {
            view.showMatchAccepted((StartMatchP) responseP);
        } else {
            super.onUnknownError(responseP);
        }
    }

    @Override
    public void onSessionInvalid(BaseProtocol responseP) {
        // Replaces the base session-invalid handling: the view only hides its matching state, and
        // the base method is not called.
        view.hideMatching();
    }
}
