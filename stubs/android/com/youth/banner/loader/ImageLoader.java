package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for Banner 1.x's ImageLoader (com.youth.banner, not served by any registry): the app
 * subclasses it to load one banner picture into the ImageView that the Banner made for it.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view that one picture shows in. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
