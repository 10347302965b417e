/*
 * Maps the three danger zone filter levels to and from two string forms: fixed lowercase keys for
 * storage, and localized labels from string resources for display. fromString and toString use the
 * keys and round-trip with each other. DangerZoneManager reads a stored key and turns it into a
 * level through fromString.
 */
package com.prinevia.dangerzone;

import android.content.Context;
import android.text.TextUtils;

import com.prinevia.zdetection.R;

public enum DangerZoneFilterMode {

    NORMAL,
    HIGH,
    PARANOID;

    /**
     * Any unmatched or null key yields NORMAL, so a stored value always resolves to some level.
     */
    public static DangerZoneFilterMode fromString(String mode) {
        if (TextUtils.equals(mode, PARANOID.toString())) {
            return PARANOID;
        }
        else if (TextUtils.equals(mode, HIGH.toString())) {
            return HIGH;
        }
        else if (TextUtils.equals(mode, NORMAL.toString())) {
            return NORMAL;
        }

        return NORMAL;
    }

    /**
     * Unlike fromString, a label that matches none of the three resources yields null, so callers
     * must check the result.
     */
    public static DangerZoneFilterMode fromLocaleString(Context context, String mode) {
        if (TextUtils.equals(mode, context.getString(R.string.dz_normal_mode))) {
            return NORMAL;
        }
        else if (TextUtils.equals(mode, context.getString(R.string.dz_high_mode))) {
            return HIGH;
        }
        else if (TextUtils.equals(mode, context.getString(R.string.dz_paranoid_mode))) {
            return PARANOID;
        }

        return null;
    }

    public String toLocaleString(Context context) {
        if (this == NORMAL) {
            return context.getString(R.string.dz_normal_mode);
        }
        else if (this == HIGH) {
            return context.getString(R.string.dz_high_mode);
        }
        else if (this == PARANOID) {
            return context.getString(R.string.dz_paranoid_mode);
        }

        return "";
    }

    @Override
    public String toString() {
        if (this == NORMAL) {
            return "normal";
        }
        else if (this == HIGH) {
            return "high";
        }
        else if (this == PARANOID) {
            return "paranoid";
        }

        return "";
    }
}
