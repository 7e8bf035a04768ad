package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.app.model.RuntimeData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Device, package and format helpers.
 */
public class Util {

    /** The dynamic tab set read from the themes' dist/app.json; null until read. */
    private static JSONObject parsedData = null;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    public static float dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The device id; empty when the phone state may not be read. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The subscriber id of the SIM in the given slot; empty when unknown or not allowed. */
    public static String getImsi(int slot, Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            if (slot > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (info == null) {
                    return "";
                }
                tm = tm.createForSubscriptionId(info.getSubscriptionId());
            }
            String id = tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Whether a network connection is up. */
    public static boolean c(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openNetworkSetting() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7 a file URI may not leave the app, so the installer gets a content URI.
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(filePath)) : Uri.fromFile(new File(filePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Whether none of the app's screens is in front. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** A started service must run in the foreground from Android 8 on. */
    public static boolean isForegroundNeeded(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Bytes per second as B/s, KB/s or MB/s. */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }

    /** Seconds as "m{minuteUnit}s{secondUnit}", or "s{secondUnit}" under a minute. */
    public static String formatTime(int seconds, String secondUnit, String minuteUnit) {
        if (seconds < 60) {
            return seconds + secondUnit;
        }
        return seconds / 60 + minuteUnit + seconds % 60 + secondUnit;
    }

    public static String formatDuration(int seconds, String secondUnit, String minuteUnit) {
        return formatTime(seconds, secondUnit, minuteUnit);
    }

    /** The dynamic tab set of the downloaded themes, read on first use; null while unreadable. */
    public static synchronized JSONObject getParsedData() {
        if (parsedData == null) {
            updateDynamicTab();
        }
        return parsedData;
    }

    /** Reads the themes' dist/app.json again, after new themes were unpacked. */
    public static synchronized void updateDynamicTab() {
        File file = new File(WeexUtil.getThemesDir() + "/dist/app.json");
        if (!file.isFile()) {
            parsedData = null;
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                parsedData = new JSONObject(new String(bytes, 0, read, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            MLog.e("Util", "app.json: " + e);
            parsedData = null;
        }
    }
}
