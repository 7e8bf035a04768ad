// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a SwipeRefreshLayout that also loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The view behind RefreshLayout in layouts. Pulling down at the top, or i(), refreshes until o()
 * ends it; scrolling on past the end of the nested list loads more, once until n() ends it.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean loadingMore;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        // This replaces any OnRefreshListener set earlier on this SwipeRefreshLayout.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (SmartRefreshLayout.this.listener != null) {
                    SmartRefreshLayout.this.listener.b(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only a child that dispatches nested scrolls can trigger this, and no footer is shown,
        // unlike the real layout's pull-up footer.
        if (dyUnconsumed > 0 && !loadingMore && !isRefreshing() && listener != null) {
            loadingMore = true;
            listener.a(this);
        }
    }

    /** Starts a refresh as a pull does (autoRefresh): the refreshing state, then the listener's refresh. */
    @Override
    public void i() {
        if (isRefreshing()) {
            return;
        }
        setRefreshing(true);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public void n() {
        loadingMore = false;
    }

    @Override
    public void o() {
        setRefreshing(false);
    }
}
