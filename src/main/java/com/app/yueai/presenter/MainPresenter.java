/*
 * Backs the main screen. Each load method fires one request through the UserControllerImpl or
 * LiveController singleton and passes the reply to the IMainView. The requests fetch the user's
 * profile (caching the company name and service phone in SPManager), chat-account credentials for
 * the IM login, gift resources for GiftManager to download, the total unread count, and share
 * details. The methods do not depend on one another, and the presenter keeps no state between
 * calls beyond the three fields set in the constructor.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import chat.controller.ChatController;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.gift.GiftManager;
import com.app.gift.GiftResourcesP;
import com.app.iview.IView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IMainView;

public class MainPresenter extends BasePresenter {

    private IMainView mainView;
    private UserControllerImpl userController;

    private LiveController liveController;

    public MainPresenter(IMainView mainView) {
        this.mainView = mainView;
        userController = UserControllerImpl.getInstance();
        // The field is exposed through getLiveController, while liveOperate and loadShareDetails
        // call LiveController.getInstance() again directly.
        liveController = LiveController.getInstance();
    }

    @Override
    public IView getView() {
        return getMainView();
    }

    public LiveController getLiveController() {
        return liveController;
    }

    public IMainView getMainView() {
        return mainView;
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // Unlike loadShareDetails, this request does not call startRequestData first, yet every
        // reply still ends with requestDataFinish.
        userController.getBasicInfo(new RequestDataCallback<UserSimpleP>() {

            @Override
            public void dataCallback(UserSimpleP object) {
                handleUserInfo(object);
            }

            public void handleUserInfo(UserSimpleP userInfo) {

                if (checkProtocol(userInfo, false)) {
                    if (userInfo.isErrorNone()) {
                        mainView.showUserInfo(userInfo);
                        // Each value is written only when it is non-empty, so a reply without it
                        // leaves any earlier cached "company_name" or "service_phone" in SPManager
                        // unchanged instead of clearing it.
                        if (!BaseUtils.isNull(userInfo) && !TextUtils.isEmpty(userInfo.getCompany_name())) {
                            SPManager.getInstance().putString("company_name", userInfo.getCompany_name());
                        }
                        if (!BaseUtils.isNull(userInfo) && !TextUtils.isEmpty(userInfo.getService_phone())) {
                            SPManager.getInstance().putString("service_phone", userInfo.getService_phone());
                        }
                    } else if (!TextUtils.isEmpty(userInfo.getError_reason())) {
                        getMainView().requestDataFail(userInfo.getError_reason());
                    }
                }
                getMainView().requestDataFinish();
            }
        });
    }

    /**
     * 加载账号信息
     */
    public void loadImAccount() {
        userController.getEmchatLogin(new RequestDataCallback<LoginRegistP>() {
            @Override
            public void dataCallback(LoginRegistP object) {
                handleLoginRegist(object);
            }

            public void handleLoginRegist(LoginRegistP loginRegistP) {
                if (checkProtocol(loginRegistP, false) && loginRegistP != null) {
                    // The IM login runs only when the reply succeeds and carries both the chat id
                    // and the IM password; a reply missing either one is ignored.
                    if (loginRegistP.isErrorNone() && !TextUtils.isEmpty(loginRegistP.getEmchat_id()) && !TextUtils.isEmpty(loginRegistP.getIm_password())) {
                        mainView.loginIm(loginRegistP.getEmchat_id(), loginRegistP.getIm_password());
                    }
                    // This check is not an else branch, so any reply with a reason shows it, even
                    // a successful one. Because it also requires MLog.isDebug, nothing is shown
                    // when debugging is off.
                    if (!TextUtils.isEmpty(loginRegistP.getError_reason()) && MLog.isDebug) {
                        mainView.requestDataFail(loginRegistP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 加载礼物
     */
    public void loadGifts() {
        userController.getGiftResources(new RequestDataCallback<GiftResourcesP>() {
            @Override
            public void dataCallback(GiftResourcesP object) {
                handleGiftResources(object);
            }

            public void handleGiftResources(final GiftResourcesP giftResources) {
                if (checkProtocol(giftResources, false) && giftResources != null) {
                    if (giftResources.isErrorNone()) {
                        // On failure, the server's reason is toasted without the emptiness check
                        // that loadUserInfo uses.
                        GiftManager.getInstance().download(giftResources);
                    } else {
                        mainView.showToast(giftResources.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 加载未读条数
     */
    public void loadUnreadCount() {
        userController.getTotalUnreadNum(new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP object) {
                handleUnreadCount(object);
            }

            public void handleUnreadCount(OrmosiaAndNumP result) {
                if (checkProtocol(result, false) && result != null) {
                    if (result.isErrorNone()) {
                        // Replies that are not successful leave the count already shown on the
                        // view unchanged.
                        mainView.setUnreadCount(result.getTotal_unread_num());
                    }
                }
            }
        });
    }

    /**
     * 给红娘进行判断
     */
    public void loadOrmosiaAndNum(String user_id, int reward_live) {
        userController.evaluateMatchmaker(user_id, reward_live, new RequestDataCallback<OrmosiaAndNumP>() {
        });
    }

    /**
     * 给红娘进行判断
     */
    public void liveOperate(int user_id, int reward_live) {
        LiveController.getInstance().evaluateMatchmaker(user_id, reward_live, new RequestDataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                handleSimpleResult(object);
            }

            public void handleSimpleResult(SimpleResultP result) {

                if (checkProtocol(result, false)) {
                }
            }
        });
    }

    /**
     * 退出登录，关闭推送
     */
    public void logoutChat() {

        userController.initializeHome(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleGeneralResult(object);
            }

            public void handleGeneralResult(GeneralResultP result) {
                // The chat reset runs whenever the initializeHome callback arrives, whatever the
                // reply says, so chat state is cleared only after that request answers.
                ChatController.getInstance().reset();
            }
        });
    }

    /***
     * 设置服务器客户端状态
     */
    public void loadUserStatus() {
        // No callback is passed, so the view learns nothing about the status update.
        userController.updateClientStatus(1);
    }

    public void loadShareDetails() {
        // This startRequestData is paired with the requestDataFinish that runs on every reply
        // below.
        getMainView().startRequestData();
        // The callback is raw, so the reply arrives as Object and is cast to ShareDetailsP in
        // dataCallback.
        LiveController.getInstance().getShareDetails(-1, 2, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleShareDetailsResult((ShareDetailsP) object);
            }

            public void handleShareDetailsResult(ShareDetailsP data) {
                if (checkProtocol(data, false)) {
                    if (data.isErrorNone()) {
                        getMainView().showShareDetails(data);
                    } else {
                        getMainView().showToast(data.getError_reason());
                    }
                }
                getMainView().requestDataFinish();
            }
        });
    }

}
