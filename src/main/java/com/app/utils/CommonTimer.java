/*
 * Counts elapsed seconds on a Handler and reports them once a second to a listener, as a
 * minutes:seconds string plus the raw count. resetAndStartTimer creates the Handler on first use
 * and zeroes the count, so it has to run before startTimer, which reuses that handler. Each start
 * method posts a runnable that reposts itself and stops once the activity is destroyed. stopTimer
 * and cancelTimer clear the running flag and drop all pending callbacks on the stored handler,
 * while formatHmsTime and formatMinutesSeconds format a second count on their own.
 */
package com.app.utils;

import android.app.Activity;
import android.os.Handler;

import org.jetbrains.annotations.NotNull;

public class CommonTimer {
    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * Guards every start method, so a second call while ticking does not post a second runnable
     * loop.
     */
    private boolean running = false;
    private int elapsedSeconds = 0;
    public interface CommonTimerListener {
        void onTick(String formatedTime, int totalSeconds);
    }
    private CommonTimerListener listener;
    private Activity activity;
    private Handler handler;

    public CommonTimer(@NotNull Activity activity, @NotNull CommonTimerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void stopTimer() {
        if (BaseUtils.isNull(handler)) {
            return;
        }
        running = false;
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
    }

    public void cancelTimer() {
        if (BaseUtils.isNull(handler)) {
            return;
        }
        running = false;
        handler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
    }


    public void startTimer() {
        if (running) return;
        // The first tick fires one interval after the call. running is already true by then, so
        // that tick reports 1 second, e.g. onTick("00:01", 1).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseUtils.isActivityDestroyed(activity)) {
                    stopTimer();
                    return;
                }
                if (running) {
                    elapsedSeconds++;
                }
                listener.onTick(formatMinutesSeconds(elapsedSeconds), elapsedSeconds);
                handler.postDelayed(this, TICK_INTERVAL_MS);
            }
        }, TICK_INTERVAL_MS);
        running = true;
    }

    public void resetAndStartTimer() {
        // The Handler is created once, bound to the calling thread's Looper, and reused so that
        // pending ticks stay on the handler that stopTimer and cancelTimer clear.
        if (BaseUtils.isNull(handler)) {
            handler = new Handler();
        }
        // The count is zeroed even when a loop is already running, so calling this again restarts
        // the shown time from zero without posting another loop.
        elapsedSeconds = 0;
        if (running) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseUtils.isActivityDestroyed(activity)) {
                    stopTimer();
                    return;
                }
                if (running) {
                    elapsedSeconds++;
                }
                listener.onTick(formatMinutesSeconds(elapsedSeconds), elapsedSeconds);
                handler.postDelayed(this, TICK_INTERVAL_MS);
            }
        }, TICK_INTERVAL_MS);
        running = true;
    }

    /**
     * Ticks are posted on the handler passed in, not on the stored field.
     */
    public void startTimerWithHandler(Handler handler) {
        if (running) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseUtils.isActivityDestroyed(activity)) {
                    stopTimer();
                    return;
                }
                if (running) {
                    elapsedSeconds++;
                }
                listener.onTick(formatMinutesSeconds(elapsedSeconds), elapsedSeconds);
                handler.postDelayed(this, TICK_INTERVAL_MS);
            }
        }, TICK_INTERVAL_MS);
        running = true;
    }

    /**
     * Formats a second count as HH:MM:SS, each part at least two digits: 3725 gives 01:02:05 and
     * 59 gives 00:00:59. Hours beyond 99 print with more digits.
     */
    public static String formatHmsTime(int time) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = time % 3600;
        if (time >= 3600) {
            h = time / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = time / 60;
            if (time % 60 != 0) {
                s = time % 60;
            }
        }
        String sh = "";
        String sd = "";
        String ss = "";
        if (s < 10) {
            ss = "0" + s;
        } else {
            ss = "" + s;
        }

        if (d < 10) {
            sd = "0" + d;
        } else {
            sd = "" + d;
        }

        if (h < 10) {
            sh = "0" + h;
        } else {
            sh = "" + h;
        }
        return sh + ":" + sd + ":" + ss;
    }

    /**
     * Splits the count the same way as formatHmsTime, but folds hours into the minutes, so 3725
     * seconds gives 62:05 and 59 gives 00:59.
     */
    public static String formatMinutesSeconds(int time) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = time % 3600;
        if (time >= 3600) {
            h = time / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = time / 60;
            if (time % 60 != 0) {
                s = time % 60;
            }
        }
        String sd = "";
        String ss = "";
        if (s < 10) {
            ss = "0" + s;
        } else {
            ss = "" + s;
        }

        // 小时折算为分钟
        d = d + h * 60;
        // Minutes below 10 get a leading zero; larger values, including those over 99, print in
        // full.
        if (d < 10) {
            sd = "0" + d;
        } else {
            sd = "" + d;
        }
        return sd + ":" + ss;
    }
}
