// Stand-in for SmartRefreshLayout 1.x RefreshLayout (com.scwang.smartrefresh.layout.api): pull-to-refresh and load-more.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    // Starts a refresh (autoRefresh): the refreshing state, then the listener's refresh.
    void i();

    // Ends a load-more.
    void n();

    // Ends a refresh.
    void o();
}
