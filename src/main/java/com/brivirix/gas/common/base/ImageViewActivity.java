/*
 * Shows one remote image in a square ImageView. onCreate inflates the layout and calls initView,
 * which sizes the view from the screen and has Glide load the image named by the intent's "path"
 * extra, with the default avatar shown while loading and on failure.
 */
package com.brivirix.gas.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivirix.gas.GlideApp;
import com.brivirix.gas.R;
import com.brivirix.gas.common.utils.ScreenUtils;

public class ImageViewActivity extends Activity {

    private ImageView imageViewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // This call must follow setContentView, because initView looks its view up in that layout.
        initView();
    }

    /**
     * The launching intent must carry a "path" extra, since replace is called on it directly.
     */
    private void initView() {
        imageViewer = findViewById(R.id.iv_image_view);

        // square view, two thirds of the shorter screen side
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewer.getLayoutParams();
        // Example: on a 1080 by 1920 screen, min gives 1080 and two thirds of it gives a 720 px
        // square. Writing 2.0 keeps the division in floating point, since 2 / 3 in ints is 0.
        layoutParams.width = (int)(Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth()) * (2.0 / 3));
        layoutParams.height = layoutParams.width;
        imageViewer.setLayoutParams(layoutParams);


        // Backslashes in the server path become URL slashes.
        GlideApp.with(this)
                .load("https://images.example/" + getIntent().getStringExtra("path").replace('\\', '/'))
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default).into(imageViewer);
    }
}
