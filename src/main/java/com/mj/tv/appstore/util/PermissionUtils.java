/*
 * Checks permissions against the context with checkSelfPermission, either one at a time or as a
 * set.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Runtime permission checks. */
public class PermissionUtils {

    public static boolean lacksPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** True when any of the permissions is missing. */
    public static boolean lacksPermissions(Context context, String... permissions) {
        // Stops at the first missing permission; an empty list lacks nothing and returns false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }
}
