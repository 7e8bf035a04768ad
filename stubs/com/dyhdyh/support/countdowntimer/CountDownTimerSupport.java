// Stand-in for count-down-timer (com.dyhdyh.support.countdowntimer): a countdown over android.os.CountDownTimer, under the names the code calls.
package com.dyhdyh.support.countdowntimer;

import android.os.CountDownTimer;

public class CountDownTimerSupport {

    private final long millisInFuture;
    private final long countDownInterval;
    private long millisLeft;
    private boolean running;
    private CountDownTimer timer;
    private OnCountDownTimerListener listener;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisLeft = millisInFuture;
    }

    /** Sets the listener. */
    public void a(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /** Starts, or goes on from the time left; does nothing while running. */
    public void a() {
        if (running) {
            return;
        }
        running = true;
        timer = new CountDownTimer(millisLeft, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                if (listener != null) {
                    listener.a(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                millisLeft = 0;
                running = false;
                timer = null;
                if (listener != null) {
                    listener.a();
                }
            }
        };
        timer.start();
    }

    /** Stops without calling the finish callback. */
    public void b() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    /** Stops and sets the time left back to the full time. */
    public void e() {
        b();
        millisLeft = millisInFuture;
    }

    /** Whether the countdown is running. */
    public boolean f() {
        return running;
    }
}
