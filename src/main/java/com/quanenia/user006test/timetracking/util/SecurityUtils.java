/*
 * Static checks of device settings and installed apps: whether the mock location setting is on,
 * whether another installed app requests the mock location permission, and whether automatic time
 * is enabled. The checks share no state.
 */
package com.quanenia.user006test.timetracking.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.util.List;
import java.util.Objects;

public class SecurityUtils {

    public static boolean isMockLocationOn(Context context) {
        // returns true or false depending on mock gps;
        String allowMockLocation = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        // A missing setting counts as off; any value other than "0" counts as on.
        return allowMockLocation != null && !allowMockLocation.equals("0");
    }

    public static boolean areThereMockPermissionApps(Context context) {
        // returns true if any application exist on the device that
        // has the MOCK_LOCATION permission in the apk
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                // Each installed package needs a second lookup to get its requested permissions.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (String requestedPermission : requestedPermissions) {
                        // The app's own package is excluded, so this app requesting the permission
                        // does not count.
                        if (requestedPermission.equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found on the second lookup is logged and skipped.
                Log.e("Got exception ", e.getMessage());
            }
        }

        // count is only compared with zero, so a single match returns true.
        if (count > 0) {
            return true;
        }

        return false;
    }

    public static boolean isTimeAutomatic(Context c) {
        // A missing setting defaults to 0 and reads as manual time; a null context fails at once
        // in requireNonNull.
        return Settings.Global.getInt(Objects.requireNonNull(c).getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }
}
