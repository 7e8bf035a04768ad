/*
 * Countdown that locks a send button while it runs and restores it when it ends. The constructor
 * takes the total time and the tick interval in milliseconds plus the button to drive. Each tick
 * disables the button and shows the seconds left; the finish re-enables it and resets its text and
 * background. Nothing changes until the caller starts the timer.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.app.liveroomwidget.R;

public class TimeOutCountDown extends CountDownTimer {
    private Button button;
    private Context context;

    public TimeOutCountDown(long millisInFuture, long

            countDownInterval, Context context, Button button) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.context = context;
        this.button = button;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        // Sets both clickable and enabled so the button takes clicks again and is drawn as active.
        button.setClickable(true);
        button.setEnabled(true);
        button.setText(context.getString(R.string.send_text));
        button.setBackgroundResource(R.drawable.shape_send_message_bg);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        button.setClickable(false);
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.shape_send_message_ing);
        // Integer division truncates: 4999 ms left shows "4S", and the last second shows "0S".
        button.setText(millisUntilFinished / 1000 + "S");
    }
}
