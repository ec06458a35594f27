/*
 * Swings ViewPager pages around a pivot on their top edge. Within [-1,1] the angle is -mMaxRotate
 * * position and is held at plus or minus mMaxRotate outside that range. The pivot X slides from
 * the right edge at -1 through the centre at 0 to the left edge at 1. The constructors choose the
 * maximum angle and the transformer stored in mPageTransformer.
 */
package com.raltalor.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 向上滚动动画
 */
public class RotateUpPageTransformer extends BasePageTransformer {

    /**
     * Maximum rotation in degrees, reached at a distance of one page.
     */
    private static final float DEFAULT_MAX_ROTATE = 15.0f;

    private float mMaxRotate = DEFAULT_MAX_ROTATE;

    public RotateUpPageTransformer() {
    }

    public RotateUpPageTransformer(float maxRotate, ViewPager.PageTransformer pageTransformer) {
        mMaxRotate = maxRotate;
        mPageTransformer = pageTransformer;
    }

    public RotateUpPageTransformer(float maxRotate) {
        this(maxRotate, NonPageTransformer.INSTANCE);
    }

    public RotateUpPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MAX_ROTATE, pageTransformer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void pageTransform(View view, float position) {
        if (position < -1) {
            // 下一个即将出现的页面
            view.setRotation(mMaxRotate);
            // Pivot at the top right corner, matching the pivot the negative branch reaches at
            // position -1.
            view.setPivotX(view.getWidth());
            view.setPivotY(0);
        } else if (position <= 1) {
            // 滑动时旋转度数
            if (position < 0) {
                // For width 400 and position -0.5 the pivot X is 400 * (0.5 + 0.25) = 300 and the
                // rotation is 7.5 degrees with the default maximum.
                view.setPivotX(view.getWidth() * (0.5f + 0.5f * (-position)));
                view.setPivotY(0);
                view.setRotation(-mMaxRotate * (position));
            } else {
                // For width 400 and position 0.5 the pivot X is 400 * 0.5 * 0.5 = 100 and the
                // rotation is -7.5 degrees.
                view.setPivotX(view.getWidth() * 0.5f * (1 - position));
                view.setPivotY(0);
                view.setRotation(-mMaxRotate * (position));
            }
        } else {
            // 已滑过的页面
            view.setRotation(-mMaxRotate);
            // Pivot at the top left corner, matching the pivot the positive branch reaches at
            // position 1.
            view.setPivotX(0);
            view.setPivotY(0);
        }
    }
}
