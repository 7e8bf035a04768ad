/*
 * Contract the app fills in through AppConfig.appFunctionRouter. Abstract methods cover the app's
 * own pages, screens, pay, share, push, dialogs and sounds. The defaults near the end either
 * return the router itself under alias names or forward to ControllerFactory,
 * BaseControllerFactory and the user controller. Since those defaults reach back through the
 * factories, they act on the router and controller the app controller currently holds, not on any
 * state kept in this object.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.ShareB;
import com.app.model.WebSocketMsgForm;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.weex.WeexCallback;
import com.app.widget.WebViewCallback;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.util.HashMap;

/**
 * The app's functions: opening pages and screens, pay, share, push binding, update checks and
 * the app's own dialogs. The app sets its implementation as AppConfig.appFunctionRouter; the
 * factories hand it out under several names (app controller, function router, dialog and audio
 * controller, ...).
 */
public interface IFunctionRouter {

    // ---- start and session ----

    void beforeAppStart();

    /**
     * Called from BaseControllerFactory.init(boolean) when the main screen is up, just before the
     * update check.
     */
    void afterAppStart();

    void initThirdSDK();

    void appExit();

    /**
     * ACT here is abstract, while act further down is a default that goes to the user controller;
     * the two are not linked.
     */
    void ACT(RequestDataCallback<GeneralResultP> callBack);

    void updateSid(String sid, WeexCallback weexCallback);

    IAppController getAppController();

    void accountOffline(String sid);

    void needLogin(String sid, String loginRessult);

    void accountLock();

    void deviceLock();

    void setLoginState(boolean isLogin);

    void judgingSoftwareVersion(int v);

    /**
     * The factory's update checks go through the app controller's checkUpdate, not directly
     * through this method.
     */
    void checkUpdate(boolean isShowCheckFailed, RequestDataCallback<UpdateP> callBack);

    void updateDialogChange(boolean show);

    void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callBack);

    void thirdLogin(ThirdLogin data, String platform, WeexCallback callback);

    // ---- push ----

    void bindCid();

    void bindCidToServer();

    void setBacked(boolean backPressed);

    void openJsByClickPush(String url);

    void pushStats(String url, String type, String xh_1v1_id,
                   RequestDataCallback<GeneralResultP> callback);

    // ---- pages ----

    void openWeex(String uri);

    void openWeex(String uri, String param);

    void openWeex(String uri, String param, String apiname, WeexCallback callback,
                  boolean refreshForce);

    void openWeex(String uri, String param, String apiname, WeexCallback callback,
                  boolean refreshForce, boolean forceNoCache);

    void openWeexActivity(Form action);

    void refreshWeex(Form form);

    void weexBack();

    void weexGlobalEvent(String name, HashMap<String, Object> params);

    void setWeexAdapter(IWeexAdapter adapter);

    IWeexAdapter getWeexAdapter();

    /**
     * The openUrl defaults below always pass addSet as true.
     */
    void openWebView(String url, boolean addSet);

    void webviewRedirect(String url);

    void webViewContent(String url);

    void onWebViewStaus(int status, WebViewCallback callback);

    boolean shouldOverrideUrlLoading(String url);

    boolean handleUrl(String url);

    boolean interceptAccordUrl(String url);

    boolean interceptClickWeb(String actionType, String uid);

    void notifyClientUrl(String url);

    void openAppFunction(String url, String param, WeexCallback callback);

    void getConfigByKey(String key, WeexCallback callback);

    void getTheme(boolean checkForceUpdate, RequestDataCallback<Boolean> callback);

    void getThemeFromServer(RequestDataCallback<ClientThemesP> respDataCallback);

    String obtainKeyWords();

    void openBrowser(String requestUrl);

    void openAPK(Context context, String filePath);

    void down(String bookId, String fileName, String savePath, boolean isAlertNotification);

    void tel(String number);

    void sendSMS(String phoneNumber, String body);

    void openDb(String title);

    void showTips(Object obj);

    // ---- device ----

    void getLocation(RequestDataCallback<double[]> callBack);

    void stopLocationService();

    void openFrontCameraPriority();

    void openBackCamera();

    void saveImageBase64(String args);

    // ---- pay and share ----

    boolean startAlipay(PayForm form);

    boolean startAlipaySignPay(PayForm form);

    boolean startWXPay(PayForm form);

    boolean startBalancePay(PayForm form);

    void getPayment(String payment_id, RequestDataCallback<PaymentsP> callback);

    void share(ShareB shareB);

    void shareAction(ShareDetailsP shareDetailsP);

    // ---- the app's screens ----

    void loginRegist();

    void loginOutAPP();

    void goMain();

    void gotoHome();

    void gotoBindPhone();

    void gotoCompleteInfo();

    void gotoUploadHead();

    void goUploadHead();

    void goThirdAuth();

    void goThirdAuthActivity();

    void goEidtProfile();

    void goSetting();

    void goMyAuth();

    void goNameAuth();

    void goCarAuth();

    void goHouseAuth();

    void goUserGift();

    void gotoShopCar();

    void gotoMyShopCar();

    void goToUserGuard();

    void goToGuardRanking(int userId);

    void goToCpCardPage();

    void goToLikePage(int index);

    void goToVideoPlayer(String url);

    void gotoOtherDetails(int userId, int from);

    void gotoHeartUserList(int userId);

    void gotoMeetFate();

    void gotoSearch();

    void gotoRank();

    void gotoNearby();

    void gotoRandomMatch();

    void gotoOpenLive();

    void gotoLiveRoom(LiveRoomForm liveRoomForm);

    void leaveRoom(boolean isLeaveIMChatroom);

    /** Leaves the live room, the IM chat room included. */
    default void leaveRoom() {
        // Implementations only need to provide the one-argument form.
        leaveRoom(true);
    }

    void finishLiveRoomPage();

    void invitedBlindDate(int myUid, int uid);

    void gotoChat(String nickname, String avatar, String userId, String chatId,
                  HttpListenerForChat httpListenerForChat);

    void goVideoChat(PhoneChatP p);

    void goVideoHome(int uid);

    void roomToMessagePage();

    void sendChatMessage(ChatListDetailsP.ChatListDetailsB chatListDetailsP);

    boolean isChatPage();

    boolean isInSilenceActivity();

    // ---- the app's dialogs and sounds ----

    void showNotice(WebSocketMsgForm msgForm, boolean isSelf);

    void showRoomNotice(WebSocketMsgForm msgForm);

    void showGuardNoticeDialog(WebSocketMsgForm msgForm);

    void showInviteUpDialog(RTMPointMessage rtmMessage);

    void playSoundEffect(String sound);

    // ---- the same router under the names callers use ----

    default IFunctionRouter getFunctionRouter() {
        // The alias getters all return this, so they need no lookup; the same names on
        // IAppController return the router instead of the controller.
        return this;
    }

    default IFunctionRouter getWeexController() {
        return this;
    }

    default IFunctionRouter getRouter() {
        return this;
    }

    default IFunctionRouter getPageRouter() {
        return this;
    }

    default IFunctionRouter getAppManager() {
        return this;
    }

    default IFunctionRouter getPushController() {
        return this;
    }

    default IFunctionRouter getAppFunction() {
        return this;
    }

    default IFunctionRouter getWeexRouter() {
        return this;
    }

    default IFunctionRouter getLoginHandler() {
        return this;
    }

    // ---- the factory's start-up and broadcasts, for code that holds the router ----

    /** See BaseControllerFactory.init(boolean). */
    default void init(boolean showUpdate) {
        // Goes back through the factory, which calls afterAppStart on the router the app
        // controller holds, so calling this from afterAppStart itself would recurse without end.
        BaseControllerFactory.getInstance().init(showUpdate);
    }

    /** See BaseControllerFactory.setReady(boolean). */
    default void setReady(boolean show) {
        // Only the app controller's update check runs; no router method is called.
        BaseControllerFactory.getInstance().setReady(show);
    }

    default void sendLocalBroadcast(Intent intent, Form form) {
        // Same call as BaseControllerFactory.sendLocalBroadcast; the form travels as the intent's
        // "param" extra.
        ControllerFactory.getAppController().dispatchIntent(intent, form);
    }

    // ---- handed on to the app and user controllers ----

    /** Temp data kept by the app controller; remove drops it once read. */
    default Object getTempData(String key, boolean remove) {
        // Reads the same store that BaseControllerFactory.putData and put write to.
        return ControllerFactory.getAppController().getTempData(key, remove);
    }

    /** The locally kept signed-in user. */
    default UserSimpleP getCurrentUser() {
        return BaseControllerFactory.getUserController().getCurrentLocalUser();
    }

    /** Opens an activity of the app with the form as its "param" extra. */
    default void openActivity(Class<? extends Activity> activityClass, Form form) {
        // Passes isHome false and requestCode -1, so no result comes back to the current screen
        // (goTo asks for one only when requestCode > -1).
        ControllerFactory.getAppController().startActivity(activityClass, form, false, -1);
    }

    /** Local broadcast of the named event to the open screens. */
    default void sendEvent(String name) {
        // Goes out through the app controller's notifyAction, the same path as
        // BaseControllerFactory.notifyAction.
        ControllerFactory.getAppController().notifyAction(name);
    }

    /** Opens an address in the web page screen. */
    default void openUrl(String url) {
        openWebView(url, true);
    }

    /** Opens an address in the web page screen; the page sets its own title. */
    default void openUrl(String url, String title) {
        openWebView(url, true);
    }

    /** Binds the push client id to the signed-in user on the server. */
    default void bindCid(String cid, String from) {
        BaseControllerFactory.getUserController().bindPushCid(cid, from);
    }

    /** Activates this device with the server. */
    default void act(RequestDataCallback<GeneralResultP> callback) {
        // Goes to the user controller's activateDevice, while IAppController.activateApp is a
        // separate path.
        BaseControllerFactory.getUserController().activateDevice(callback);
    }

    /** Downloads url to the file path; range "bytes=n-" resumes a partial file. */
    default void downloadFile(String url, String path, String range, ProgressUIListener listener) {
        // Progress reaches the listener through the user controller's downloadFile2; a range such
        // as "bytes=1024-" continues after the first 1024 bytes.
        BaseControllerFactory.getUserController().downloadFile2(url, path, range, listener);
    }
}
