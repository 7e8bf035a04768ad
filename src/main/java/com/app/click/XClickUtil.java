/*
 * Decides whether a click is a fast repeat by comparing it with the last accepted click, held in
 * static fields shared by every view in the process.
 */
package com.app.click;

import android.view.View;

@KeepNotProguard
public class XClickUtil {

    private static long mLastClickTime;
    private static int mLastClickViewId;

    /**
     * 判断两次点击的间隔，如果小于给定间隔，则认为是快速操作。
     * @param view 被点击的view
     * @param time 间隔（毫秒）
     */
    public static boolean isFastDoubleClick(View view,long time) {
        int viewId = view.getId();
        long duration = time;
        long currentTime = System.currentTimeMillis();
        long timeD = Math.abs(currentTime - mLastClickTime);
        // E.g. time 1000: the same id 400 ms later returns true and keeps the old timestamp; any
        // other id is accepted and becomes the new reference.
        if (timeD < duration && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = currentTime;
            mLastClickViewId = viewId;
            return false;
        }
    }
}
