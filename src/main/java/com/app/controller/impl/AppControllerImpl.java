/*
 * Implements the app controller on top of the RuntimeData singleton, which holds the context,
 * current activity, app config, sid and login flag that almost every method reads. Every
 * startActivity path goes through goTo, which chooses between startActivity,
 * startActivityForResult and a new task. Background work is built by serviceIntent. Many calls
 * simply forward to the function router held in the app config, and that router can be null. Temp
 * data lives in a synchronized in-process map, and loadBitmap loads on its own thread and answers
 * on the main thread.
 */
package com.app.controller.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.app.activity.CoreActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.IFunctionRouter;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadTask;
import com.app.model.ActivityManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserSimpleP;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app controller that the factories create. Screens get their Form as the "param"
 * serializable extra; broadcasts go through LocalBroadcastManager; work for the background
 * service (update checks, downloads) goes to AppConfig.service as a start intent whose "type"
 * ServiceMain reads (2 = download, 3 = update check).
 */
public class AppControllerImpl implements IAppController {
    /**
     * Key of the Form in intent extras. goTo, sendBroadcast and getParam must all use the same
     * key, or the form is lost between sender and receiver.
     */
    public static final String PARAM = "param";
    /**
     * A relative path; reportPushStatus turns it into a full address with RuntimeData.getURL.
     */
    public static final String PUSH_STATUS_PATH = "/api/notifies/push_status";

    /**
     * Touched only through the three synchronized temp-data methods. Keys are chosen by callers,
     * and putting an existing key replaces the old value.
     */
    private final Map<String, Object> tempData = new HashMap<>();
    /**
     * Bound to the main looper so loadBitmap can deliver its result on the UI thread from its
     * worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---- app ----

    @Override
    public Context getContext() {
        // Falls back to the current activity's application context when RuntimeData has none yet.
        // Returns null when neither exists, a case that sendBroadcast, isNetAvailable and
        // serviceIntent check for.
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity != null) {
                context = activity.getApplicationContext();
            }
        }
        return context;
    }

    @Override
    public AppConfig getConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public CoreActivity getCurrentActivity() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Returns null both when no activity is set and when the current one is not a
        // CoreActivity.
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    @Override
    public UserSimpleP getCurrentUser() {
        IUserController user = BaseControllerFactory.getUserController();
        // Returns null whenever isLoggedIn is false, even if a local user is still stored.
        return user.isLoggedIn() ? user.getCurrentLocalUser() : null;
    }

    @Override
    public void restoreState(Activity activity) {
        // Keeps an existing context rather than replacing it, always makes this activity the
        // current one, and only then lets RuntimeData run initLazy. The context is therefore set
        // before the lazy setup runs.
        RuntimeData data = RuntimeData.getInstance();
        if (data.getContext() == null) {
            data.setContext(activity.getApplicationContext());
        }
        data.setCurrentActivity(activity);
        data.initLazy();
    }

    @Override
    public void exitApp() {
        // Finishes the tracked activities first, then the current one if it is still alive, and
        // only then tells the router. The router step is skipped when there is no config or no
        // router.
        ActivityManager.getInstance().finishAllActivity();
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        IFunctionRouter router = getFunctionRouter();
        if (router != null) {
            router.appExit();
        }
    }

    @Override
    public void logout(String reason) {
        // Only clears the local session state. Nothing is sent to the server, and tempData is left
        // as it is.
        RuntimeData.getInstance().setSid("");
        RuntimeData.getInstance().setLoginStatus(false);
    }

    @Override
    public void updateSid(String sid, com.app.weex.WeexCallback weexCallback) {
        // Unlike handleCid and exitApp, this forward and the others (activateApp, getProtocolUrls,
        // openWeex) do not check for a null router. They need the app config and its router to be
        // set first.
        getFunctionRouter().updateSid(sid, weexCallback);
    }

    @Override
    public void activateApp(RequestDataCallback<GeneralResultP> callback) {
        getFunctionRouter().ACT(callback);
    }

    @Override
    public void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        getFunctionRouter().getProtocolUrls(callback);
    }

    @Override
    public void checkUpdate(boolean show) {
        // Type 3 asks the service for an update check, and isshow is passed along for the service
        // to read. When no service or context is configured, the request is dropped silently.
        Intent intent = serviceIntent(3);
        if (intent != null) {
            intent.putExtra("isshow", show);
            getContext().startService(intent);
        }
    }

    @Override
    public void createShortcut(Context context, int iconResourceId, String className) {
        // Returns without doing anything on launchers that cannot pin shortcuts.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // className must be the full name of an activity class in this package. It also serves as
        // the shortcut id, so pinning the same class again reuses that id.
        launch.setComponent(new ComponentName(context.getPackageName(), className));
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, className)
                .setIcon(IconCompat.createWithResource(context, iconResourceId))
                .setShortLabel(label)
                .setIntent(launch)
                .build();
        // The null callback means the app gets no notice of whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    @Override
    public void reportPushStatus(String ids, String codes, String status,
                                 RequestDataCallback<GeneralResultP> callback) {
        // Sends the three values as form fields in this order. ids and codes go out as the caller
        // prepared them; this method does not join or split them.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("ids", ids));
        params.add(new NameValuePair("push_codes", codes));
        params.add(new NameValuePair("status", status));
        HTTPCaller.Instance().post(GeneralResultP.class,
                RuntimeData.getInstance().getURL(PUSH_STATUS_PATH), params, callback);
    }

    @Override
    public void handleCid(String cid, String from) {
        // Stores the cid before asking the router to bind, so the stored value is in place when
        // bindCid runs.
        RuntimeData.getInstance().setCid(cid, from);
        IFunctionRouter router = getFunctionRouter();
        if (router != null) {
            router.bindCid();
        }
    }

    // ---- the function router ----

    @Override
    public IFunctionRouter getFunctionRouter() {
        // Every router accessor in this class ends in this one field, so they all return the same
        // object, or null when there is no config.
        AppConfig config = getConfig();
        return config == null ? null : config.appFunctionRouter;
    }

    /**
     * getAppManager, getPushController, getSystemController and getPaymentController are all
     * aliases of getFunctionRouter.
     */
    @Override
    public IFunctionRouter getAppManager() {
        return getFunctionRouter();
    }

    @Override
    public IFunctionRouter getPushController() {
        return getFunctionRouter();
    }

    @Override
    public IFunctionRouter getSystemController() {
        return getFunctionRouter();
    }

    @Override
    public IFunctionRouter getPaymentController() {
        return getFunctionRouter();
    }

    // ---- screens ----

    @Override
    public void startActivity(Class<? extends Activity> activityClass, Form form, boolean isHome,
                              int requestCode) {
        // Uses the current activity as the origin. When none is set, goTo starts the screen from
        // the application context in a new task.
        goTo(RuntimeData.getInstance().getCurrentActivity(), activityClass, form, isHome,
                requestCode);
    }

    @Override
    public void goTo(Activity from, Class<? extends Activity> activityClass, Form form,
                     boolean isHome, int requestCode) {
        // An activity given as from is preferred over the application context, so the new screen
        // joins the caller's task.
        Context context = from != null ? from : getContext();
        Intent intent = new Intent(context, activityClass);
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAM, form);
            intent.putExtras(bundle);
        }
        if (isHome) {
            // The screen becomes the only one of the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Callers pass Intent flags in the request code slot (e.g. NEW_TASK | CLEAR_TASK); a
        // request code has only 16 bits, so a larger value is taken as flags.
        if (requestCode > 0xffff) {
            // Example: NEW_TASK (0x10000000) | CLEAR_TASK (0x8000) gives 0x10008000, which is
            // above 0xffff. It is added as flags and requestCode becomes -1, so the call falls
            // through to a plain startActivity. A value such as 100 stays a request code.
            intent.addFlags(requestCode);
            requestCode = -1;
        }
        if (from == null) {
            // Starting from a non-activity context needs NEW_TASK, and no result can come back on
            // this branch, so any request code is ignored here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (requestCode > -1) {
            // A requestCode of 0 also takes this branch, so only negative values mean that no
            // result is wanted.
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    @Override
    public Object getParam(Intent intent) {
        // A null intent and an intent without extras both give null, the same as a missing PARAM
        // entry.
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        return bundle == null ? null : bundle.getSerializable(PARAM);
    }

    @Override
    public Object getIntentForm(Intent intent) {
        // getIntentForm and getForm are two more names for getParam.
        return getParam(intent);
    }

    @Override
    public Object getForm(Intent intent) {
        return getParam(intent);
    }

    @Override
    public void openWeex(String uri) {
        getFunctionRouter().openWeex(uri);
    }

    // ---- addresses ----

    @Override
    public String getUrl(String url) {
        return RuntimeData.getInstance().getURL(url);
    }

    @Override
    public String resolveUrl(String url) {
        // Same as getUrl; both leave the form of the address to RuntimeData.getURL.
        return RuntimeData.getInstance().getURL(url);
    }

    /** With resolve set, a path without a host gets the server address in front. */
    @Override
    public String formatUrl(String url, boolean resolve) {
        // A null url gives an empty string rather than null, whatever resolve is. With resolve
        // false, the url comes back unchanged.
        if (url == null) {
            return "";
        }
        return resolve ? RuntimeData.getInstance().getURL(url) : url;
    }

    // ---- temp data ----

    @Override
    public synchronized void setTempData(String key, Object value) {
        tempData.put(key, value);
    }

    @Override
    public synchronized Object getTempData(String key, boolean remove) {
        // With remove true, the value is taken out under the same lock as the read, so two threads
        // cannot both consume it.
        return remove ? tempData.remove(key) : tempData.get(key);
    }

    @Override
    public synchronized void removeTempData(String key) {
        tempData.remove(key);
    }

    // ---- broadcasts ----

    @Override
    public void sendBroadcast(Intent intent, Form form) {
        if (form != null) {
            // The form goes straight into the intent extras under PARAM, so getParam on the
            // received intent finds it.
            intent.putExtra(PARAM, form);
        }
        Context context = getContext();
        // Without a context the broadcast is dropped with no error.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void dispatchIntent(Intent intent, Form form) {
        sendBroadcast(intent, form);
    }

    @Override
    public void notifyAction(String action) {
        sendBroadcast(new Intent(action), null);
    }

    // ---- network, downloads, images ----

    @Override
    public boolean isNetAvailable() {
        Context context = getContext();
        if (context == null) {
            // Without a context, the last flag kept in RuntimeData is reported instead of asking
            // the system.
            return RuntimeData.getInstance().isNetUsable;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service and a missing active network both count as offline.
        return info != null && info.isConnected();
    }

    @Override
    public boolean isNetworkAvailable() {
        return isNetAvailable();
    }

    @Override
    public void openNet() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            // From an activity, the settings screen opens in the caller's task. Otherwise NEW_TASK
            // is needed to start it from the application context.
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void addDownload(DownloadTask task) {
        // An alias of startDownload.
        startDownload(task);
    }

    @Override
    public void startDownload(DownloadTask task) {
        Intent intent = serviceIntent(2);
        if (intent != null) {
            // Type 2, with the task under "down". The task has to be Serializable to be carried in
            // the intent.
            intent.putExtra("down", (Serializable) task);
            getContext().startService(intent);
        }
    }

    private Intent serviceIntent(int type) {
        AppConfig config = getConfig();
        Context context = getContext();
        // Returns null when the config has no service class or no context is known, and
        // checkUpdate and startDownload then do nothing.
        if (config == null || config.service == null || context == null) {
            return null;
        }
        Intent intent = new Intent(context, config.service);
        // The type is the only routing value this method sets. Callers add their own extras
        // afterwards.
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void loadBitmap(final String url, final RequestDataCallback<Bitmap> callback) {
        new Thread("loadBitmap") {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Only http and https urls are fetched. Any other non-null value is read as a
                    // local file path, and a null url gives a null bitmap.
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        // Allows 15 s to connect and 30 s to read. When either runs out, the
                        // exception is caught below and the callback gets null.
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(30000);
                        InputStream in = conn.getInputStream();
                        try {
                            // decodeStream returns null rather than throwing when the bytes are
                            // not an image, so the callback gets null in that case too.
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            // Closes the stream and drops the connection even when decoding
                            // throws.
                            in.close();
                            conn.disconnect();
                        }
                    } else if (url != null) {
                        bitmap = BitmapFactory.decodeFile(url);
                    }
                } catch (Exception e) {
                    // Any failure, including an unreachable host or an error status raised by
                    // getInputStream, ends as a null bitmap.
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                // The callback runs once per call, always on the main thread, with either the
                // bitmap or null. callback must not be null.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(result);
                    }
                });
            }
        }.start();
    }
}
