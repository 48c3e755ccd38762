package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (the library is not served by any
 * registry): the members that the app calls.
 */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    boolean autoRefresh();

    boolean isRefreshing();

    RefreshLayout finishRefresh();
}
