package com.luck.picture.lib.tools;

import android.content.Context;

/** Stand-in for PictureSelector 2.x's ScreenUtils (not served by any registry). */
public final class ScreenUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
