/*
 * Shows short or long toasts from a string resource or from text by delegating to the utilcode
 * ToastUtils, which needs no context here. It does not use the custom centered layout that
 * ACToastUtils inflates. The int and CharSequence overloads are chosen by argument type, so a
 * number meant as text must be turned into a string first.
 */
package com.brivirix.gas.common.utils;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * Toast工具类
 */

public class ToastUtils {

    /**
     * 显示单例短时间Toast
     *
     * @param resId
     */
    public static void showSingleShortToast(@StringRes int resId) {
        com.blankj.utilcode.util.ToastUtils.showShort(resId);
    }

    /**
     * 显示单例短时间Toast
     *
     * @param text
     */
    public static void showSingleShortToast(@NonNull CharSequence text) {
        com.blankj.utilcode.util.ToastUtils.showShort(text);
    }

    /**
     * 显示单例长时间Toast
     *
     * @param resId
     */
    public static void showSingleLongToast(@StringRes int resId) {
        com.blankj.utilcode.util.ToastUtils.showLong(resId);
    }

    /**
     * 显示单例长时间Toast
     *
     * @param text
     */
    public static void showSingleLongToast(@NonNull CharSequence text) {
        com.blankj.utilcode.util.ToastUtils.showLong(text);
    }
}
