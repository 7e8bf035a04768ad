// Stand-in for count-down-timer (com.dyhdyh.support.countdowntimer): countdown callbacks under the names the code calls.
package com.dyhdyh.support.countdowntimer;

public interface OnCountDownTimerListener {

    /** A tick, with the time left. */
    void a(long millisUntilFinished);

    /** The countdown reached zero. */
    void a();
}
