/*
 * Routes URLs and URI schemes coming from web views and the Weex layer to native actions such as
 * starting activities, downloads, payment hooks, browser launches, tab switches and theme updates.
 * shouldOverrideUrlLoading and openWeex are the two entry points: they look at the scheme or query
 * parameters and dispatch to helpers, which end in appController.startActivity, openActivity or
 * the Weex adapter. Process-wide state lives in the RuntimeData singleton (context, current
 * activity, sid, cid, login status, Weex adapter, theme version), and appController is taken from
 * ControllerFactory when the object is built. Download progress and APK installs reach the UI
 * through a Handler bound to the thread that built the router, and the notification manager is
 * shared by all downloads. Payment, interception and location hooks return neutral defaults so
 * that subclasses can supply behaviour.
 */
package com.app.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.IFunctionRouter;
import com.app.controller.IWeexAdapter;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.model.form.WeexEventForm;
import com.app.model.protocol.ClientThemesP;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.WeexUtil;
import com.app.util.ZIP;
import com.app.weex.WeexCallback;
import com.app.widget.NotificationsManager;
import com.app.widget.WebViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base for routers; subclasses override the payment, intercept and theme hooks, while the
 * routing logic here stays the same.
 */
public abstract class FunctionRouterImpl implements IFunctionRouter {
    /**
     * Created lazily in onDownloadStart for the first task that wants a notification, then reused
     * by every later download and by the handler.
     */
    private NotificationsManager notification = null;
    /**
     * Message code for a progress refresh of the download notification, handled in the handler
     * switch.
     */
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    /**
     * Message code that makes the handler install the downloaded APK from the task's file path.
     */
    private final int HANDLER_INSTALL_APK = 2;
    /**
     * Used by goTo, openWebView and tabbarSwitch; it is fetched once in the constructor, so the
     * factory must already be able to supply a controller by then.
     */
    protected IAppController appController = null;

    public FunctionRouterImpl() {
        // ControllerFactory must be ready before any router is constructed, since this call stores
        // whatever it returns at that moment.
        appController = ControllerFactory.getAppController();
    }

    @Override
    public void down(String bookId, String fileName, String savePath, boolean isAlertNotification) {
        // Builds a direct download in which bookId is used as the download URL; openWeex calls
        // this with empty file name and path and with notifications off.
        DownloadTask dt = new DownloadTask();
        dt.setUrl(bookId);
        dt.setFileName(fileName);
        dt.setSavePath(savePath);
        dt.setAlertNotification(isAlertNotification);
        dt.setDirectDownload(true);//是否直接下载
        addDownload(dt);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        boolean shouldOverrideUrlLoading = false;
        try {
            MLog.i("ansen", "拦截处理url:" + url);
            // Dial, mail and map links go to whichever system app handles ACTION_VIEW and are
            // always reported as consumed.
            if (url.startsWith("tel:") ||
                    url.startsWith("mailto:") ||
                    url.startsWith("geo:")) {
                // 调用系统程序
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                openActivity(intent);
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started from the current activity rather than the application context, with
                // NEW_TASK set explicitly.
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                return true;//不需要作任何处理
            } else {
                if (url.startsWith("app://")) {
                    interceptAccordUrl(url);
                    shouldOverrideUrlLoading = true;
                }
                Uri uri = Uri.parse(url);
                String payType = uri.getQueryParameter("payment_type");
                String actionType = uri.getQueryParameter("action_type");
                String orderId = uri.getQueryParameter("order_id");
                String uid = uri.getQueryParameter("uid");
                MLog.v("XX", "shouldOverrideUrlLoading:" + url);
                MLog.i("ansen", "payType:" + payType);
                // A non-empty payment_type always wins over action_type; a payment type that
                // matches no branch leaves the result unchanged.
                if (!TextUtils.isEmpty(payType)) {
                    if (payType.equals("alipay_wap") || payType.equals("alipay_sdk")) {//支付宝
                        // Both variants of this payment type are normalised to the same sdk type
                        // string; the amount is 0.00 because the order travels in the URL and
                        // orderId.
                        PayForm form = new PayForm(url, "alipay_sdk", orderId, 0.00d);
                        MLog.i("ansen", "111 开启支付");
                        startAlipay(form);
                        shouldOverrideUrlLoading = true;
                    } else if (payType.equals("alipay_acquire")) { //支付宝收单，签订式支付
                        PayForm form = new PayForm(url, payType, orderId, 0.00d);
                        startAlipaySignPay(form);
                        shouldOverrideUrlLoading = true;
                    } else if (payType.equals("weixin") || payType.equals("weixin_sdk")) {//微信
                        PayForm form = new PayForm(url, "weixin_sdk", orderId, 0.00d);
                        startWXPay(form);
                        shouldOverrideUrlLoading = true;
                    } else if (payType.endsWith("balance")) {//余额支付
                        PayForm form = new PayForm(url, payType, orderId, 0.00d);
                        startBalancePay(form);
                        // The hook's boolean result is ignored; the URL counts as consumed even
                        // when the default hook returns false.
                        shouldOverrideUrlLoading = true;
                    }
                } else {
                    if (actionType != null && actionType.equals("download")) {
                        // The download goes through the app controller instead of the private
                        // addDownload, with an empty file name and a visible notification.
                        DownloadTask dt = new DownloadTask();
                        dt.setUrl(url);
                        dt.setFileName("");
                        dt.setAlertNotification(true);
                        dt.setDirectDownload(true);//是否直接下载
                        ControllerFactory.getAppController().addDownload(dt);
                        return true;//不需要作任何处理
                    } else if (actionType != null && actionType.equals("back_app")) {
                        // back_app closes the current activity, which returns control to whatever
                        // screen lies beneath it.
                        RuntimeData.getInstance().
                                getCurrentActivity().finish();
                        shouldOverrideUrlLoading = true;//不需要作任何处理
                    } else if (actionType != null) {
                        // Any other action type is left to the subclass together with the uid
                        // query parameter.
                        shouldOverrideUrlLoading = interceptClickWeb(actionType, uid);
                    } else {
                        // With no query routing, the customer-messages page is swallowed while the
                        // user is logged out.
                        if (url.contains("customer_messages/index") && !RuntimeData.getInstance().getLoginStatus()) {
                            shouldOverrideUrlLoading = true;//需要登录操作
                        }
                    }
                }
            }
            // Logged on every path that reaches this point, including the ones that consumed the
            // URL.
            MLog.i("ansen", "没有拦截");
        } catch (Exception e) {
            if (MLog.debug) {
                e.printStackTrace();
            }
        }
        return shouldOverrideUrlLoading;
    }

    @Override
    public boolean handleUrl(String url) {
        boolean istrue = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("payments/success") > -1) {
                //成功
                istrue = true;
            }
            if (url.contains("mcashier.95516.com")) {

                istrue = true;
            }
        }
        return istrue;
    }

    /**
     * Queues the task with DownloadManager and reacts to its lifecycle; every terminal event
     * (success, cancel, failure) removes the task from the manager.
     */
    private void addDownload(final DownloadTask task) {
        DownloadManager.getInstance().addTask(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                // The notification manager exists only once a task that asks for alerts has
                // started; the cancel, failure and progress paths read it afterwards.
                if (task.isAlertNotification()) {
                    if (notification == null) {
                        notification = new NotificationsManager(RuntimeData.getInstance().getContext(), 0, -1);
                    }
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                MLog.i("update", "download success");
                // Installing is posted to the handler so that it runs on the handler's thread and
                // not on the download callback's thread.
                if (task.isAutoInstall()) {
                    Message message = new Message();
                    message.what = HANDLER_INSTALL_APK;
                    message.obj = task;
                    handler.sendMessage(message);
                }
                DownloadManager.getInstance().removeTask(task);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (task.isAlertNotification()) {
                    notification.cancelDownloadNotification(task);
                }
                DownloadManager.getInstance().removeTask(task);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                if (task.isAlertNotification()) {
                    // On failure the notification is first refreshed with the task's state, then
                    // cancelled once the task has been removed.
                    notification.showDownloadNotification(task);
                }
                DownloadManager.getInstance().removeTask(task);
                if (notification != null) {
                    notification.cancelDownloadNotification(task);
                }
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                if (MLog.debug) {
                    MLog.i("update", task.getCurrentSize() + " " + task.getTotalSize());
                }
                // Progress reaches the notification through the handler, one message per update
                // event.
                if (task.isAlertNotification()) {
                    Message message = new Message();
                    message.what = HANDLER_NOTIFICATION_UPDATE;
                    message.obj = task;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this router, so
     * notification updates and installs run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_NOTIFICATION_UPDATE:
                    if (msg.obj != null) {
                        DownloadTask updateTask = (DownloadTask) msg.obj;
                        // Relies on onDownloadStart having created the notification for an
                        // alerting task, since only such tasks post this message.
                        notification.showDownloadNotification(updateTask);
                    }
                    break;
                case HANDLER_INSTALL_APK:
                    if (msg.obj != null) {
                        DownloadTask installTask = (DownloadTask) msg.obj;
                        // Installs through openAPK with the application context and the path the
                        // download task reports.
                        openAPK(RuntimeData.getInstance().getContext(), installTask.getFilePath());
                    }
                    break;
            }
        }
    };

    @Override
    public void openBrowser(String requestUrl) {
        Context context = RuntimeData.getInstance().getContext();
        List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
        List<String> names = new ArrayList<>();
        for (PackageInfo pi : pkgList) {
            String pkgName = pi.packageName;
            names.add(pkgName);
        }
        Uri uri = Uri.parse(requestUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (names.contains("com.UCMobile")) {
            intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
        } else if (names.contains("com.tencent.mtt")) {
            // The launcher activity of that package is looked up at runtime, since only its
            // package name is fixed.
            intent.setClassName("com.tencent.mtt", getExecuteClass(context, "com.tencent.mtt"));
        } else {
            intent.setData(uri);
        }
        openActivity(intent);
    }

    /**
     * Returns the class name of the package's launch activity taken from its launch intent.
     */
    private String getExecuteClass(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        return intent.getComponent().getClassName();
    }

    /**
     * All goTo overloads end in appController.startActivity; when no request code is given they
     * pass -1.
     */
    public void goTo(Class<? extends Activity> activityClass) {
        goTo(activityClass, null, false);
    }

    public void goTo(Class<? extends Activity> activityClass, Form form) {
        goTo(activityClass, form, false);
    }

    public void goTo(Class<? extends Activity> activityClass, Form form, boolean isHome) {
        // -1 is the request code used when no result is expected.
        appController.startActivity(activityClass, form, isHome, -1);
    }

    public void goTo(Class<? extends Activity> activityClass, boolean isHome, int requestCode) {
        appController.startActivity(activityClass, null, isHome, requestCode);
    }

    public void goTo(Class<? extends Activity> activityClass, Form form, boolean isHome, int requestCode) {
        appController.startActivity(activityClass, form, isHome, requestCode);
    }

    /**
     * Delegates URL resolution to the app controller.
     */
    public String getUrl(String url) {
        return appController.getUrl(url);
    }

    public IAppController getAppController() {
        return appController;
    }

    @Override
    public void tel(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Uri uri = Uri.parse("tel:" + number);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        openActivity(it);
    }

    @Override
    public void sendSMS(String phoneNumber, String body) {
        // The sms_body extra pre-fills the message text in the messaging app.
        Uri uri = Uri.parse("smsto://" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", body);
        openActivity(it);
    }

    private void openActivity(Intent intent) {
        // NEW_TASK is required because the application context, not an activity, starts the
        // intent; SINGLE_TOP avoids stacking a duplicate of the top activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void openWeex(String uri) {
        // The shorter openWeex overloads fill in null and false defaults and call the full
        // version.
        openWeex(uri, null);
    }

    @Override
    public void openWeex(String uri, String param) {
        openWeex(uri, param, null, null, false, false);
    }

    @Override
    public void openWeex(String uri, String param, String apiname, WeexCallback callback, boolean refreshForce) {
        openWeex(uri, param, apiname, callback, refreshForce, false);
    }

    /**
     * @param uri          openWeex的uri
     * @param callback     回调的函数
     * @param refreshForce 强制刷新
     */
    @Override
    public void openWeex(String uri, String param, String apiname, WeexCallback callback, boolean refreshForce, boolean forceNoCache) {
        // Entry point for Weex navigation: an empty uri closes the current screen, otherwise the
        // scheme picks the handler, and unknown schemes go to a generic system VIEW intent.
        MLog.i("ansen", "openWeex:" + uri + "  callback:" + callback);
        if (TextUtils.isEmpty(uri)) {
            appController.getCurrentActivity().finish();
            return;
        }
        if (uri.startsWith("tab://")) {
            String url = RuntimeData.getInstance().getWeexAdapter().getTabUrl(uri);
            if (!TextUtils.isEmpty(url))
                uri = url;
        }
        // Plain web URLs open in Weex when an adapter is set, otherwise in a web view.
        if (uri.startsWith("http://") ||
                uri.startsWith("https://")) {
            if (getWeexAdapter() != null) {
                getWeexAdapter().open(uri, param, refreshForce);
            } else {
                openWebView(uri, true);
            }
        } else if (uri.startsWith("apk://")) {
            uri = uri.replace("apk://", "http://");
            down(uri, "", "", false);
        } else if (uri.startsWith("apks://")) {
            uri = uri.replace("apks://", "https://");
            down(uri, "", "", false);
        } else if (uri.startsWith("browser://")) {
            openBrowser(getDomain(uri));
        } else if (uri.startsWith("browsers://")) {
            openBrowser(getDomain(uri));
        } else if (uri.startsWith("url://")) {
            openWebView(getDomain(uri), true);
        } else if (uri.startsWith("urls://")) {
            openWebView(getDomain(uri), false);
        } else if (uri.startsWith("app://")) {
            openAppFunction(uri, param, callback);
        } else if (uri.startsWith("js://") || uri.endsWith(".js")) {
            if (getWeexAdapter() != null) {
                getWeexAdapter().open(uri, param, refreshForce);
            }
        } else if (uri.startsWith("tabbar://")) {
            tabbarSwitch(uri);
        } else if (uri.startsWith("task://")) {
            if (getWeexAdapter() != null)
                getWeexAdapter().runTask(getDomain(uri), param, true, true);
        } else if (uri.startsWith("m/") || uri.startsWith("/m/")) {
            // Relative m/ paths are expanded into full URLs by RuntimeData before the web view
            // opens them.
            openWebView(RuntimeData.getInstance().getURL(uri), true);
        } else {
            Intent localIntent = new Intent();
            localIntent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(uri);
            localIntent.setData(content_url);
            openActivity(localIntent);
        }
    }

    private String getDomain(String uri) {
        String domain = "";
        if (uri.startsWith("browser://")) {
            if (WeexUtil.hasHost(uri)) {
                domain = uri.replace("browser://", "http://");
            } else {
                domain = uri.replace("browser://", "");
                domain = getAppController().resolveUrl(domain);
            }
        } else if (uri.startsWith("browsers://")) {
            if (WeexUtil.hasHost(uri)) {
                domain = uri.replace("browsers://", "https://");
            } else {
                domain = uri.replace("browsers://", "");
                domain = getAppController().resolveUrl(domain);
            }
        } else if (uri.startsWith("url://")) {
            if (WeexUtil.hasHost(uri)) {
                domain = uri.replace("url://", "http://");
            } else {
                domain = uri.replace("url://", "");
                domain = getAppController().resolveUrl(domain);
            }
        } else if (uri.startsWith("urls://")) {
            if (WeexUtil.hasHost(uri)) {
                domain = uri.replace("urls://", "https://");
            } else {
                domain = uri.replace("urls://", "");
                domain = getAppController().resolveUrl(domain);
            }
        } else if (uri.startsWith("task://")) {
            domain = uri.replace("task://", "js://");
        }
        return domain;
    }


    /**
     * Runs two separate if-chains over the same uri: the first handles share, config, login and
     * network status, the second network settings, upgrade, theme and info. Any exception, such as
     * a JSON parse error, is logged and swallowed.
     */
    public void openAppFunction(String uri, String param, WeexCallback callback) {
        try {
            if (uri.startsWith("app://share/")) {
                ShareB b = new ShareB();
                b.setUri(uri);
                b.callback = callback;
                MLog.d("ansen", "param:" + param);
                // param must be a JSON object holding the three share keys; a missing key throws,
                // and share is then skipped.
                JSONObject jobj = new JSONObject(param);
                b.title = jobj.getString("app_share_title");
                b.url = jobj.getString("app_share_url");
                b.content = jobj.getString("app_share_content");
                if (jobj.has("icon")) {
                    b.icon = jobj.getString("icon");
                }
                share(b);
            } else if (uri.startsWith("app://config/")) {
                getConfigByKey(uri, callback);
            } else if (uri.startsWith("app://users/login_success")) {
                MLog.i("ansen", "登录成功:" + param);
                JSONObject jobj = new JSONObject(param);
                String user_id = jobj.getString("user_id");
                // The user's database is opened before the user id is stored in RuntimeData.
                openDb(user_id);
                RuntimeData.getInstance().setUserId(user_id);
            } else if (uri.equals("app://network/status")) {
                com.alibaba.fastjson.JSONObject js = new com.alibaba.fastjson.JSONObject();
                if (callback != null) {
                    // The network status is reported only when a callback exists to receive it.
                    js.put("status", Boolean.valueOf(RuntimeData.getInstance().isNetUsable));
                    callback.onCallback(uri, js);
                }
            }
            if (uri.equals("app://network/setting")) {
                Util.openNetworkSetting();
            } else if (uri.equals("app://soft_versions/upgrade")) {
                getAppController().checkUpdate(true);
            } else if (uri.equals("app://theme/update")) {
                // Theme updates are ignored entirely unless the config uses zipped themes.
                if (!getAppController().getConfig().isUseZip()) {
                    return;
                }
                JSONObject jobj = new JSONObject(param);
                //如果android的版本不同，则直接提示升级
                int stable_version = jobj.getInt("android_stable_version");
                // An app newer than the installed one takes priority over the theme check; e.g.
                // stable 12 against installed version_code 10 triggers checkUpdate(false). The
                // checkUpdate_doing temp flag stops repeated events from starting parallel checks.
                if (stable_version > RuntimeData.getInstance().getAppConfig().version_code) {
                    Boolean checkUpdate_doing;
                    checkUpdate_doing = (Boolean) getAppController().getTempData("checkUpdate_doing", false);
                    if (checkUpdate_doing == null || !checkUpdate_doing) {
                        getAppController().setTempData("checkUpdate_doing", new Boolean(true));
                        getAppController().checkUpdate(false);
                    }
                } else {
                    int client_theme_version = jobj.getInt("client_theme_version");
                    // The stored theme version must parse as an integer, otherwise the exception
                    // ends this call in the catch below.
                    int appThemeVersion = Integer.parseInt(RuntimeData.getInstance().getThemeVersion());
                    // Any difference, older or newer, starts a theme download.
                    if (client_theme_version != appThemeVersion) {
                        Boolean getTheme_doing;
                        getTheme_doing = (Boolean) getAppController().getTempData("getTheme_doing", false);
                        // The getTheme_doing flag guards against parallel downloads and is removed
                        // only after a true result, which also refreshes Weex.
                        if (getTheme_doing == null || !getTheme_doing) {
                            getAppController().setTempData("getTheme_doing", new Boolean(true));
                            getTheme(true, new RequestDataCallback() {
                                @Override
                                public void dataCallback(Object param) {
                                    applyThemeResult((Boolean) param);
                                }

                                public void applyThemeResult(Boolean hasTheme) {
                                    super.dataCallback(hasTheme);
                                    if (hasTheme) {
                                        refreshWeex(null);
                                        getAppController().removeTempData("getTheme_doing");
                                    }
                                }
                            });
                        }
                    }
                }
            } else if (uri.equals("app://software/info")) {
                if (callback != null) {
                    com.alibaba.fastjson.JSONObject js = new com.alibaba.fastjson.JSONObject();
                    // Version code, version name and app name are read from the app's own package
                    // information and returned as one JSON object.
                    js.put("version_code", Integer.valueOf(Util.getVersionCode(getAppController().getContext())));
                    js.put("version_name", Util.getVersionName(getAppController().getContext()));
                    js.put("app_name", Util.getAppName(getAppController().getContext()));
                    callback.onCallback(uri, js);
                }
            } else if (uri.equals(" app://mob/event")) {
                if (callback != null) {
                    callback.onCallback(uri, null);
                }
            }
        } catch (Exception e) {
            MLog.d("分享", e.toString());
        }
    }

    @Override
    public void updateSid(String sid, WeexCallback weexCallback) {
        MLog.e("ansen", "当前sid:" + RuntimeData.getInstance().getSid() + " 新的sid:" + sid);
        // A null sid that differs from the stored one still triggers bindCid, while the stored sid
        // stays as it was.
        if (RuntimeData.getInstance().getSid() == null || !RuntimeData.getInstance().getSid().equals(sid)) {
            if (sid != null) {
                RuntimeData.getInstance().setSid(sid);
            }
            bindCid();
        }
        if (weexCallback != null) {
            com.alibaba.fastjson.JSONObject js = new com.alibaba.fastjson.JSONObject();
            js.put("status", Boolean.valueOf(true));
            MLog.d("cody", js.toJSONString());
            weexCallback.onCallback(sid, js);
        }
    }

    @Override
    public void judgingSoftwareVersion(int v) {

    }

    @Override
    public String obtainKeyWords() {
        // Default keywords are an empty string.
        return "";
    }

    @Override
    public void setLoginState(boolean isLogin) {
        // This status is what the customer-messages check in shouldOverrideUrlLoading reads.
        RuntimeData.getInstance().setLoginStatus(isLogin);
    }

    /**
     * Formats the destination, adds the common query fields for the app's own server, and opens
     * the given web activity with back checking on.
     */
    public void openWebView(Class<? extends Activity> activityClass, String dest, boolean isAllowSendRequest) {
        MLog.i("ansen", "url:" + dest);
        WebForm form = new WebForm();
        form.setAllowSetTitle(true);
        dest = appController.formatUrl(dest, isAllowSendRequest);
        if (dest.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
            if (dest.contains("?")) {
                dest += "&" + RuntimeData.getInstance().getCommonFieldString();
            } else {
                dest += "?" + RuntimeData.getInstance().getCommonFieldString();
            }
        }
        if (getWeexAdapter() != null) {
            // With no current activity (cold start from outside), the main page becomes the back
            // target, so leaving the web view has somewhere to go.
            if (ControllerFactory.getAppController().getCurrentActivity() == null) {
                form.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
            }
        }
        form.setUrl(dest);
        form.setCheckBack(true);
        goTo(activityClass, form, false);
    }

    @Override
    public boolean startAlipay(PayForm form) {
        return false;
    }

    @Override
    public boolean startBalancePay(PayForm form) {
        return false;
    }

    @Override
    public boolean startAlipaySignPay(PayForm form) {
        return false;
    }

    @Override
    public boolean startWXPay(PayForm form) {
        return false;
    }

    @Override
    public void webviewRedirect(String url) {

    }

    /**
     * Same steps as openWebView, except that the form is also flagged as a game page.
     */
    public void openGameWebView(Class<? extends Activity> activityClass, String dest, boolean isAllowSendRequest) {
        MLog.i("ansen", "url:" + dest);
        WebForm form = new WebForm();
        form.setAllowSetTitle(true);
        dest = appController.formatUrl(dest, isAllowSendRequest);
        if (dest.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
            if (dest.contains("?")) {
                dest += "&" + RuntimeData.getInstance().getCommonFieldString();
            } else {
                dest += "?" + RuntimeData.getInstance().getCommonFieldString();
            }
        }
        if (getWeexAdapter() != null) {
            if (ControllerFactory.getAppController().getCurrentActivity() == null) {
                form.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
            }
        }
        form.setUrl(dest);
        form.setCheckBack(true);
        form.setGame(true);
        goTo(activityClass, form, false);
    }

    @Override
    public void weexBack() {
        // Back navigation is a no-op when no Weex adapter is set.
        if (getWeexAdapter() != null) {
            getWeexAdapter().back();
        }
    }

    @Override
    public void accountOffline(String sid) {
        updateSid(sid, null);
    }

    @Override
    public void setWeexAdapter(IWeexAdapter adapter) {
        // The adapter is kept in RuntimeData, so every router instance sees the same one.
        RuntimeData.getInstance().setWeexAdapter(adapter);
    }

    @Override
    public IWeexAdapter getWeexAdapter() {
        return RuntimeData.getInstance().getWeexAdapter();
    }

    @Override
    public void bindCid() {
        // Binding needs both a push cid and a session sid; if either is empty it waits for the
        // other, which updateSid supplies by calling here again.
        if (!TextUtils.isEmpty(RuntimeData.getInstance().getCid()) && !TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            bindCidToServer();//请求服务器绑定sid与cid的关系
        }
    }

    @Override
    public void onWebViewStaus(int status, WebViewCallback callback) {
        // Forwards the status only when a callback is given.
        if (callback != null)
            callback.onStatus(status);
    }


    /**
     * @param url tabbar://key=value&key=value 形式的地址
     */
    public void tabbarSwitch(String url) {
        TabbarForm form = new TabbarForm();
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", url);
        String content = url.replace("tabbar://", "");
        String[] paramsArray = content.split("&");
        for (String param : paramsArray) {
            String[] keyValue = param.split("=");
            if (2 == keyValue.length)
                params.put(keyValue[0], keyValue[1]);
        }
        form.setParams(params);
        // Nothing happens unless a main activity is configured; isHome is false when the main
        // activity is already current and true otherwise, and both calls pass NEW_TASK |
        // CLEAR_TASK as the last argument.
        if (appController.getConfig().mainActivity != null) {
            if (appController.getCurrentActivity().getClass().getCanonicalName()
                    .equals(appController.getConfig().mainActivity.getCanonicalName())) {
                appController.startActivity(appController.getConfig().mainActivity, form, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                appController.startActivity(appController.getConfig().mainActivity, form, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
    }

    @Override
    public void refreshWeex(Form form) {
        // Sends the refresh action with no form; the form argument is not used.
        Intent intent = new Intent();
        intent.setAction("action.weex.js.refresh");
        appController.sendBroadcast(intent, null);
    }

    /**
     * @param name   weex端接收的事件
     * @param params 参数
     */
    @Override
    public void weexGlobalEvent(String name, HashMap<String, Object> params) {
        // The event name and params travel in a WeexEventForm attached to the global-event
        // broadcast.
        WeexEventForm form = new WeexEventForm();
        form.name = name;
        form.params = params;
        Intent intent = new Intent();
        intent.setAction("action.weex.global.event");
        appController.sendBroadcast(intent, form);
    }

    @Override
    public void getLocation(RequestDataCallback<double[]> callback) {

    }

    @Override
    public void getTheme(boolean checkForceUpdate, RequestDataCallback<Boolean> callback) {
        getThemeFromServer(new RequestDataCallback() {
            @Override
            public void dataCallback(Object param) {
                handleThemeResponse((ClientThemesP) param);
            }

            public void handleThemeResponse(ClientThemesP p) {
                Boolean isUseZip = ControllerFactory.getAppController().getConfig().isUseZip();
                if (!isUseZip && callback != null) {
                    callback.dataCallback(true);
                    return;
                }
                // A non-empty file URL means a theme package is available for download.
                if (p != null && p.getClient_theme() != null && !TextUtils.isEmpty(p.getClient_theme().getFile_url())) {
                    if (isUseZip && p.getClient_theme().getFile_url() != null && !p.getClient_theme().getFile_url().isEmpty()) {//需要下载更新zip文件
                        ZIP.downloadAndUnzip(checkForceUpdate, p.getClient_theme().getFile_url(), WeexUtil.getThemesDir(), new ZIP.IUnZipListener() {
                            @Override
                            public void onSuccess3(String filePath) {
                                MLog.e("ansen", "success " + filePath);
                                // The new theme version is stored only after the archive has been
                                // unpacked successfully.
                                RuntimeData.getInstance().setThemeVersion(p.getClient_theme().getVersion_code() + "");
                                if (checkForceUpdate) {
                                    // On a forced update the file named by xCode inside the
                                    // unpacked folder is deleted before dynamic tabs are
                                    // refreshed.
                                    File file = new File(filePath, RuntimeData.getInstance().getAppConfig().xCode);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    if (RuntimeData.getInstance().getAppConfig().isDynamicTab()) {
                                        Util.updateDynamicTab();
                                    }
                                    if (callback != null) {
                                        // The unzip callback runs on a thread that may lack a
                                        // looper; prepare creates one so the callback can use
                                        // loopers, and loop then blocks this thread until that
                                        // looper quits.
                                        Looper.prepare();
                                        callback.dataCallback(true);
                                        Looper.loop();
                                    } else {
                                        refreshWeex(null);
                                    }
                                } else if (callback != null) {
                                    Looper.prepare();
                                    callback.dataCallback(true);
                                    Looper.loop();
                                }
                            }

                            @Override
                            public void onError() {
                                if (callback != null) {
                                    // prepare is called only when the thread has no looper yet,
                                    // because preparing twice throws.
                                    if (Looper.myLooper() == null)
                                        Looper.prepare();
                                    callback.dataCallback(false);
                                    if (Looper.myLooper() != null)
                                        Looper.loop();
                                }
                            }
                        });
                    }
                } else {
                    // With no file URL, an absent response counts as success; otherwise the
                    // response's error-none flag decides.
                    boolean has_theme = true;
                    if (p != null) {
                        has_theme = p.isErrorNone();
                    }
                    if (callback != null) {
                        callback.dataCallback(has_theme);
                    }
                }
            }
        });
    }

    @Override
    public void needLogin(String sid, String loginRessult) {
        // Needing login only refreshes the session id.
        updateSid(sid, null);
    }

    @Override
    public void openAPK(Context context, String filePath) {
        // Installation is delegated to Util with the given file path.
        Util.installApk(context, filePath);
    }

    public void updateDialogChange(boolean isShow) {

    }

    public boolean interceptAccordUrl(String url) {
        return false;
    }

    @Override
    public boolean interceptClickWeb(String actionType, String uid) {
        return false;
    }
}
