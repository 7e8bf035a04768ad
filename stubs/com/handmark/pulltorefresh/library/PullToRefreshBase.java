// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): pull at either end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds one refreshable view. A drag down at its top or up at its bottom, as allowed by the mode,
 * calls the listener once until f() ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        BOTH
    }

    /**
     * Implementers override the real names or their ProGuard names a/b (chat/activity/SysnotifyActivity);
     * the view calls a/b.
     */
    public interface OnRefreshListener2<V extends View> {

        // Pulled down from the start.
        default void a(PullToRefreshBase<V> refreshView) {
            onPullDownToRefresh(refreshView);
        }

        // Pulled up from the end.
        default void b(PullToRefreshBase<V> refreshView) {
            onPullUpToRefresh(refreshView);
        }

        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    private final T refreshableView;
    /**
     * Null until setMode is called, and while it is null nothing refreshes; the library defaults
     * to pulling from the start.
     */
    private Mode mode;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    // ProGuard name of onRefreshComplete.
    public void f() {
        onRefreshComplete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mode == Mode.BOTH
                && listener != null && !refreshing) {
            float pull = ev.getY() - downY;
            // The 80dp release distance belongs to this stub; the library follows the finger,
            // shows loading headers and footers, and refreshes on release past its header.
            float threshold = 80 * getResources().getDisplayMetrics().density;
            if (pull > threshold && !refreshableView.canScrollVertically(-1)) {
                refreshing = true;
                listener.a(this);
            } else if (pull < -threshold && !refreshableView.canScrollVertically(1)) {
                refreshing = true;
                listener.b(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
