/*
 * Checks and requests external storage access through the application object. Before Android 6.0
 * permissions are granted at install time, so both checks return true there without asking.
 */
package com.garmevel.core.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garmevel.core.BaseApplication;

public class PermissionUtils {

    public static boolean hasReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStorage = android.support.v4.content.ContextCompat.checkSelfPermission(BaseApplication.getApp(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            return permissionStorage == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static boolean hasWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStorage = android.support.v4.content.ContextCompat.checkSelfPermission(BaseApplication.getApp(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return permissionStorage == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static void requestReadStoragePermission(String message) {
        // Below API 16 the read permission is not enforced by the platform, so no request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        BaseApplication.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, message);
    }

}
