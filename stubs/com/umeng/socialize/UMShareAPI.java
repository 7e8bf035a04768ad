// Stand-in for the Umeng share SDK (com.umeng.socialize): no platform app to hand off to, so sign-in answers cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_INFO = 0;
    private static final int ACTION_DELETE = 1;
    private static UMShareAPI instance;
    private static Map<String, String> testAuthResult;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook only (never set by app code): sign-in then completes with this data; null restores cancel. */
    public static void setTestAuthResult(Map<String, String> data) {
        testAuthResult = data;
    }

    /** True when the platform's own app is installed on this device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(media), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        Map<String, String> data = testAuthResult;
        if (data != null) {
            listener.onComplete(media, ACTION_INFO, new HashMap<String, String>(data));
        } else {
            listener.onCancel(media, ACTION_INFO);
        }
    }

    /** Nothing is held for the platform, so revoking always completes. */
    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        listener.onComplete(media, ACTION_DELETE, new HashMap<String, String>());
    }

    /** No platform activity is ever started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Holds no activity or request, so there is nothing to free. */
    public void release() {
    }

    private static String packageOf(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            default:
                return "com.sina.weibo";
        }
    }
}
