package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Banner 1.x (com.youth.banner, not served by any registry): a picture carousel that
 * hands on to the support library's ViewPager. start() shows the images given to setImages, each
 * loaded by the ImageLoader; with auto play on, startAutoPlay() moves to the next picture every
 * few seconds until stopAutoPlay(). Style 1 shows a row of dots for the pictures, placed by the
 * indicator gravity (5 left, 6 centre, 7 right).
 */
public class Banner extends FrameLayout {
    private static final int STYLE_CIRCLE_INDICATOR = 1;
    private static final int LEFT = 5;
    private static final int RIGHT = 7;
    private static final long DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int bannerStyle;
    private int indicatorGravity = 6;
    private boolean autoPlay = true;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Goes from the last picture straight back to the first with a backward slide,
                // unlike Banner, which adds copies at both ends so the loop runs on without a
                // jump.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
            }
            // Waits 3 seconds between moves, while Banner's default delay is 2 seconds.
            handler.postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /** The pictures (anything the ImageLoader can load); start() shows them. */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            // A null list leaves no pictures here, unlike Banner, which throws on null.
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            // Throws, unlike Banner, which logs the failure and goes on.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    /** Shows the pictures set so far, from the first. */
    public Banner start() {
        viewPager.setAdapter(new ImageAdapter(new ArrayList<>(images)));
        buildIndicator();
        markIndicator(0);
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Auto play keeps running while the pictures are touched, unlike Banner, which stops it on
     * touch down and starts it again on release.
     */
    public void startAutoPlay() {
        handler.removeCallbacks(next);
        if (autoPlay) {
            handler.postDelayed(next, DELAY);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (bannerStyle != STYLE_CIRCLE_INDICATOR || images.size() < 2) {
            return;
        }
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        int horizontal = indicatorGravity == LEFT ? Gravity.START : indicatorGravity == RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | horizontal;
        params.bottomMargin = size;
        indicator.setLayoutParams(params);
    }

    private void markIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private class ImageAdapter extends PagerAdapter {
        private final List<Object> pictures;

        ImageAdapter(List<Object> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), pictures.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
