package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for Banner 1.x's Transformer (com.youth.banner, not served by any registry): the page
 * animations that Banner.setBannerAnimation takes, as support-library ViewPager.PageTransformers.
 */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> BackgroundToForeground = BackgroundToForegroundTransformer.class;

    /** The page coming in grows from the back while the page going out shrinks away. */
    public static class BackgroundToForegroundTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = position < 0 ? 1f : Math.max(0.5f, 1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setTranslationX(position < 0 ? page.getWidth() * position : -page.getWidth() * position * 0.25f);
        }
    }
}
