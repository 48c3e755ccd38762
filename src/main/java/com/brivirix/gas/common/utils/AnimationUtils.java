/*
 * Rotates an arrow image half a turn over 200 ms: expand turns it from 0 to 180 degrees, and
 * collapse turns it from 180 back to 0.
 */
package com.brivirix.gas.common.utils;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

/**
 * 动画公共类
 */

public class AnimationUtils {

    /**
     * 箭头旋转动画
     *
     * @param viewToRotate
     */
    public static void expandTriangleAnimation(ImageView viewToRotate) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewToRotate, "rotation", 0f, 180f);
        // Each animation starts from a fixed angle, so a view caught mid-rotation jumps to that
        // start value.
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 箭头旋转动画
     *
     * @param viewToRotate
     */
    public static void collapseTriangleAnimation(ImageView viewToRotate) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewToRotate, "rotation", 180f, 0f);
        animator.setDuration(200);
        animator.start();
    }
}
