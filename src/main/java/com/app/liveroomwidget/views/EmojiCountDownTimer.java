package com.app.liveroomwidget.views;

import android.os.CountDownTimer;

public class EmojiCountDownTimer extends CountDownTimer{
    private long countDownInterval;
    private int timerId;
    private long millisInFuture;
    private EmojiTimerListener listener;

    /**
     * The timer starts as soon as it is constructed, so callers must not call start() again. The
     * listener must be non-null because both callbacks use it directly.
     */
    public EmojiCountDownTimer(int timerId, long millisInFuture, long countDownInterval, EmojiTimerListener timerListener) {
        super(millisInFuture, countDownInterval);
        this.timerId = timerId;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.listener = timerListener;
        start();
    }

    @Override
    public void onTick(long l) {
        this.listener.onTick2(l);
    }

    @Override
    public void onFinish() {
        this.listener.onFinish2();
    }

    public interface EmojiTimerListener{
        void onFinish2();
        void onTick2(long l);
    }
}
