/*
 * Turns ViewPager pages around the vertical axis by mMaxRotate * position within [-1,1] and holds
 * the angle at plus or minus mMaxRotate outside that range. Pages left of centre turn about their
 * right edge and pages right of centre about their left edge, always at mid-height. The
 * constructors choose the maximum angle and the transformer stored in mPageTransformer.
 */
package com.raltalor.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 向Y轴中心旋转
 */
public class RotateYTransformer extends BasePageTransformer {

    /**
     * Maximum Y rotation in degrees at a distance of one page.
     */
    private static final float DEFAULT_MAX_ROTATE = 35.0f;

    private float mMaxRotate = DEFAULT_MAX_ROTATE;

    public RotateYTransformer() {
    }

    public RotateYTransformer(float maxRotate, ViewPager.PageTransformer pageTransformer) {
        mMaxRotate = maxRotate;
        mPageTransformer = pageTransformer;
    }

    public RotateYTransformer(float maxRotate) {
        this(maxRotate, NonPageTransformer.INSTANCE);
    }

    public RotateYTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MAX_ROTATE, pageTransformer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void pageTransform(View view, float position) {
        // Integer division, so an odd height such as 301 gives a pivot Y of 150.
        view.setPivotY(view.getHeight() / 2);
        if (position < -1) {
            // 下一个即将出现的页面
            view.setRotationY(-1 * mMaxRotate);
            view.setPivotX(view.getWidth());
        } else if (position <= 1) { // [-1,1]
            // 滑动时旋转度数
            view.setRotationY(mMaxRotate * position);
            if (position < 0) {
                view.setPivotX(view.getWidth() * (0.5f + 0.5f * (-position)));
                // The pivot X that takes effect for negative positions is the right edge.
                view.setPivotX(view.getWidth());
            } else {
                view.setPivotX(view.getWidth() * 0.5f * (1 - position));
                // The pivot X that takes effect for positions from 0 to 1 is the left edge.
                view.setPivotX(0);
            }
        } else { // (1,+Infinity]
            // 已滑过的页面
            view.setRotationY(1 * mMaxRotate);
            view.setPivotX(0);
        }

    }

}
