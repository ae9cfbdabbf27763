/*
 * Holds the permission arrays the app requests: fixed sets for location, for camera with storage,
 * and for storage alone, plus geofencingPermissions(), which picks its set at run time from the
 * platform version.
 */
package com.quanenia.user006test.timetracking.util;

import android.Manifest;
import android.os.Build;

/**
 * Permission sets passed to EasyPermissions and ActivityCompat.
 */
public class PermissionUtils {

    // Foreground location only.
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] CAMERA_AND_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The set geofencing needs: foreground location, plus background location from Android Q on.
     */
    public static String[] geofencingPermissions() {
        // Background location is its own runtime permission only from API level 29 (Q) on, so it
        // is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        }
        // On older versions the shared LOCATION_PERMISSIONS array itself is returned, not a new
        // one.
        return LOCATION_PERMISSIONS;
    }
}
