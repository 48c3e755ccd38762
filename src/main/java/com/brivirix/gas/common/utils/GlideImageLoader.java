/*
 * Plugs Glide into the banner library's image loading: each path object goes to Glide's load and
 * the result is shown in the given view.
 */
package com.brivirix.gas.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.brivirix.gas.GlideApp;
import com.youth.banner.loader.ImageLoader;

/**
 * 图片加载组件
 */

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideApp.with(context).load(path).into(imageView);
    }
}
