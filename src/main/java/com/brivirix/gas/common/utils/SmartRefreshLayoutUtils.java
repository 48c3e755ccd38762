package com.brivirix.gas.common.utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 3rdparty refresh layout 公共类
 */

public class SmartRefreshLayoutUtils {

    /**
     * 完成刷新
     * @param mRefreshLayout
     */
    public static void finishRefresh(SmartRefreshLayout mRefreshLayout) {
        // Safe to call with null or while idle. It only finishes a refresh that is running.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
        }
    }
}
