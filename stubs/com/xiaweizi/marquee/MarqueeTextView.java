// Stand-in for xiaweizi MarqueeTextView (com.xiaweizi.marquee): a one-line TextView that scrolls its text.
package com.xiaweizi.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * a() starts rounds in which the text runs in from the right edge and out at the left, each
 * taking the round duration; the first round waits the first delay. d() stops and resets.
 */
public class MarqueeTextView extends TextView {
    private final Scroller scroller;
    private int roundDuration = 10000;
    private int firstDelay = 1000;
    private boolean firstRound = true;
    private boolean scrolling;
    private boolean roundRunning;

    private final Runnable startRound = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            int textWidth = (int) getPaint().measureText(getText().toString());
            int width = getWidth();
            scroller.startScroll(-width, 0, textWidth + width, 0, roundDuration);
            roundRunning = true;
            invalidate();
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);
    }

    public void setRndDuration(int duration) {
        roundDuration = duration;
    }

    public void setScrollFirstDelay(int delay) {
        firstDelay = delay;
    }

    // Starts scrolling.
    public void a() {
        if (scrolling) {
            return;
        }
        scrolling = true;
        postDelayed(startRound, firstRound ? firstDelay : 0);
        firstRound = false;
    }

    // Stops scrolling and shows the start of the text.
    public void d() {
        scrolling = false;
        roundRunning = false;
        removeCallbacks(startRound);
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrolling && roundRunning && scroller.isFinished()) {
            roundRunning = false;
            post(startRound);
        }
    }
}
