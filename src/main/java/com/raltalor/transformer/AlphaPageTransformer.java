/*
 * Fades ViewPager pages by their offset from the centred page: pages more than one page width away
 * get mMinAlpha, and pages within [-1,1] interpolate linearly to full opacity at position 0. The
 * constructors set the minimum alpha and the transformer stored in mPageTransformer, using
 * NonPageTransformer.INSTANCE or DEFAULT_MIN_ALPHA when one is not given.
 */
package com.raltalor.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 透明渐变动画，viewpager透明度随着滑动发生改变
 */
public class AlphaPageTransformer extends BasePageTransformer {

    private static final float DEFAULT_MIN_ALPHA = 0.5f;

    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    public AlphaPageTransformer() {
    }

    public AlphaPageTransformer(float minAlpha, ViewPager.PageTransformer pageTransformer) {
        mMinAlpha = minAlpha;
        mPageTransformer = pageTransformer;
    }

    public AlphaPageTransformer(float minAlpha) {
        this(minAlpha, NonPageTransformer.INSTANCE);
    }

    public AlphaPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_ALPHA, pageTransformer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void pageTransform(View view, float position) {
        view.setScaleX(0.999f);
        if (position < -1) { // [-Infinity,-1)
            // 下一个即将出现的页面
            view.setAlpha(mMinAlpha);
        } else if (position <= 1) { // [-1,1]
            // 滑动时透明度渐变比例
            if (position < 0) {
                // 由透明到有
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 + position);
                // With mMinAlpha 0.5 and position -0.4 this gives 0.5 + 0.5 * 0.6 = 0.8; at
                // position -1 it gives mMinAlpha.
                view.setAlpha(factor);
            } else {
                // 由有到透明
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                // With mMinAlpha 0.5 and position 0.2 this gives 0.5 + 0.5 * 0.8 = 0.9; both
                // branches reach 1 at position 0.
                view.setAlpha(factor);
            }
        } else { // (1,+Infinity]
            // 已滑过的页面
            view.setAlpha(mMinAlpha);
        }
    }

}
