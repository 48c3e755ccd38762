/*
 * Shows centered toasts built from a custom layout, reusing one static Toast for every call. Each
 * public method fills that Toast through an initialToast overload and then calls show. The
 * overload inflates a fresh view, sets the text and duration, and centers it. Because the Toast is
 * shared, each call overwrites the view and settings that the previous call left on it.
 */
package com.brivirix.gas.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.gas.R;

/**
 * Toast相关工具类
 */

public class ACToastUtils {
    /**
     * 可单例使用的Toast
     */
    private static Toast mToast;

    /**
     * 显示时间较短的Toast，用的是单例模式
     *
     * @param context
     * @param text
     */
    public static void showShortToast(Context context, CharSequence text) {
        initialToast(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示时间较短的Toast，用的是单例模式
     *
     * @param context
     * @param resId
     */
    public static void showShortToast(Context context, int resId) {
        initialToast(context, resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示时间较长的Toast，用的是单例模式
     *
     * @param context
     * @param text
     */
    public static void showLongToast(Context context, CharSequence text) {
        initialToast(context, text, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 显示时间较长的Toast，用的是单例模式
     *
     * @param context
     * @param resId
     */
    public static void showLongToast(Context context, int resId) {
        initialToast(context, resId, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 初始化Toast，可以设参数
     * @param context 做上下文用
     * @param text 设Toast显示的内容
     * @param duration 控制显示时长
     */
    private static void initialToast(Context context, CharSequence text, int duration) {
        // The Toast is created once, from the application context, so the static field holds the
        // application context rather than the caller's. Later calls reuse it.
        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new view with no parent is inflated on every call, using the caller's context, and
        // then replaces the Toast's previous view.
        View toastRoot = inflater.inflate(R.layout.custom_toast_layout, null);
        TextView contentView = toastRoot.findViewById(R.id.tv_content_toast);
        mToast.setView(toastRoot);
        contentView.setText(text);
        mToast.setDuration(duration);
        // Gravity is centered with zero offsets, so every toast appears in the same place.
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化Toast，可以设参数
     * @param context 做上下文用
     * @param resId 设Toast显示的内容资源id
     * @param duration 控制显示时长
     */
    private static void initialToast(Context context, int resId, int duration) {
        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastRoot = inflater.inflate(R.layout.custom_toast_layout, null);
        TextView contentView = toastRoot.findViewById(R.id.tv_content_toast);
        mToast.setView(toastRoot);
        // The steps match the text overload, except that setText takes a string resource id here.
        contentView.setText(resId);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }
}
