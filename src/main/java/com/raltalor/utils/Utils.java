/*
 * Small device helpers: vibrate for a given time, check whether any activity can take an Intent,
 * and build a device identifier from build properties.
 */
package com.raltalor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;

import java.util.UUID;

/**
 * 杂项工具
 */
public class Utils {

    /**
     * 震动
     *
     * @param milliseconds 时长(毫秒)
     */
    public static void Vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * 是否有应用能处理这个Intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 由设备硬件信息生成的设备唯一标识(无需权限)
     */
    public static String getUniquePsuedoID() {
        // Six digits follow the prefix, each being a build field's length mod 10; a BRAND of
        // "abcde" adds 5.
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        // Each int hash widens to one half of the UUID, so devices with identical build data get
        // the same id.
        return new UUID(devIDShort.hashCode(), (Build.FINGERPRINT + Build.HARDWARE).hashCode()).toString();
    }
}
