/*
 * Holds the application's settings in public fields that the application fills in. The constructor
 * reads only the installed version code and the release channel from the manifest meta-data; every
 * other field keeps its default until set. If the own package cannot be looked up, those defaults
 * stay as well.
 */
package com.app.model;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.controller.IFunctionRouter;

/**
 * Settings of the app, filled by the application before BaseControllerFactory.init.
 */
public class AppConfig {
    /** Server address as the app ships it; RuntimeData forms the request base from it. */
    public String ip = "";
    /** App code sent to the server with every request. */
    public String xCode = "";
    /**
     * Copied from BaseConst.API_VERSION when the config is built, so a later change to that
     * constant does not reach this field.
     */
    public String api_version = BaseConst.API_VERSION;
    /**
     * Filled from PackageInfo.versionCode; RuntimeData sends it as the version_code request field.
     */
    public int version_code = 0;
    /** Release channel, from the UMENG_CHANNEL meta-data of the manifest. */
    public String channel = "";
    public String umengKey = "";
    public boolean isEncryption = false;
    public boolean useOtherLocationSDK = false;
    /** Comma-separated list of the pay SDKs that are usable on this device. */
    public String sdks = "";

    public IFunctionRouter appFunctionRouter = null;
    public Class<? extends Service> service = null;
    public Class<?> pushService = null;
    public Class<? extends Activity> startActivity = null;
    public Class<? extends Activity> mainActivity = null;
    public String mainPage = "";

    public int notificationIcon = -1;
    public int notificationImg = -1;
    /** A desktop shortcut is made at start when this is > -1 and shortcutClassName is set. */
    public int iconResourceId = -1;
    public String shortcutClassName = "";

    public String jsServerAddress = "";
    public String imagesAddress = "";

    private boolean debug = false;
    private boolean useZip = false;
    private boolean dynamicTab = false;

    /**
     * Uses the Context only for its package manager and package name; it is not kept.
     */
    public AppConfig(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version_code = info.versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            // A meta-data value may be stored in the bundle as a number or as text, so it is read
            // with get and turned into text with String.valueOf.
            if (meta != null && meta.get("UMENG_CHANNEL") != null) {
                channel = String.valueOf(meta.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The own package is always installed; the defaults stay.
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Whether page themes come as a zip from the server. */
    public boolean isUseZip() {
        return useZip;
    }

    /** Whether the main tabs are read from the theme's app.json. */
    public boolean isDynamicTab() {
        return dynamicTab;
    }
}
