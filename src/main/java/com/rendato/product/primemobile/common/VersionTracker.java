/*
 * Detects an app version change between launches. It compares the installed version, versionName
 * and versionCode joined by a decoded separator, with the one stored in private shared
 * preferences. The first getInstance call reads both and stores the current one when nothing is
 * stored, so a fresh install never counts as a change. runIfVersionChanged runs a task once per
 * change and then records the new version.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rendato.product.primemobile.ui.support.LocaleKeys;

public class VersionTracker {
    private static VersionTracker instance;
    private String currentVersion;
    private SharedPreferences preferences;
    private String savedVersion;

    public static VersionTracker getInstance(Context activity) {
        if (instance == null) {
            // Stays empty when the package lookup fails, so that launch compares against an empty
            // version.
            String version = "";
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                version = new StringBuilder().insert(0, pInfo.versionName).append(LocaleKeys.decode("")).append(pInfo.versionCode).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            SharedPreferences prefs = activity.getSharedPreferences(unscramble(""), Context.MODE_PRIVATE);
            instance = new VersionTracker(prefs, version);
            instance.savedVersion = prefs.getString(LocaleKeys.decode(""), null);
            if (instance.savedVersion == null) {
                instance.saveVersion();
            }
        }
        return instance;
    }

    public void runIfVersionChanged(Runnable r) {
        // The task runs before the version is saved, so if it throws, nothing is stored and the
        // task runs again on the next call.
        if (!this.savedVersion.equals(this.currentVersion)) {
            r.run();
            saveVersion();
        }
    }

    private void saveVersion() {
        // commit writes synchronously and returns whether it succeeded, which is ignored here.
        this.preferences.edit().putString(unscramble(""), this.currentVersion).commit();
        // Updating the in-memory copy stops later calls in the same process from running the task
        // again.
        this.savedVersion = this.currentVersion;
    }

    private VersionTracker(SharedPreferences preferences, String currentVersion) {
        this.preferences = preferences;
        this.currentVersion = currentVersion;
    }

    public static String decode(Object x) { return unscramble(x); }

    // Decodes a string scrambled with an alternating two-key XOR, walking from the end.
    public static String unscramble(Object x) {
        // The output has the same length as the input; the last index and every second one before
        // it use the first key.
        String s = (String) x;
        char[] b = new char[s.length()];
        int n = s.length() - 1;
        while (true) {
            int i = n;
            if (i >= 0) {
                int n2 = i - 1;
                b[i] = (char) (s.charAt(i) ^ '=');
                if (n2 >= 0) {
                    n = n2 - 1;
                    b[n2] = (char) (s.charAt(n2) ^ 'X');
                } else {
                    return new String(b);
                }
            } else {
                return new String(b);
            }
        }
    }
}
