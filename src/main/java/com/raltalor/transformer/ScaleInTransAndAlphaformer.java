/*
 * Scales pages the same way as ScaleInTransformer and also fades them with their distance from the
 * centre page.
 */
package com.raltalor.transformer;

import android.view.View;

/**
 * 缩放加透明度动画:两侧页面缩小到minScale,透明度降到minAlpha
 */
public class ScaleInTransAndAlphaformer extends BasePageTransformer {
    private float mMinScale;
    private float mMinAlpha;

    public ScaleInTransAndAlphaformer(float minScale, float minAlpha) {
        mMinScale = minScale;
        mMinAlpha = minAlpha;
    }

    @Override
    public void pageTransform(View view, float position) {
        ScaleInTransformer.scale(view, position, mMinScale);
        float distance = Math.min(Math.abs(position), 1);
        // Alpha falls linearly with distance, clamped at one page: minAlpha 0.5 at position 0.5
        // gives 0.5 + 0.5 × 0.5 = 0.75.
        view.setAlpha(mMinAlpha + (1 - mMinAlpha) * (1 - distance));
    }
}
