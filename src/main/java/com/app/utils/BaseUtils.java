/*
 * Collects static helpers the app calls directly: null and emptiness checks, null-safe equality,
 * activity state, unit and time formatting, JSON and MD5, asset and file access, device services,
 * dialogs and SVGA playback. Many methods are aliases that delegate to one implementation, so a
 * behavior change belongs in the delegate. Helpers without a Context parameter reach the app
 * through RuntimeData, its application context for resources and assets and its current activity
 * for screens and vibration. File and asset helpers catch their own exceptions and log through
 * MLog instead of throwing.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.app.baseproduct.R;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.IndustryP;
import com.app.model.protocol.LocationP;
import com.app.notice.NoticeListener;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.ZIP;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Small checks and conversions shared by the whole app.
 */
public class BaseUtils {

    /**
     * One generator shared by every randomBetween call.
     */
    private static final Random RANDOM = new Random();

    public static boolean isNull(Object object) {
        return object == null;
    }

    // ---- empty checks ----

    public static boolean isEmpty(String text) {
        // TextUtils.isEmpty is true for null or length 0; a string of spaces is not empty.
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** An object counts as empty when it is null. */
    public static boolean isEmpty(Object object) {
        // Overloads are chosen by static type: a String or list held in an Object variable comes
        // here, where only null counts, so "" and an empty list read as not empty.
        return object == null;
    }

    /**
     * Same test as isEmpty(String); unlike the TextView checks, blanks count as text here.
     */
    public static boolean isEmptyString(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isTextEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** For a value that is not a list: empty when null. */
    public static boolean isEmptyList(Object object) {
        // Same rule as isEmpty(Object): only null counts, even for an empty list passed as Object.
        return object == null;
    }

    /** A text view is empty when it is missing or shows only blanks. */
    public static boolean isEmptyText(TextView view) {
        // getText never returns null, so trim always runs; "  " reads as empty.
        return TextUtils.isEmpty(getText(view).trim());
    }

    public static boolean isTextEmpty(TextView view) {
        return isEmptyText(view);
    }

    public static boolean isViewEmpty(TextView view) {
        return isEmptyText(view);
    }

    public static boolean isEditTextEmpty(TextView view) {
        return isEmptyText(view);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** The view's text, "" when the view or its text is missing. */
    public static String getText(TextView view) {
        // Covers both a missing view and a view whose text is null, so callers always get a
        // string.
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString();
    }

    public static String getTextString(TextView view) {
        return getText(view);
    }

    public static String getViewText(TextView view) {
        return getText(view);
    }

    // ---- equality ----

    /** Null-safe equals: two nulls are equal. */
    public static boolean isEqual(Object a, Object b) {
        // The result follows the class's own equals, so Integer 1 and Long 1 are not equal.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqualValue(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isEquals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isObjectEquals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSameClass(Class<?> a, Class<?> b) {
        // Class objects compare by identity, so a subclass never equals its parent class.
        return isEqual(a, b);
    }

    // ---- activities ----

    /** Null, finishing or destroyed: nothing more should be shown on it. */
    public static boolean isActivityDestroyed(Activity activity) {
        // Null is checked first, so the other calls never run on a null activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityDestroyed(activity);
    }

    /** Whether the app's resumed screen is the class of the given name. */
    public static boolean isActivityOnTop(Context context, String className) {
        // Compares getName, the full class name with package, so com.app.X matches but X alone
        // does not; false when no activity is recorded.
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        return current != null && current.getClass().getName().equals(className);
    }

    public static boolean isTopActivity(Context context, String className) {
        return isActivityOnTop(context, className);
    }

    public static boolean isCurrentActivity(Class<?> activityClass) {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // Exact class only: an instance of a subclass of activityClass does not match.
        return current != null && current.getClass() == activityClass;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused the decor view still supplies the window token the keyboard is
            // hidden from.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- sizes ----

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5, giving
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dpToPx(context, dip);
    }

    /** The largest width and height with the video's proportions that fit the screen. */
    public static int[] calculateFitSize(Context context, int width, int height) {
        if (width <= 0 || height <= 0) {
            // An empty array, not null, for a zero or negative size, so callers must check the
            // length before reading index 0.
            return new int[0];
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The smaller ratio makes both sides fit: screen 1080 x 1920 and video 640 x 480 give
        // min(1.6875, 4) = 1.6875 and so 1080 x 810.
        float scale = Math.min((float) metrics.widthPixels / width, (float) metrics.heightPixels / height);
        return new int[]{(int) (width * scale), (int) (height * scale)};
    }

    /** A number from min to max, both included. */
    public static int randomBetween(int min, int max) {
        if (max <= min) {
            // An empty or reversed range returns min instead of throwing.
            return min;
        }
        // nextInt(n) gives 0 to n-1, so 3 to 5 draws nextInt(3) and adds 3.
        return min + RANDOM.nextInt(max - min + 1);
    }

    // ---- time formats ----

    /** Seconds as "mm:ss". */
    public static String formatClock(int seconds) {
        // Minutes are not capped: 125 gives 02:05 and 3725 gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds as "HH:mm:ss", hours included even when zero. */
    public static String formatClockWithZeroHours(int seconds) {
        // 3725 gives 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Seconds as "X分Y秒", or "Y秒" under a minute. */
    public static String formatChineseDuration(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        // 75 gives 1分15秒; an exact minute still shows its seconds, so 120 gives 2分0秒.
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /**
     * A time in seconds since 1970 as how long ago it was: 刚刚, N分钟前, N小时前, N天前 up to a
     * month, then the date.
     */
    public static String formatRelativeTime(long seconds) {
        // Both sides are in seconds; a time slightly in the future gives a negative difference and
        // so reads 刚刚.
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            // Integer division rounds down: 119 seconds ago is 1分钟前.
            return diff / 60 + "分钟前";
        }
        if (diff < 86400) {
            return diff / 3600 + "小时前";
        }
        // A fixed 30 days, not calendar months; 2592000 seconds and more fall through to the date.
        if (diff < 86400L * 30) {
            return diff / 86400 + "天前";
        }
        // Multiplied as long so seconds times 1000 cannot overflow.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** A time in seconds since 1970: "HH:mm" when it is today, else "MM-dd". */
    public static String formatTime(int seconds) {
        // 1000L makes the product long; in int arithmetic a value such as 2000000000 times 1000
        // would overflow.
        Date date = new Date(seconds * 1000L);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Today means the same year and day of year in the device's default time zone.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(date);
    }

    // ---- json ----

    /** Null when the text is not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            MLog.e("BaseUtils", "fromJson: " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** As toJson, with null fields written out. */
    public static String toJson2(Object object) {
        return JSON.toJSONString(object, SerializerFeature.WriteMapNullValue);
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 bytes, so non-ASCII text hashes the same on every device.
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking to 0..255 keeps each byte to exactly two hex digits, giving 32
                // characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    // ---- resources and files ----

    /** The resource ids listed in an array resource. */
    public static int[] getResourceIds(int arrayResId) {
        // Reads through the application context held in RuntimeData, so no activity is needed.
        TypedArray array = RuntimeData.getInstance().getContext().getResources().obtainTypedArray(arrayResId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that is not a resource reference gives 0.
            ids[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is recycled only after every id is copied out; it may not be read
        // afterwards.
        array.recycle();
        return ids;
    }

    public static int[] getIntArray(int arrayResId) {
        return getResourceIds(arrayResId);
    }

    private static String readAsset(String name) throws Exception {
        InputStream in = RuntimeData.getInstance().getContext().getAssets().open(name);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The asset is decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The industries in a JSON asset; empty when it cannot be read. */
    public static List<IndustryP> loadIndustriesFromAssets(String name) {
        try {
            List<IndustryP> list = JSON.parseArray(readAsset(name), IndustryP.class);
            // Never returns null: a null parse result or any read or parse error gives a new empty
            // list.
            return list == null ? new ArrayList<IndustryP>() : list;
        } catch (Exception e) {
            MLog.e("BaseUtils", "asset " + name + ": " + e);
            return new ArrayList<IndustryP>();
        }
    }

    /** The provinces and cities in a JSON asset; none when it cannot be read. */
    public static LocationP loadLocationFromAssets(String name) {
        LocationP location = null;
        try {
            location = JSON.parseObject(readAsset(name), LocationP.class);
        } catch (Exception e) {
            MLog.e("BaseUtils", "asset " + name + ": " + e);
        }
        if (location == null) {
            location = new LocationP();
        }
        // After this the provinces list is never null, so callers can iterate without a check.
        if (location.getProvinces() == null) {
            location.setProvinces(new ArrayList<com.app.model.protocol.bean.LocationB>());
        }
        return location;
    }

    public static void unzip(String zipPath, String destDir) {
        try {
            // Errors are only logged, so the caller cannot tell whether anything was unpacked; the
            // path check in ZIP.unzip still applies.
            ZIP.unzip(new File(zipPath), new File(destDir));
        } catch (Exception e) {
            MLog.e("BaseUtils", "unzip " + zipPath + ": " + e);
        }
    }

    /** Writes base64 image data (without its "data:" prefix) to a file. */
    public static void saveBase64Image(String base64, String filePath) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below logs.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            writeFile(new File(filePath), bytes);
        } catch (Exception e) {
            MLog.e("BaseUtils", "saveBase64Image: " + e);
        }
    }

    private static void writeFile(File file, byte[] bytes) throws Exception {
        File parent = file.getParentFile();
        // Missing parent folders are created so a write to a new path can succeed; an existing
        // file is overwritten.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * Saves a picture of the view in the phone's Pictures folder and tells the listener the
     * file's path, or null when it could not be saved.
     */
    public static void saveCardImage(View view, NoticeListener listener) {
        String path = null;
        Bitmap bitmap = BitmapUtils.getViewBitmap(view);
        if (bitmap != null) {
            String dir = FileUtil.getStoragePath(0L) + "Pictures";
            FileUtil.createDirectory(dir);
            // The millisecond timestamp gives each saved picture its own name.
            File file = new File(dir, "card_" + System.currentTimeMillis() + ".jpg");
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    // Quality 100 keeps the most detail at the cost of file size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
                path = file.getPath();
                // The media scan broadcast lets the gallery find the new file.
                view.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (Exception e) {
                MLog.e("BaseUtils", "saveCardImage: " + e);
            }
        }
        // The listener is told in every case, with null when the view had no size or the write
        // failed.
        if (listener != null) {
            listener.dealMessage(path);
        }
    }

    // ---- device ----

    /** 1 while the screen is on, 0 while it is off. */
    public static int getScreenState(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 0 also when no PowerManager is available.
        return pm != null && pm.isInteractive() ? 1 : 0;
    }

    /** Turns the screen on over the lock screen while the activity is shown. */
    public static void wakeScreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void releaseScreen(Activity activity) {
        if (activity != null) {
            // Clears exactly the three flags wakeScreen adds, so the pair undo each other.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static int getMediaVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A raw volume index of the music stream, not a percentage; 0 without an AudioManager.
        return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static Vibrator vibrator(Context context) {
        return context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** Vibrates until cancelVibration. */
    public static void vibrate(Activity activity) {
        Vibrator vibrator = vibrator(activity);
        if (vibrator != null) {
            // Starts at once, 800 ms on and 800 ms off; repeat index 1 loops from the second
            // element until cancelled.
            vibrator.vibrate(new long[]{0, 800, 800}, 1);
        }
    }

    public static void cancelVibration(Activity activity) {
        Vibrator vibrator = vibrator(activity);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /** Three pulses on the current screen. */
    public static void vibrateCurrentRepeating() {
        Vibrator vibrator = vibrator(RuntimeData.getInstance().getCurrentActivity());
        if (vibrator != null) {
            // Repeat -1 plays the pattern once: three 400 ms pulses with 300 ms gaps.
            vibrator.vibrate(new long[]{0, 400, 300, 400, 300, 400}, -1);
        }
    }

    public static void dialPhone(Activity activity, String number) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        // From VERSION_CODES.O on, the app's own notification page is opened; older systems get
        // the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK is required when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Shows the full image in the phone's image viewer. */
    public static void openImagePreview(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        activity.startActivity(intent);
    }

    // ---- dialogs and animations ----

    /** Warm prompt with the reason, cancel on the left and confirm on the right. */
    public static DialogForm createConfirmDialogForm(Activity activity, String reason) {
        return new DialogForm(activity.getString(R.string.warm_prompt), reason,
                activity.getString(R.string.cancel), activity.getString(R.string.confirm));
    }

    /**
     * The answer needs membership or red beans: offers both on the current screen. The left
     * button, with the amount, opens the products page; the right one the membership page.
     */
    public static void showMemberDialog(int needOrmosia) {
        // Does nothing when there is no live current activity.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (isActivityDestroyed(activity)) {
            return;
        }
        DialogForm form = new DialogForm();
        form.setTitle(activity.getString(R.string.txt_member_prompt));
        form.setContent(activity.getString(R.string.txt_member_prompt_send));
        // The amount comes before the red-bean label, so 20 shows as 20 followed by the
        // R.string.red_bean text.
        form.setLeft_txt(needOrmosia + activity.getString(R.string.red_bean));
        form.setRight_txt(activity.getString(R.string.txt_become_member));
        BaseDialog.getInstance().showCommonDialog(activity, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getAppController().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
                BaseControllerFactory.getAppController().openWeex("url://m/products/index");
            }
        });
    }

    /**
     * Loads the SVGA animation at url and plays it in the view, with the given replacements when
     * there are any.
     */
    public static void showGift(final SVGAImageView view, String url, final SVGADynamicEntity dynamicEntity) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        URL address;
        try {
            // An unparseable address is logged and dropped before any parser is created.
            address = new URL(url);
        } catch (Exception e) {
            MLog.e("BaseUtils", "showGift: " + e);
            return;
        }
        new SVGAParser(view.getContext()).parse(address, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Without replacements the animation plays as it was made.
                SVGADrawable drawable = dynamicEntity == null
                        ? new SVGADrawable(videoItem) : new SVGADrawable(videoItem, dynamicEntity);
                view.setImageDrawable(drawable);
                view.startAnimation();
            }

            @Override
            public void onError() {
                MLog.e("BaseUtils", "showGift: cannot play the animation");
            }
        });
    }
}
