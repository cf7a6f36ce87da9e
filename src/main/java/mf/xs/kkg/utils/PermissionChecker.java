/*
 * Checks runtime permissions against the application context taken at construction, so keeping a
 * checker does not hold on to an Activity passed in.
 */
package mf.xs.kkg.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 任一权限未被授予时返回true
     */
    public boolean isAnyPermissionDenied(String... permissions) {
        // Stops at the first denied permission; with no arguments the loop never runs and false is
        // returned.
        boolean denied = false;
        for (String permission : permissions) {
            denied = isPermissionDenied(permission);
            if (denied) {
                break;
            }
        }
        return denied;
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
