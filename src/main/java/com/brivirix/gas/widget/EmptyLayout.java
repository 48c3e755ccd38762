/*
 * A FrameLayout holding a centered ProgressBar and a centered no-data TextView, hidden at first.
 * showLoading and showEmpty both go through show, which makes one child visible, shows the layout
 * and hides the bound view. showSuccess hides the layout and reveals the bound view again.
 */
package com.brivirix.gas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivirix.gas.R;

/**
 * Stands beside a list and shows, in its place, a loading wheel or a "no data" text; showSuccess
 * hides itself and shows the list again.
 */
public class EmptyLayout extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView tvEmpty;
    /**
     * May stay null; then only this layout's own visibility changes.
     */
    private View bindView;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar, params);
        tvEmpty = new TextView(context);
        tvEmpty.setText(R.string.no_data);
        tvEmpty.setTextColor(getResources().getColor(R.color.textGray));
        // A copy of the same centered params, so the two children get separate objects.
        addView(tvEmpty, new LayoutParams(params));
        // Stays hidden until one of the show methods is called.
        setVisibility(GONE);
    }

    /** The list that this layout stands in for. */
    public void bindView(View view) {
        bindView = view;
    }

    public void showLoading() {
        show(true);
    }

    public void showEmpty() {
        show(false);
    }

    public void showSuccess() {
        setVisibility(GONE);
        if (bindView != null) {
            bindView.setVisibility(VISIBLE);
        }
    }

    private void show(boolean loading) {
        // Exactly one child is visible: the wheel when loading, the text otherwise.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        tvEmpty.setVisibility(loading ? GONE : VISIBLE);
        setVisibility(VISIBLE);
        if (bindView != null) {
            bindView.setVisibility(GONE);
        }
    }
}
