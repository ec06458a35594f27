/*
 * Returns the absolute path of a directory named after the package on external storage when
 * storage is mounted, otherwise the app's internal files directory, creating it if it is absent.
 */
package com.raltalor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 本应用在SD卡上的目录(SD卡不可用时为应用内部目录)
     */
    public static String getSDcardPackage(Context context) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        } else {
            dir = context.getFilesDir();
        }
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
