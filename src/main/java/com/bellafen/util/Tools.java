/*
 * Converts chart sizes to screen pixels, either from dp using the display density or from a
 * 720-pixel-wide design using the screen's width.
 */
package com.bellafen.util;

import android.content.Context;

/**
 * 图表尺寸换算
 */
public class Tools {

    /**
     * dp转像素
     */
    public static float dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按设计稿宽度(720)换算为当前屏幕的像素,同UIUtil.getDimenByWidth
     */
    public static float getDimenByWidth(Context context, int size) {
        return size * context.getResources().getDisplayMetrics().widthPixels / 720f;
    }
}
