/*
 * onTouchEvent runs the pull. A move at the top records the finger position and the header's
 * heights. Later moves set the header's layout height to its measured height plus 0.4 of the
 * travel and consume the event. Release hands off to replyView, which animates the extra height
 * down and then restores the layout's own height.
 */
package com.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose header view grows taller when the user pulls down while at the top, and
 * springs back to its own height on release.
 */
public class HeadZoomScrollView extends ScrollView {

    // Share of the finger's travel that the header grows by.
    private static final float PULL_RATE = 0.4f;
    // Milliseconds of spring-back per pixel grown.
    private static final float REPLY_RATE = 0.5f;

    private View zoomView;
    /**
     * Measured header height at the first pull. 0 means it has not been taken yet, and setZoomView
     * resets it so a new header is measured afresh.
     */
    private int zoomViewHeight;
    /**
     * The layout params' height before any pull, either a pixel size or a constant such as
     * WRAP_CONTENT; it is put back after spring-back.
     */
    private int layoutHeight;
    private float firstY;
    /**
     * True from the first move that grows the header until up or cancel.
     */
    private boolean scaling;
    private ValueAnimator replyAnimator;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The header that grows on a pull at the top. */
    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
        zoomViewHeight = 0;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (!scaling) {
                        if (getScrollY() != 0) {
                            break;
                        }
                        // The pull starts where the finger is when the top is reached.
                        firstY = ev.getY();
                        if (replyAnimator != null) {
                            // A pull during spring-back stops the animation where it is, so the
                            // two do not both set the height.
                            replyAnimator.cancel();
                        }
                        // Heights are taken once per header, so a pull that interrupts spring-back
                        // does not record the still-grown height as the base.
                        if (zoomViewHeight <= 0) {
                            zoomViewHeight = zoomView.getHeight();
                            layoutHeight = zoomView.getLayoutParams().height;
                        }
                    }
                    // A finger 100 px below firstY gives 40 px of growth. Above firstY the
                    // distance is negative and the event goes to the ScrollView.
                    int distance = (int) ((ev.getY() - firstY) * PULL_RATE);
                    if (distance < 0 || zoomViewHeight <= 0) {
                        break;
                    }
                    scaling = true;
                    setZoom(distance);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scaling) {
                        scaling = false;
                        replyView();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoom(int distance) {
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        params.height = zoomViewHeight + distance;
        zoomView.setLayoutParams(params);
    }

    private void replyView() {
        int grown = zoomView.getLayoutParams().height - zoomViewHeight;
        if (grown <= 0) {
            restoreHeight();
            return;
        }
        replyAnimator = ValueAnimator.ofInt(grown, 0);
        // Duration follows the growth: 120 px springs back in 60 ms.
        replyAnimator.setDuration((long) (grown * REPLY_RATE));
        replyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((Integer) animation.getAnimatedValue());
            }
        });
        replyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling the animator also runs onAnimationEnd, so a new pull restores the
                // height first and its next move then sets it again.
                restoreHeight();
            }
        });
        replyAnimator.start();
    }

    // Gives the header back the height its layout asked for (e.g. wrap_content).
    private void restoreHeight() {
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        params.height = layoutHeight;
        zoomView.setLayoutParams(params);
    }
}
