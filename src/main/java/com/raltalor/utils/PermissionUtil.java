/*
 * Checks the two storage permissions and requests only those not yet granted, using
 * REQUEST_READ_FILE as the request code.
 */
package com.raltalor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtil {
    public static final int REQUEST_READ_FILE = 100;
    private static PermissionUtil instance;

    private PermissionUtil() {
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null)
            instance = new PermissionUtil();
        return instance;
    }

    /**
     * 检查读写存储权限,已授权返回true;否则向用户申请并返回false
     */
    public boolean checkReadFile(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> denied = new ArrayList<>();
        // If only the write permission is missing, only write is requested.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        if (denied.isEmpty())
            return true;
        // The request is asynchronous: false returns at once, and the answer arrives in the
        // activity's onRequestPermissionsResult with REQUEST_READ_FILE, where the caller has to
        // resume its work.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_READ_FILE);
        return false;
    }
}
