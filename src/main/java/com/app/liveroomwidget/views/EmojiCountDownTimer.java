/*
 * Wraps CountDownTimer so that each tick and the finish are forwarded to an EmojiTimerListener,
 * and starts counting as soon as it is constructed.
 */
package com.app.liveroomwidget.views;

import android.os.CountDownTimer;

public class EmojiCountDownTimer extends CountDownTimer{
    private long countDownInterval;
    private int timerId;
    private long millisInFuture;
    private EmojiTimerListener listener;

    public EmojiCountDownTimer(int timerId, long millisInFuture, long countDownInterval, EmojiTimerListener timerListener) {
        super(millisInFuture, countDownInterval);
        this.timerId = timerId;
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.listener = timerListener;
        // Counting begins inside the constructor, so a newly created timer is already running.
        start();
    }

    @Override
    public void onTick(long l) {
        // The listener must be non-null; it is dereferenced on every tick and on finish.
        this.listener.onTick2(l);
    }

    @Override
    public void onFinish() {
        this.listener.onFinish2();
    }

    /**
     * Implementors override either pair of names; onTick2 and onFinish2 are the ones called.
     */
    public interface EmojiTimerListener{
        default void onFinish2() {
            onFinish();
        }

        default void onTick2(long l) {
            onTick(l);
        }

        default void onFinish() {
        }

        default void onTick(long l) {
        }
    }
}
