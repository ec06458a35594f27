/*
 * Shrinks ViewPager pages by their distance from the centre page and moves the pivot toward that
 * page, so a shrunken page stays close to it.
 */
package com.raltalor.transformer;

import android.view.View;

/**
 * 缩放动画:中间页面原大小,两侧页面缩小到minScale
 */
public class ScaleInTransformer extends BasePageTransformer {
    private float mMinScale;

    public ScaleInTransformer(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void pageTransform(View view, float position) {
        scale(view, position, mMinScale);
    }

    /**
     * 按位置缩放,轴心偏向中间页面
     */
    static void scale(View view, float position, float minScale) {
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight() / 2f);
        float scale;
        // A page more than one page away keeps minScale, with its pivot on the edge that faces the
        // centre.
        if (position < -1) {
            scale = minScale;
            view.setPivotX(pageWidth);
        } else if (position <= 1) {
            // Scale is linear in distance: minScale 0.8 at position -0.5 gives 0.9, and pivotX is
            // then 0.75 of the width; at +0.5 the pivot is 0.25 of the width.
            scale = minScale + (1 - minScale) * (1 - Math.abs(position));
            view.setPivotX(position < 0 ? pageWidth * (DEFAULT_CENTER + DEFAULT_CENTER * -position)
                    : pageWidth * DEFAULT_CENTER * (1 - position));
        } else {
            scale = minScale;
            view.setPivotX(0);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
