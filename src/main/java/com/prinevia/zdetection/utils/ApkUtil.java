/*
 * Looks up packages through the shared app context. getPackageInfo with no flags either returns,
 * meaning the package is installed, or throws NameNotFoundException, which becomes false.
 */
package com.prinevia.zdetection.utils;

import android.content.pm.PackageManager;

import com.prinevia.zdetection.internal.ZDetectionInternal;

public class ApkUtil {

    /**
     * @return whether the package is installed for this user
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            ZDetectionInternal.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
