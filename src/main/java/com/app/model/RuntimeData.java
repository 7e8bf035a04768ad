/*
 * Singleton holding the process state that the network layer and the screens share. The
 * application sets the context and config, then initLazy reads the saved session, samples
 * connectivity, registers a connectivity receiver once per context and builds the common request
 * fields. Each field change is mirrored into HTTPCaller and is also available as a query string or
 * a header list. Connectivity broadcasts update isNetUsable and fire the one-shot callbacks
 * waiting for the network.
 */
package com.app.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.app.controller.IWeexAdapter;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.widget.NetCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state: the application context and config, the session id (kept in
 * SharedPreferences so it survives a restart), the push client id, the current activity, the
 * network state and the fields sent with every request.
 */
public class RuntimeData {
    /** Java system property that, when set (e.g. http://127.0.0.1:8123), is the base of every URL. */
    public static final String SERVER_PROPERTY = "app.server";

    private static final String PREFS = "yp";
    private static final String KEY_SID = "sid";
    private static final String KEY_ACT = "act";

    private static RuntimeData instance = null;

    /** False until initLazy has run; set back to false to make the next initLazy run again. */
    public boolean isInit = false;
    /** Whether a network connection is up; kept current once initLazy has run. */
    public boolean isNetUsable = true;

    private Context context = null;
    private AppConfig appConfig = null;
    private WeakReference<Activity> currentActivity = null;
    /**
     * null means not read yet: getSid and isAct load from SharedPreferences on demand, and
     * setContext or initLazy reset them to null to force a reread.
     */
    private String sid = null;
    private Boolean act = null;
    private String cid = "";
    private String cidFrom = "";
    private String userId = "";
    private boolean loginStatus = false;
    private boolean showUpdateDialog = false;
    private boolean hasNewVersion = false;
    private String themeVersion = "0";
    private ThemeConfig themeConfig = null;
    private IWeexAdapter weexAdapter = null;
    /**
     * LinkedHashMap keeps insertion order, so the query string and header list give fields in the
     * order putConfigFields first added them; putting an existing name again keeps its place.
     */
    private final Map<String, String> commonFields = new LinkedHashMap<>();
    /**
     * Insertion order is the order the callbacks run when the network comes up.
     */
    private final Map<String, NetCallback> netCallbacks = new LinkedHashMap<>();
    /**
     * Records which context the receiver was registered on, so initLazy registers at most once per
     * context.
     */
    private BroadcastReceiver netReceiver = null;
    private Context netReceiverContext = null;

    private RuntimeData() {
    }

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    /**
     * Reads the stored session, the network state and the request fields, and starts following
     * network changes. Runs once until isInit is set back to false.
     */
    public synchronized void initLazy() {
        // Without a context there are no preferences and no connectivity service to read, so
        // setContext must come first.
        if (isInit || context == null) {
            return;
        }
        sid = null;
        act = null;
        getSid();
        isNetUsable = readNetUsable();
        // The receiver object is created once and reused for every context it is registered on.
        if (netReceiverContext != context) {
            if (netReceiver == null) {
                netReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        // Runs on the main thread for each connectivity broadcast and asks the
                        // connectivity service again instead of reading the intent extras.
                        onNetChanged(readNetUsable());
                    }
                };
            }
            context.registerReceiver(netReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            netReceiverContext = context;
        }
        putConfigFields();
        // Set only after every step, so if a step throws, the next call starts over.
        isInit = true;
    }

    // ---- server address ----

    /**
     * Base of every request: the app.server system property when set, otherwise the config's ip
     * as it is.
     */
    public String getCurrentServerUrl() {
        // The system property takes precedence over AppConfig.ip, so every request can be pointed
        // at another server without changing the config.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            server = appConfig == null ? "" : appConfig.ip;
        }
        if (server == null) {
            return "";
        }
        // Strips every trailing slash, so a server value ending in "//" loses both and getURL can
        // add its own leading slash without doubling it.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** Server address plus path; a full http(s) or local file address is returned as it is. */
    public String getURL(String path) {
        if (path == null) {
            path = "";
        }
        // Absolute addresses pass through untouched, so callers may hand in either a path or a
        // full address.
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://")) {
            return path;
        }
        // Example: server "s" and path "user/info" give "s/user/info"; an empty path returns the
        // bare server.
        if (path.length() > 0 && !path.startsWith("/")) {
            path = "/" + path;
        }
        return getCurrentServerUrl() + path;
    }

    /** As getURL(path), with the common fields added to the query when withCommonFields is set. */
    public String getURL(String path, boolean withCommonFields) {
        String url = getURL(path);
        if (withCommonFields) {
            // Joins with & when the address already has a query, otherwise starts one with ?; with
            // no common fields this still appends a lone ? or &.
            url += (url.contains("?") ? "&" : "?") + getCommonFieldString();
        }
        return url;
    }

    // ---- fields sent with every request ----

    /** The common fields as name=value pairs joined by '&', values URL-encoded. */
    public synchronized String getCommonFieldString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : commonFields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded, names are written as they are; for example fr=a b becomes
            // fr=a+b, because URLEncoder turns spaces into plus signs.
            sb.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /** The common fields as request headers, for the calls that pass headers themselves. */
    public synchronized List<Header> getHeaders() {
        // Header values are not URL-encoded, unlike in getCommonFieldString.
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, String> e : commonFields.entrySet()) {
            headers.add(new Header(e.getKey(), e.getValue()));
        }
        return headers;
    }

    private synchronized void putCommonField(String name, String value) {
        // null becomes "", so both this map and HTTPCaller always receive a string.
        if (value == null) {
            value = "";
        }
        commonFields.put(name, value);
        // Each change is also passed to HTTPCaller.addCommonField, keeping its copy in step with
        // this map.
        HTTPCaller.Instance().addCommonField(name, value);
    }

    private void putConfigFields() {
        // Without a config only the sid field is put.
        if (appConfig != null) {
            putCommonField("code", appConfig.xCode);
            putCommonField("version_code", String.valueOf(appConfig.version_code));
            // Reads the BaseConst value at the time of the call, so raising API_VERSION before
            // initLazy is enough for the new value to be used.
            putCommonField("api_version", BaseConst.API_VERSION);
            putCommonField("fr", appConfig.channel);
            putCommonField("platform", "android");
        }
        putCommonField(KEY_SID, getSid());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // ---- session ----

    /** The session id; read from SharedPreferences on first use after a start. */
    public synchronized String getSid() {
        // Cached after the first read; with no context it returns "" without caching, so a call
        // after setContext still reads the stored value.
        if (sid == null) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return "";
            }
            sid = prefs.getString(KEY_SID, "");
        }
        return sid;
    }

    public synchronized void setSid(String sid) {
        if (sid == null) {
            sid = "";
        }
        this.sid = sid;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // commit writes synchronously, so the sid is on disk before this returns.
            prefs.edit().putString(KEY_SID, sid).commit();
        }
        // Also updates the request fields, so the next request built from them uses the new
        // session.
        putCommonField(KEY_SID, sid);
    }

    /** Whether this device was activated with the server; kept across restarts. */
    public synchronized boolean isAct() {
        // Same lazy load as getSid; without a context it answers false and leaves the cache empty.
        if (act == null) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return false;
            }
            act = prefs.getBoolean(KEY_ACT, false);
        }
        return act;
    }

    public synchronized void setAct(boolean act) {
        // The cache is set even without a context, so the value holds for this process but is not
        // stored.
        this.act = act;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_ACT, act).commit();
        }
    }

    private SharedPreferences prefs() {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getCid() {
        return cid;
    }

    /** Push client id and the push service that gave it. */
    public void setCid(String cid, String from) {
        this.cid = cid;
        this.cidFrom = from;
    }

    public String getCidFrom() {
        return cidFrom;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    // ---- app ----

    public Context getContext() {
        return context;
    }

    /**
     * A different context drops what was read from the old one (initLazy reads it again) and the
     * old one's current screen.
     */
    public synchronized void setContext(Context context) {
        // Resets only for a different object; passing the same context again keeps the cached
        // session and isInit.
        if (this.context != context) {
            sid = null;
            act = null;
            isInit = false;
            currentActivity = null;
        }
        this.context = context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
        // Before init, initLazy puts the fields; after it, a new config updates them at once.
        if (isInit) {
            putConfigFields();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Held weakly so a destroyed screen can be collected; getCurrentActivity then returns
        // null.
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public IWeexAdapter getWeexAdapter() {
        return weexAdapter;
    }

    public void setWeexAdapter(IWeexAdapter weexAdapter) {
        this.weexAdapter = weexAdapter;
    }

    public String getThemeVersion() {
        return themeVersion;
    }

    public void setThemeVersion(String themeVersion) {
        // null or "" is stored as "0", so the getter never returns null or an empty string.
        this.themeVersion = TextUtils.isEmpty(themeVersion) ? "0" : themeVersion;
    }

    /** Colors of the downloaded page theme; null while no theme is applied. */
    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public boolean isShowUpdateDialog() {
        return showUpdateDialog;
    }

    public void setShowUpdateDialog(boolean showUpdateDialog) {
        this.showUpdateDialog = showUpdateDialog;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    // ---- network ----

    /**
     * Calls the callback once, the next time the network comes up. A later registration under
     * the same key replaces the earlier one.
     */
    public synchronized void registerNetCallback(String key, NetCallback callback) {
        netCallbacks.put(key, callback);
    }

    private void onNetChanged(boolean usable) {
        // Written before the check, so a loss of network is recorded even though no callbacks run.
        isNetUsable = usable;
        if (!usable) {
            return;
        }
        List<NetCallback> due;
        // The callbacks are taken out under the lock and run outside it, so a callback that
        // registers again does not change the collection being walked; its new entry waits for the
        // next time the network comes up.
        synchronized (this) {
            due = new ArrayList<>(netCallbacks.values());
            netCallbacks.clear();
        }
        for (NetCallback callback : due) {
            callback.netCallback();
        }
    }

    private boolean readNetUsable() {
        if (context == null) {
            return isNetUsable;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active network that is connected counts; a connecting network or none at all
        // gives false.
        return info != null && info.isConnected();
    }

    /** Theme of the web pages as the theme package describes it. */
    public static class ThemeConfig {
        private Theme theme;

        public Theme getTheme() {
            return theme;
        }

        public static class Theme {
            private String themeColor;

            public String getThemeColor() {
                return themeColor;
            }
        }
    }
}
