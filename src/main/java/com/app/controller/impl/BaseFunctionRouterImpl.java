package com.app.controller.impl;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.activity.WebActivity;
import com.app.alipay.AlipayManager;
import com.app.baseproduct.audio.AudioManager;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.LiveRoomForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.WebSocketMsgForm;
import com.app.model.event.DialogCancelEvent;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.JsB;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.msg.MsgManager;
import com.app.util.FileUtil;
import com.app.util.GaoDeLocationManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.weex.WeexCallback;
import com.app.wxpay.WXPayManager;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 方法具体实现类 (主要写一些外部相关的业务方法，如路由、支付、第三方登录等)
 */
public abstract class BaseFunctionRouterImpl extends FunctionRouterImpl {

    /**
     * Monitor that guards the hasInitThirdSDK check in initThirdSDK.
     */
    private String lock = "";
    /**
     * Becomes true once initThirdSDK has run, and later calls then return at once.
     */
    private boolean hasInitThirdSDK = false;
    // 地图定位
    private GaoDeLocationManager locationManager = null;


    /**
     * Runs before startup work. It stamps the app config with the API version constant, then
     * registers the message manager singleton.
     */
    @Override
    public void beforeAppStart() {
        getAppController().getAppConfig().api_version = BaseConst.API_VERSION;
        MsgManager.getInstance().register();
    }

    @Override
    public void bindCidToServer() {
        // Sends the client id held in RuntimeData, together with its source, to the server through
        // the shared controller. Both values are read at call time, so this must run after they
        // have been set.
        BaseControllerFactory.getController().bindCid(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {

        boolean isInterceptAccord = false;

        if (null != url && url.equals("weixin://")) {
            Intent intent = new Intent();
            ComponentName cmp;
            cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // This flag lets startActivity work from a non-Activity context, such as the one
            // RuntimeData may hold.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                RuntimeData.getInstance().getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(RuntimeData.getInstance().getContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
            }
            isInterceptAccord = true;
        }

        if (isInterceptAccord) {
            return isInterceptAccord;
        } else {
            return super.shouldOverrideUrlLoading(url);
        }
    }

    /**
     * Creates the location manager on first use and then reuses it, so repeated calls share one
     * instance until stopLocationService clears it. Results reach callBack through startLocation.
     */
    @Override
    public void getLocation(RequestDataCallback<double[]> callBack) {
        if (null == locationManager) {
            locationManager = new GaoDeLocationManager(RuntimeData.getInstance().getContext());
        }
        locationManager.startLocation(callBack);
    }

    /**
     * Stops location updates and drops the manager, so the next getLocation call builds a fresh
     * one. Does nothing if location was never started.
     */
    public void stopLocationService() {
        if (locationManager != null) {
            locationManager.stopLocation();
            locationManager = null;
        }
    }

    /**
     * Issues a GET to the upgrade endpoint that RuntimeData.getURL resolves, and hands the parsed
     * UpdateP to callBack.
     */
    @Override
    public void checkUpdate(boolean isShowCheckFailed, RequestDataCallback<UpdateP> callBack) {
        Context context = RuntimeData.getInstance().getContext();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("versionCode", Util.getVersionCode(context) + ""));
        params.add(new NameValuePair("versionName", Util.getVersionName(context)));
        params.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
        params.add(new NameValuePair("platform", "android"));
        params.add(new NameValuePair("platform_version", Build.VERSION.RELEASE));
        params.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
        params.add(new NameValuePair("resolution", Util.getScreenWidth(context) + "x" + Util.getScreenHeight(context)));
        params.add(new NameValuePair("ua", Build.MODEL));
        params.add(new NameValuePair("isWifi", "true"));

        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().get(UpdateP.class, url, callBack);


    }

    /**
     * Forwards straight to the shared controller's act call.
     */
    @Override
    public void ACT(RequestDataCallback<GeneralResultP> callBack) {
        BaseControllerFactory.getController().act(callBack);
    }

    @Override
    public void getPayment(String payment_id, RequestDataCallback<PaymentsP> callback) {
        HTTPCaller.Instance().get(PaymentsP.class, payment_id, callback);
    }


    @Override
    public void openWebView(String xh_api_url, boolean addSet) {
        new WebForm().setUrl(xh_api_url);
        openWebView(WebActivity.class, xh_api_url, true);
    }

    /**
     * 启动支付宝支付
     */
    @Override
    public boolean startAlipay(PayForm form) {
        return AlipayManager.getInstance().pay(form);
    }

    /**
     * 启动微信支付
     */
    @Override
    public boolean startWXPay(PayForm form) {
        return WXPayManager.getInstance().pay(form);
    }

    /**
     * Always returns false here. A subclass that supports balance payment overrides it.
     */
    @Override
    public boolean startBalancePay(PayForm form) {
        return false;
    }


    /**
     * 初始化第三方自定义sdk
     */
    @Override
    public void initThirdSDK() {
        synchronized (lock) {
            if (hasInitThirdSDK) {// 防止重复调用
                return;
            }
            hasInitThirdSDK = false;
        }
        try {

            hasInitThirdSDK = true;

        } catch (Exception e) {
            MLog.d("XX", "registerComponent:" + e.toString());
        }

    }



    // 登陆注册界面
    public abstract void loginRegist();

    // 退出登录
    public abstract void loginOutAPP();

    /**
     * The navigation and UI hooks from here on are empty defaults. interceptAccordUrl and other
     * callers invoke them, and a subclass overrides the ones its screens support.
     */
    public void goEidtProfile() {
    }

    public void goSetting() {
    }

    public void goMain() {
    }


    public void finishLiveRoomPage() {
    }



    @Override
    public void thirdLogin(ThirdLogin data, String platform, WeexCallback callback) {

    }

    public void leaveRoom(boolean closeButlerNotice) {
    }

    public void goToUserGuard() {

    }

    public void goToGuardRanking(int user_id) {

    }

    public void goMyAuth() {

    }

    public void goThirdAuth() {

    }

    public void goUserGift() {

    }

    public void goToVideoPlayer(String video_url) {

    }

    public void goThirdAuthActivity() {

    }

    // 去上传头像界面
    public void goUploadHead() {
    }

    // 播放声音
    public abstract void playSoundEffect(String resID);

    /**
     * Default answer for code asking whether a chat screen is showing: false unless a subclass
     * overrides it.
     */
    public boolean isChatPage() {
        return false;
    }

    public abstract boolean isInSilenceActivity();

    public void showRoomNotice(WebSocketMsgForm form) {
    }

    public void sendChatMessage(ChatListDetailsP.ChatListDetailsB model) {
    }

    public void showNotice(WebSocketMsgForm form, boolean from) {
    }

    public void showGuardNoticeDialog(WebSocketMsgForm form) {

    }


    public void showInviteUpDialog(RTMPointMessage Msg) {
    }

    @Override
    public void openFrontCameraPriority() {
    }

    @Override
    public void openBackCamera() {

    }

    public void gotoUploadHead() {

    }

    @Override
    public void showTips(Object obj) {
    }

    public void gotoHome() {

    }

    public void gotoOpenLive() {

    }

    public void gotoNearby() {

    }

    public void gotoRandomMatch() {

    }

    public void gotoMyShopCar() {

    }


    public void gotoMeetFate() {

    }

    public void gotoRank() {

    }

    public void gotoChat(String nickname, String avatarUrl, String userId, String emchatId, HttpListenerForChat listener) {

    }

    @Override
    public void setBacked(boolean backPressed) {
    }


    @Override
    public void share(ShareB shareB) {
    }


    /**
     * 分享
     */
    public abstract void shareAction(ShareDetailsP shareDetailsP);


    @Override
    public void openWeexActivity(Form action) {}

    @Override
    public void getThemeFromServer(RequestDataCallback<ClientThemesP> respDataCallback) {

    }

    @Override
    public void getConfigByKey(String key, WeexCallback callback) {

    }

    @Override
    public void openDb(String title) {

    }

    public void roomToMessagePage() {

    }


    public void gotoLiveRoom(LiveRoomForm form) {
    }

    @Override
    public void pushStats(String url, String type, String xh_1v1_id, RequestDataCallback<GeneralResultP> callback) {

    }


    public void gotoHeartUserList(int room_id) {

    }

    public void goNameAuth() {
    }

    public void goCarAuth() {
    }

    public void goHouseAuth() {

    }

    public void gotoCompleteInfo() {
    }

    public void gotoBindPhone() {
    }

    @Override
    public void accountLock() {
    }

    @Override
    public void deviceLock() {
    }

    public void goToLikePage(int uid) {
    }

    public void goToCpCardPage() {
    }

    public void gotoShopCar() {

    }

    public void gotoOtherDetails(int like_uid, int voice_id) {

    }

    public void goVideoChat(PhoneChatP chat) {

    }
    public void goVideoHome(int sender_uid) {

    }

    public void invitedBlindDate(int sender_uid, int room_id) {

    }

    @Override
    public void openJsByClickPush(String url) {

    }

    @Override
    public void appExit() {

    }

    @Override
    public void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callBack) {

    }

    @Override
    public void afterAppStart() {

    }

    public void gotoSearch() {

    }

    @Override
    public void openAppFunction(String url, String param, WeexCallback callback) {
        super.openAppFunction(url, param, callback);
        interceptAccordUrl(url);
    }

    @Override
    public boolean interceptAccordUrl(String url) {

        boolean isInterceptAccord;
        Uri uri = Uri.parse(url);

        // Share links call shareAction yet return false, so the caller still treats the URL as not
        // intercepted.
        if (url.startsWith("app://share?")) {// 分享样式
            isInterceptAccord = false;

            ShareDetailsP p = new ShareDetailsP();
            String title = uri.getQueryParameter("title");
            String description = uri.getQueryParameter("description");
            String image_url = uri.getQueryParameter("image_url");
            String share_url = uri.getQueryParameter("share_url");
            String platform = uri.getQueryParameter("platform");
            String share_history_id = uri.getQueryParameter("share_history_id");
            String type = uri.getQueryParameter("type");
            String xcx_id = uri.getQueryParameter("xcx_id");

            // Only non-empty query values overwrite fields, so parameters left out keep whatever
            // defaults ShareDetailsP has.
            if (!TextUtils.isEmpty(title)) {
                p.setTitle(title);
            }
            if (!TextUtils.isEmpty(description)) {
                p.setDescription(description);
            }
            if (!TextUtils.isEmpty(image_url)) {
                p.setImage_url(image_url);
            }
            if (!TextUtils.isEmpty(share_url)) {
                p.setUrl(share_url);
            }
            if (!TextUtils.isEmpty(platform)) {
                p.setPlatform(platform);
            }
            if (!TextUtils.isEmpty(share_history_id)) {
                // share_history_id is read as a decimal integer; for example, share_history_id=42
                // sets id 42.
                p.setId(Integer.parseInt(share_history_id));
            }
            if (!TextUtils.isEmpty(type)) {
                p.setType(type);
            }

            if (!TextUtils.isEmpty(xcx_id)) {
                p.setXcx_id(xcx_id);
            }

            shareAction(p);


        } else if (url.startsWith("app://rooms/detail?")) {// 进入直播间
            isInterceptAccord = true;

            int roomId = Integer.parseInt(uri.getQueryParameter("id"));
            if (roomId == 0) {
                return isInterceptAccord;
            }

            LiveRoomForm liveRoomForm = new LiveRoomForm();
            liveRoomForm.id = roomId;

            gotoLiveRoom(liveRoomForm);

        } else if (url.startsWith("app://users/new")) {// 登陆注册界面
            isInterceptAccord = true;
            loginRegist();

        } else if (url.startsWith("app://users/logout")) {// 注销登陆
            isInterceptAccord = true;
            loginOutAPP();

        } else if (url.startsWith("app://rooms/create?")) {// 开启直播间
            isInterceptAccord = true;
            gotoOpenLive();

        } else if (url.startsWith("app://home")) {// 首页
            isInterceptAccord = true;
            gotoHome();

        } else if (url.startsWith("app://users/rand_match")) {// 随机匹配
            isInterceptAccord = true;
            gotoRandomMatch();

        } else if (url.startsWith("app://users/nearby")) {// 附近
            isInterceptAccord = true;
            gotoNearby();

        } else if (url.startsWith("app://chats/list?")) {// 打开聊天
            isInterceptAccord = true;

            // All four values must be non-empty for gotoChat to run. If any is missing, the link
            // is still reported as intercepted and nothing opens. The listener passed in does
            // nothing on completion.
            String mNickname = uri.getQueryParameter("nickname");
            String mAvatarUrl = uri.getQueryParameter("avatar_url");
            String mUser_id = uri.getQueryParameter("user_id");
            String mEmchat_id = uri.getQueryParameter("emchat_id");

            if (!BaseUtils.isEmptyString(mNickname) && !BaseUtils.isEmptyString(mAvatarUrl)
                    && !BaseUtils.isEmptyString(mUser_id) && !BaseUtils.isEmptyString(mEmchat_id)) {

                gotoChat(mNickname, mAvatarUrl, mUser_id, mEmchat_id, new HttpListenerForChat() {

                    @Override
                    public void onComplete() {

                    }

                });
            }

        } else if (url.startsWith("app://users/bind_mobile")) {// 绑定手机
            isInterceptAccord = true;
            gotoBindPhone();
        } else if (url.startsWith("app://users/update_info")) {// 完善信息
            isInterceptAccord = true;
            gotoCompleteInfo();
        } else if (url.startsWith("app://users/authentication")) {// 实名认证
            isInterceptAccord = true;
            goNameAuth();
        } else if (url.startsWith("app://users/house_auth")) {// 房产认证
            isInterceptAccord = true;
            goHouseAuth();
        } else if (url.startsWith("app://users/car_auth")) {// 车辆认证
            isInterceptAccord = true;
            goCarAuth();
        } else if (url.startsWith("app://guards?")) {// 守护
            // A missing, empty or 0 user_id calls goToUserGuard. Any other value is parsed as an
            // integer; for example, user_id=15 calls goToGuardRanking(15).
            isInterceptAccord = true;
            String uid = uri.getQueryParameter("user_id");
            if (!TextUtils.isEmpty(uid)) {
                if ("0".equals(uid)) {
                    goToUserGuard();
                } else {
                    int myuid = Integer.parseInt(uid);
                    goToGuardRanking(myuid);
                }
            } else {
                goToUserGuard();
            }

        } else {
            isInterceptAccord = false;
        }


        return isInterceptAccord;
    }


    public void notifyClientUrl(String url) {
        interceptAccordUrl(url);
    }

    /**
     * Records the dialog's visibility in RuntimeData before posting the event, so subscribers that
     * read RuntimeData see the new value.
     */
    @Override
    public void updateDialogChange(boolean show) {
        RuntimeData.getInstance().setShowUpdateDialog(show);
        EventBus.getDefault().post(new DialogCancelEvent(1, show));
    }

    @Override
    public void webViewContent(String url) {

    }

    /**
     * Returns whatever AudioManager.obtainWords provides, unchanged.
     */
    @Override
    public String obtainKeyWords() {
        return AudioManager.obtainWords();
    }

    // 相册目录 (直接存储图片)
    public String getImagePath() {
        // Builds the Pictures folder under the storage path and creates it on every call, so
        // callers can write into the returned directory at once. The returned path has no trailing
        // separator.
        String directory = FileUtil.getStoragePath(0L) + "Pictures";
        FileUtil.createDirectory(directory);
        return directory;
    }

    /**
     * Called from page JavaScript with a JSON string that is parsed into JsB; if parsing yields
     * null, nothing happens. A base64 file_type is decoded and written at once, and any other type
     * treats data as a URL to download. Either way the file is named from the current time, such
     * as img_<millis>.jpg, and a media-scan broadcast follows so the gallery lists it.
     */
    @JavascriptInterface
    public void saveImage(String args) {
        MLog.e("XX", "JS调用saveImage:" + args);

        JsB mJsB = JSON.parseObject(args, JsB.class);

        if(null != mJsB) {

            final String mDir = getImagePath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";

            if (mJsB.getFile_type().equals("base64")) {

                // Data shorter than 22 characters is ignored. Otherwise the first 22 characters
                // are dropped before decoding.
                if (null == mJsB.getData() || mJsB.getData().length() < 22) {
                    return;
                }

                String ImageBase64 = mJsB.getData().substring(22);
                BaseUtils.saveBase64Image(ImageBase64, mDir);// 转图片并保存

                // 刷新图库
                RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mDir)));

            } else {
                // The scan broadcast waits for onUIProgressFinish because the file exists only
                // once the download ends. mDir is final so the listener can capture it.
                BaseControllerFactory.getController().downloadFile(mJsB.getData(), mDir, null, new ProgressUIListener() {

                    @Override
                    public void onUIProgressChanged(long bytesWrite, long contentLength, float percent, float speed) {
                    }

                    @Override
                    public void onUIProgressFinish() {
                        RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mDir)));
                    }
                });
            }

            // Logs the target path right away, even while a download may still be running.
            MLog.e("XX", "JS调用saveImage:图片路径:" + mDir);
        }
    }


    /**
     * Takes the raw string rather than JSON. The same 22-character length check and cut apply, and
     * the image is written to a new time-stamped file in the Pictures folder.
     */
    @JavascriptInterface
    public void saveImageBase64(String args) {
        MLog.e("XX", "JS调用saveImageBase64:" + args);

        if ( null == args || args.length() < 22) {
            return;
        }

        final String mDir = getImagePath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";

        String ImageBase64 = args.substring(22);
        BaseUtils.saveBase64Image(ImageBase64, mDir);// 转图片并保存
    }

}
