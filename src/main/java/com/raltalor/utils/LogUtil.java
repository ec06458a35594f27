/*
 * Thin wrappers over Android Log that use a fixed tag unless a tag is given.
 */
package com.raltalor.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "raltalor";

    public static void i(String msg) {
        // valueOf turns a null message into "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 打印异常
     */
    public static void showError(Throwable e) {
        // The message may be null, as with many NullPointerExceptions; the stack trace is logged
        // as well.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
