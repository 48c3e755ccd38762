package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served by any registry): a pull-to-refresh layout that
 * hands on to the support library's SwipeRefreshLayout. A pull or autoRefresh() shows the refresh
 * wheel and calls the listener; finishRefresh() hides the wheel.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Named in full: SwipeRefreshLayout has a nested OnRefreshListener of its own.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
