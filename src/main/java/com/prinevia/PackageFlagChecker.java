/*
 * Checks an app's ApplicationInfo: whether it is debuggable, and whether it counts as a system app
 * by install path or by system flags.
 */
package com.prinevia;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class PackageFlagChecker extends JsonArgReader {
    public PackageFlagChecker(Context ctx) {
        super(ctx);
    }

    public static boolean isDebuggable(PackageFlagChecker checker, String packageName) {
        Context context = checker.context;
        ApplicationInfo pkgInfo;

        try {
            // A null name checks the calling app's own info rather than another package's.
            if (packageName == null) {
                pkgInfo = context.getApplicationInfo();
            } else {
                pkgInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            }
            return (pkgInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        catch (Exception ex) {
            // Any failure, such as NameNotFoundException for a package that is not installed,
            // reads as not debuggable.
            return false;
        }
    }

    public final boolean isSystemApp(ApplicationInfo pkgInfo) {
        String sourceDir = pkgInfo.publicSourceDir;
        // An install path under any of these directories counts as system before the flags are
        // looked at.
        if (sourceDir != null && (sourceDir.startsWith("/system/app/") || sourceDir.startsWith("/system/priv-app/")
                || sourceDir.startsWith("/product/priv-app/") || sourceDir.startsWith("/vendor/priv-app/")
                || sourceDir.startsWith("/mnt/asec/"))) {
            return true;
        }
        // Otherwise either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is enough, so an updated system
        // app whose path lies outside those directories still counts.
        return (pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pkgInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
