/*
 * Describes the running app's package and user as JSON, so the copy in another user can read it
 * back with fromJson.
 */
package com.prinevia.zdetection.afw;

import android.content.Context;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What one user's copy of the app tells the other: its package and the user it runs in.
 */
public class ZiapProfile {
    public String packageName;
    /**
     * -1 marks a profile with no user value, as fromJson leaves it.
     */
    public int userId = -1;

    public ZiapProfile(Context context) {
        packageName = context.getPackageName();
        // Taken from the hash code of this process's UserHandle.
        userId = Process.myUserHandle().hashCode();
    }

    /**
     * Private so that only fromJson builds a profile without a Context.
     */
    private ZiapProfile() {
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("package", packageName).put("user", userId);
    }

    /**
     * Reads a profile written by toJson(); missing values stay empty.
     */
    public static ZiapProfile fromJson(JSONObject json) {
        ZiapProfile profile = new ZiapProfile();
        profile.packageName = json.optString("package");
        // optString gives "" for a missing package, and optInt gives -1 for a missing user.
        profile.userId = json.optInt("user", -1);
        return profile;
    }
}
