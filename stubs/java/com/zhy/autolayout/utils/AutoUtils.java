// Stand-in for AutoLayout (com.zhy.autolayout): a small replacement written from the app's calls (the library is not served).
package com.zhy.autolayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Sizes in a layout are given for a 1080 x 1920 design screen; auto(view) scales the view's fixed
 * width, height and margins to the real screen (widths by screen width, heights by screen height).
 */
public class AutoUtils {
    /**
     * Fixed here, unlike AutoLayout, which reads the design size from manifest meta-data.
     */
    private static final int DESIGN_WIDTH = 1080, DESIGN_HEIGHT = 1920;
    /** Views already scaled, so a second call does not scale them again. */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void auto(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || !SCALED.add(view)) {
            return;
        }
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        float sw = Math.min(dm.widthPixels, dm.heightPixels) / (float) DESIGN_WIDTH;
        float sh = Math.max(dm.widthPixels, dm.heightPixels) / (float) DESIGN_HEIGHT;
        if (lp.width > 0) lp.width = Math.round(lp.width * sw);
        if (lp.height > 0) lp.height = Math.round(lp.height * sh);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = Math.round(mlp.leftMargin * sw);
            mlp.rightMargin = Math.round(mlp.rightMargin * sw);
            mlp.topMargin = Math.round(mlp.topMargin * sh);
            mlp.bottomMargin = Math.round(mlp.bottomMargin * sh);
        }
        view.setLayoutParams(lp);
    }
}
