/*
 * Asks for one storage permission at a time, and only when it is not yet granted. Each request
 * uses its own request code, so the activity's result callback can tell the two apart.
 */
package com.miratia.poe.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermisionUtils {
    /**
     * These codes come back in the activity's onRequestPermissionsResult to identify which request
     * answered.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_READ_STORAGE = 2;

    /**
     * 应用运行需要的权限
     */
    public static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void verifyStoragePermissions(Activity activity) {
        verify(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }

    public static void verifyStorageReadPermissions(Activity activity) {
        verify(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_STORAGE);
    }

    private static void verify(Activity activity, String permission, int requestCode) {
        // When the permission is already granted, nothing is requested and no result callback
        // follows.
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
