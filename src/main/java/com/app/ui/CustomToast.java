/*
 * Singleton that shows short or long text toasts, optionally centered, and toasts built from an
 * inflated layout with chosen colors and gravity. Each show first cancels the toast it last made,
 * so at most one of its toasts stays active, and the new one goes to ToastUtils.showToast. For TOP
 * and BOTTOM placement the vertical offset is computed once from defaultOffset and cached.
 */
package com.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.ToastUtils;
import com.app.util.Util;

/**
 * 吐丝， 用于信息的提示
 */
public class CustomToast {
    /**
     * Created on the first getInstance call, without locking.
     */
    private static CustomToast instance; // object level ,for singleton
    /**
     * The last toast made here; cancelToast cancels and clears it before each new one.
     */
    private Toast toast = null;
    /**
     * 缓存的偏移位置
     */
    private int cachedOffset = 0;

    /**
     * 偏移量
     */
    private final int defaultOffset = 50;

    private CustomToast() {

    }

    public static CustomToast getInstance() {
        if (instance == null)
            instance = new CustomToast();
        return instance;
    }


    /**
     * 取消toast显示
     */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * 通过资源id弹出通知
     *
     * @param context
     * @param strId   资源id
     */
    public void showToast(final Context context, int strId) {
        // Context.getString throws Resources.NotFoundException for an unknown id, before the old
        // toast is cancelled.
        String str = context.getString(strId);
        showToast(context, str);
    }

    public void showToast(final Context context, String str) {
        // Cancelling before the empty check means an empty or null string still hides the current
        // toast.
        cancelToast();
        if (TextUtils.isEmpty(str)) {
            return;
        }

        toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        ToastUtils.showToast(toast);
    }


    /**
     * 通过资源id弹出通知
     *
     * @param context
     * @param strId   资源id
     */
    public void showCenterToast(final Context context, int strId) {
        String str = context.getString(strId);
        showCenterToast(context, str);
    }

    public void showCenterToast(final Context context, String str) {

        cancelToast();

        if (TextUtils.isEmpty(str)) {
            return;
        }

        toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        ToastUtils.showToast(toast);


    }

    public void showLongCenterToast(final Context context, int strId) {
        // Unlike the other resource-id variants, this cancels before resolving the string, so an
        // unknown id hides the old toast and then throws.
        cancelToast();

        String str = context.getString(strId);

        if (TextUtils.isEmpty(str)) {
            return;
        }

        toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showToast(toast);

    }

    public void showCustomToast(final Context context, String str, int layoutId, int textViewId) {
        // Passing -1 for both colors keeps the layout's own colors.
        showCustomToastAt(context, str, layoutId, textViewId, Gravity.CENTER, -1, -1);
    }


    /**
     * 通过标识界面显示文字通知
     *
     * @param context
     * @param str           文字
     * @param layoutId      布局id
     * @param textViewId    显示的textview的id
     * @param gravity       显示位置
     * @param bgColor       背景颜色(整体背景)
     * @param textViewColor textview颜色
     */
    public void showCustomToastAt(final Context context, String str, int layoutId, int textViewId, int gravity,
                                  int bgColor, int textViewColor) {

        cancelToast();

        try {
            if (TextUtils.isEmpty(str)) {
                return;
            }

            View v = View.inflate(context, layoutId, null);
            // Any value other than -1 is applied; -1 keeps the inflated background.
            // textViewColor below follows the same rule.
            if (bgColor != -1) {
                v.setBackgroundColor(bgColor);
            }


            // A view that is missing or not a TextView makes this throw, and the catch below ends
            // the call with nothing shown.
            TextView tv = (TextView) v.findViewById(textViewId);
            if (textViewColor != -1) {
                // This sets the text view's background color, not its text color.
                tv.setBackgroundColor(textViewColor);
            }
            tv.setText(str);
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);

            if (gravity == Gravity.TOP) {
                if (cachedOffset == 0) {
                    // Computed on the first TOP or BOTTOM toast and reused afterwards on this
                    // singleton; it is recomputed only while the result stays 0.
                    cachedOffset = (int) Util.dpToPx(context, defaultOffset);
                }
                toast.setGravity(gravity, 0, cachedOffset);
            } else if (gravity == Gravity.BOTTOM) {
                if (cachedOffset == 0) {
                    cachedOffset = (int) Util.dpToPx(context, defaultOffset);
                }
                // BOTTOM uses the same distance, measured up from the bottom edge.
                toast.setGravity(gravity, 0, cachedOffset);
            } else {
                toast.setGravity(gravity, 0, 0);
            }

            toast.setView(v);

            ToastUtils.showToast(toast);
        } catch (Exception e) {
            // Any failure, such as an inflation or lookup error, is dropped; the previous toast
            // was already cancelled, so none remains.
            return;
        }

    }
}
