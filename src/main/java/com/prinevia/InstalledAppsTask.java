/*
 * Lists installed non-system packages whose installer is unknown or is not in a caller-supplied
 * set of trusted installer package names. Argument 0 is a JSON array of those names, and the
 * result is a JSON array of matching package names. Any error is rethrown unchecked.
 */
package com.prinevia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;

import org.json.JSONArray;

public class InstalledAppsTask implements JsonCommand {

    public final PackageFlagChecker host;

    public InstalledAppsTask(PackageFlagChecker host) {
        this.host = host;
    }

    @Override
    public Object execute(JSONArray args) {
        try {
            JSONArray whitelist = args.getJSONArray(0);

            // A set gives constant-time lookups and collapses duplicate names. An empty list makes
            // every qualifying app count as untrusted.
            HashSet<String> trustedInstallers = new HashSet<>();
            for (int i = 0; i < whitelist.length(); i++) {
                trustedInstallers.add(whitelist.getString(i));
            }
            JSONArray result = new JSONArray();
            for (PackageInfo info : host.context.getPackageManager().getInstalledPackages(0)) {
                if (!host.isSystemApp(info.applicationInfo)) {
                    String installer = info.packageName;
                    try {
                        // getInstallerPackageName is deprecated from API 30, where
                        // getInstallSourceInfo replaces it. Both take the package name currently
                        // held in installer, which is then overwritten with the result.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                            installer = host.context.getPackageManager().getInstallerPackageName(installer);
                        } else {
                            installer = host.context.getPackageManager().getInstallSourceInfo(installer)
                                    .getInstallingPackageName();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package removed between listing and lookup is treated as having no
                        // known installer, so it can still be reported.
                        installer = null;
                    }
                    // Apps from an unknown or untrusted installer, installed after 2009-01-01
                    if ((installer == null || !trustedInstallers.contains(installer))
                            && info.firstInstallTime > 1230768000000L) {
                        result.put(info.packageName);
                    }
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
