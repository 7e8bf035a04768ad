/*
 * Click listener that filters rapid repeats. onClick forwards a click to onValidClick only when
 * more than interval milliseconds have passed since the last accepted click; otherwise it calls
 * onFastClick.
 */
package chat.listener;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {
    /**
     * 最大点击间隔时间。
     */
    private long interval = 1000;
    private long lastClickTime;

    public CustomClickListener() {
    }

    public CustomClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long offset = currentTime - lastClickTime;
        if (offset > interval) {
            onValidClick(v);
            // Only accepted clicks reset the clock. With interval 1000, clicks at 0, 600 and 1100
            // ms run the first and the third.
            lastClickTime = currentTime;
        } else {
            onFastClick();
        }
    }

    /**
     * 防止快速点击时执行的操作。
     */
    protected void onFastClick() {
    }

    /**
     * 在有效的点击间隔内点击时执行的操作，子类应该实现该方法而不是 {@link android.view.View.OnClickListener#onClick(View)}。
     *
     * @param v 触发点击操作的View。
     */
    protected abstract void onValidClick(View v);
}
