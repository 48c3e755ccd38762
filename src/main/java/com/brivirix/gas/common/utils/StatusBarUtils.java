/*
 * Hides the activity's status bar through the utilcode BarUtils helper, passing false for
 * visibility.
 */
package com.brivirix.gas.common.utils;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

/**
 * 状态栏相关操作公共类
 *
 */

public class StatusBarUtils {

    /**
     * 隐藏状态栏
     *
     * @param activity
     */
    public static void hideStatusBar(Activity activity) {
        BarUtils.setStatusBarVisibility(activity, false);
    }
}
