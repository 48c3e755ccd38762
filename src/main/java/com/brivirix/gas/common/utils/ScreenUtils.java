/*
 * Screen width and height come from the utilcode library, and dp conversion comes from the picture
 * selector library; all values are in pixels.
 */
package com.brivirix.gas.common.utils;

import android.content.Context;

/**
 * 屏幕信息 工具类
 */

public class ScreenUtils {

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }

    /**
     * 转换dp到px的单位，根据不同的屏幕像素密度转换
     * @param context
     * @param dp dp值
     * @return
     */
    public static int dp2Px(Context context, float dp) {
        // Example: at a density of 2.0, 16 dp gives 32 px.
        return com.luck.picture.lib.tools.ScreenUtils.dip2px(context, dp);
    }
}
