/*
 * Contract of the app-wide controller that ControllerFactory creates once. Screens start through
 * startActivity or goTo with a Form packed as the "param" extra and read it back with getParam.
 * Temp data moves objects between screens without an intent. The router from getFunctionRouter
 * takes every app-specific call, and several getters return it under other names.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.activity.CoreActivity;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserSimpleP;

/**
 * The core of the running app: current screen and context, starting screens with a Form as their
 * "param", temp data handed between screens, local broadcasts, the network state and the
 * background service. App-specific functions go to the function router.
 */
public interface IAppController {

    // ---- app ----

    Context getContext();

    AppConfig getConfig();

    AppConfig getAppConfig();

    /** The resumed screen when it is one of the app's CoreActivity screens, else null. */
    CoreActivity getCurrentActivity();

    /** The signed-in user, or null. */
    UserSimpleP getCurrentUser();

    /** Brings the runtime state back after the system recreated the activity. */
    void restoreState(Activity activity);

    void exitApp();

    /** Ends the local session: the session id is dropped and the user counts as signed out. */
    void logout(String reason);

    /** Stores a new session id; the function router binds the push id to it. */
    void updateSid(String sid, com.app.weex.WeexCallback weexCallback);

    void activateApp(RequestDataCallback<GeneralResultP> callback);

    void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    /** Asks the background service to check for a new version; show tells it to report. */
    void checkUpdate(boolean show);

    void createShortcut(Context context, int iconResourceId, String className);

    /**
     * Tells the server the state (e.g. "arrived") of the pushes with the comma-separated ids and
     * push codes.
     */
    void reportPushStatus(String ids, String codes, String status,
                          RequestDataCallback<GeneralResultP> callback);

    /** Stores a newly received push client id and binds it to the session. */
    void handleCid(String cid, String from);

    // ---- the function router under its names ----

    IFunctionRouter getFunctionRouter();

    /**
     * getAppManager, getPushController, getSystemController and getPaymentController are further
     * names for the router, under which callers reach its push, system and pay functions.
     */
    IFunctionRouter getAppManager();

    IFunctionRouter getPushController();

    IFunctionRouter getSystemController();

    IFunctionRouter getPaymentController();

    /** Handles the app's own addresses that a web page opens: the function router. */
    default IFunctionRouter getUrlHandler() {
        // Default methods keep no state of their own, so implementations need not override them.
        return getFunctionRouter();
    }

    /** Whether a user is signed in (the function router's setLoginState). */
    default boolean isLogin() {
        // Reads RuntimeData.getLoginStatus() directly, so an implementation's own state is not
        // consulted unless it overrides this.
        return com.app.model.RuntimeData.getInstance().getLoginStatus();
    }

    // ---- screens ----

    /** Starts a screen from the current one (or from the app context when none is open). */
    void startActivity(Class<? extends Activity> activityClass, Form form, boolean isHome,
                       int requestCode);

    /** Starts a screen from the given one; requestCode > -1 asks for a result. */
    void goTo(Activity from, Class<? extends Activity> activityClass, Form form, boolean isHome,
              int requestCode);

    /** The Form of a screen's intent ("param" extra), or null. */
    Object getParam(Intent intent);

    Object getIntentForm(Intent intent);

    Object getForm(Intent intent);

    void openWeex(String uri);

    // ---- addresses ----

    String getUrl(String url);

    String resolveUrl(String url);

    String formatUrl(String url, boolean resolve);

    // ---- temp data ----

    void setTempData(String key, Object value);

    /**
     * With remove set to true the entry is taken out as it is read, so it can be picked up only
     * once.
     */
    Object getTempData(String key, boolean remove);

    void removeTempData(String key);

    // ---- broadcasts ----

    /** Sends the intent to the app's screens, with the form as its "param" extra. */
    void sendBroadcast(Intent intent, Form form);

    /**
     * BaseControllerFactory and IFunctionRouter send their local broadcasts through this method.
     */
    void dispatchIntent(Intent intent, Form form);

    void notifyAction(String action);

    // ---- network, downloads, images ----

    boolean isNetAvailable();

    /**
     * ControllerFactory.onActivityResume caches isNetAvailable's answer in RuntimeData for every
     * resumed screen.
     */
    boolean isNetworkAvailable();

    /** Opens the system network settings. */
    void openNet();

    void addDownload(DownloadTask task);

    void startDownload(DownloadTask task);

    /** Loads the image at url off the main thread; the callback gets it, or null, on the main looper. */
    void loadBitmap(String url, RequestDataCallback<Bitmap> callback);
}
