/*
 * Click listener that passes a click to onSafeClick only when more than intervalMillis has passed
 * since the last accepted click, and sends faster clicks to onRapidClick.
 */
package com.app.yueai.message;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {

    private long intervalMillis = 1000; // 点击间隔，默认为 1 秒
    private long lastClickTime;

    public CustomClickListener() {
    }

    public CustomClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View view) {

        long currentTimeMillis = System.currentTimeMillis();

        // The test is strictly greater and lastClickTime moves only on accepted clicks. With 1000
        // ms and a click accepted at t, a click at t+1000 counts as rapid and one at t+1001 as
        // safe.
        if (currentTimeMillis - lastClickTime > intervalMillis) {
            onSafeClick(view);

            lastClickTime = currentTimeMillis;
        } else { // 点击太快了
            onRapidClick();
        }
    }

    // 具体执行放在这里
    protected abstract void onSafeClick(View view);

    protected void onRapidClick() {
        // 点击太快了
    }
}
