/*
 * Builds and shows an AlertDialog in one call, with a title, a message, a cancelable flag and up
 * to two buttons, each with its own click listener. The second overload does the same and also
 * registers a dismiss listener. The dialog is not returned, so callers cannot close it from code
 * and must rely on the buttons or on cancelling.
 */
package com.brivirix.gas.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

/**
 * Dialog相关操作的工具类
 */

public class DialogUtils {
    /**
     * 显示简单对话框
     *
     * @param context
     * @param isCancelable
     * @param title
     * @param message
     * @param negativeText
     * @param positiveText
     * @param negativeListener
     * @param positiveListener
     */
    public static void showSimpleDialog(Context context,
                                        boolean isCancelable,
                                        String title,
                                        String message,
                                        @Nullable String negativeText,
                                        @Nullable String positiveText,
                                        @Nullable DialogInterface.OnClickListener negativeListener,
                                        @Nullable DialogInterface.OnClickListener positiveListener) {
        // When isCancelable is false, neither the back key nor a touch outside closes the dialog,
        // so only the buttons can close it. A button whose text is null or empty is not shown. A
        // button with a null listener still closes the dialog when tapped.
        new AlertDialog.Builder(context)
                .setCancelable(isCancelable)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }

    /**
     * 显示简单对话框
     *
     * @param context
     * @param isCancelable
     * @param title
     * @param message
     * @param negativeText
     * @param positiveText
     * @param negativeListener
     * @param positiveListener
     * @param onDismissListener
     */
    public static void showSimpleDialog(Context context,
                                        boolean isCancelable,
                                        String title,
                                        String message,
                                        @Nullable String negativeText,
                                        @Nullable String positiveText,
                                        @Nullable DialogInterface.OnClickListener negativeListener,
                                        @Nullable DialogInterface.OnClickListener positiveListener,
                                        @Nullable DialogInterface.OnDismissListener onDismissListener) {
        // The dismiss listener runs however the dialog closes, whether by either button or by
        // cancelling, so shared cleanup can go here instead of in both click listeners.
        new AlertDialog.Builder(context)
                .setCancelable(isCancelable)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .setOnDismissListener(onDismissListener)
                .show();
    }
}
