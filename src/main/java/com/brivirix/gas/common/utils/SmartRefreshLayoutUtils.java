/*
 * Ends a pull-to-refresh only when the layout exists and is refreshing, so callers can call it on
 * any response path without their own checks.
 */
package com.brivirix.gas.common.utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 3rdparty refresh layout 公共类
 */

public class SmartRefreshLayoutUtils {

    /**
     * 完成刷新
     * @param refreshLayout
     */
    public static void finishRefresh(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
    }
}
