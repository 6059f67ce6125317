/*
 * Asks the user for read and write external storage at runtime on API 23 and later, but only when
 * write permission is missing; older versions grant both at install.
 */
package com.pririnix.app.getigongshang.photograph.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 存储权限
 */
public class Encryption {

    /**
     * Request code returned to the activity's onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 没有存储权限时向用户申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked, but both are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
