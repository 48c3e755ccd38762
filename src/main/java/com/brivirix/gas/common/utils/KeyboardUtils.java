/*
 * Hides the soft keyboard for an activity by delegating to the utilcode library.
 */
package com.brivirix.gas.common.utils;

import android.app.Activity;

/**
 * 输入法工具类
 */

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
    }
}
