/*
 * A page transformer that leaves pages unchanged except for a scaleX just under 1.
 */
package com.raltalor.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 无动画;把scaleX设为0.999让页面在滑动时重绘
 */
public class NonPageTransformer implements ViewPager.PageTransformer {
    /**
     * It holds no state, so one shared instance serves every pager.
     */
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
