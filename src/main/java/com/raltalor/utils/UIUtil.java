/*
 * Scales sizes from a 720×1280 design to the device screen by the ratio of its pixel width or
 * height; on a screen 1080 pixels wide, 100 becomes 100 × 1080 / 720 = 150.
 */
package com.raltalor.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 按设计稿(720x1280)换算成当前屏幕的像素
 */
public class UIUtil {
    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;

    /**
     * 设计稿宽度方向的尺寸换算为像素
     */
    public static float getDimenByWidth(float size) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return size * dm.widthPixels / DESIGN_WIDTH;
    }

    /**
     * 设计稿高度方向的尺寸换算为像素
     */
    public static float getDimenByHeight(float size) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return size * dm.heightPixels / DESIGN_HEIGHT;
    }
}
