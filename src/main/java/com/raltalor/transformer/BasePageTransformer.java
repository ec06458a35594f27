/*
 * Base for ViewPager page transformers. Each call first runs the stacked mPageTransformer and then
 * the subclass's pageTransform, so the subclass wins wherever both set the same property.
 */
package com.raltalor.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager切换动画基类:先执行叠加的mPageTransformer,再执行子类的pageTransform
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    protected static final float DEFAULT_CENTER = 0.5f;
    /**
     * Defaults to the redraw transformer; setting it to null skips the stacked step.
     */
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View view, float position) {
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(view, position);
        }
        pageTransform(view, position);
    }

    protected abstract void pageTransform(View view, float position);
}
