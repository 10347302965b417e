/*
 * Sorts the requested permissions into granted and denied, may start one screen, and then reports
 * to the listener before returning. The VPN pseudo-permission is tested with VpnService.prepare,
 * whose non-null Intent means the user's consent is still needed; every other permission is tested
 * with checkSelfPermission. At most one activity is started.
 */
package com.prinevia.zdetection.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;

import com.prinevia.zdetection.service.ZVpnService;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks permissions and asks the user for the missing ones. The local VPN's mock permission is
 * granted once VpnService.prepare needs no consent; for it, the system's consent screen is shown.
 * Other permissions are asked for by the listener's justification screen only.
 */
public class ZPermissionChecker {
    public final Context context;
    /** Show the listener's justification screen even when everything is granted. */
    public boolean alwaysShowJustification;

    public ZPermissionChecker(Context context, boolean alwaysShowJustification) {
        this.context = context;
        this.alwaysShowJustification = alwaysShowJustification;
    }

    public void setAlwaysShowJustification(boolean alwaysShowJustification) {
        this.alwaysShowJustification = alwaysShowJustification;
    }

    /**
     * Reports the result at once; a screen it starts lets the user grant a permission later. The
     * justification screen, when the listener has one, comes before the system's consent screen.
     */
    public void checkPermissions(ZPermissionResultIF listener, List<String> permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        Intent request = null;
        for (String permission : permissions) {
            if (ZVpnService.VPN_ANDROID_PERMISSION.equals(permission)) {
                // If the VPN permission is listed twice, the later result overwrites request; a
                // null result means the VPN is already prepared.
                request = VpnService.prepare(context);
                (request == null ? granted : denied).add(permission);
            } else {
                (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
            }
        }
        Intent justification = listener.getJustificationIntent();
        // Example: the VPN permission is denied and the listener has a justification screen, so
        // that screen replaces the consent Intent. The system's consent screen therefore appears
        // only when the listener returns null.
        if (justification != null && (alwaysShowJustification || !denied.isEmpty())) {
            request = justification;
        }
        if (request != null) {
            // The copy keeps the caller's Intent unchanged. FLAG_ACTIVITY_NEW_TASK lets the start
            // work from a Context that is not an Activity.
            context.startActivity(new Intent(request).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // The lists describe the state before any screen was shown, and the don't-ask list is
        // always empty.
        listener.onPermissionResult(granted, denied, new ArrayList<String>());
    }
}
