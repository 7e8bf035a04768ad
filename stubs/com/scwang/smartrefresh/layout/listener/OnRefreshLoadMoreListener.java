// Stand-in for SmartRefreshLayout 1.x OnRefreshLoadMoreListener (com.scwang.smartrefresh.layout.listener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    // Load more was pulled.
    void a(RefreshLayout refreshLayout);

    // Refresh was pulled.
    void b(RefreshLayout refreshLayout);
}
