/*
 * Receives the outcome of the permission request made in enableLocalVpnAndAskPermission: if the
 * VPN permission was granted it starts ZVpnService at once, otherwise it installs a fresh
 * permissionCheckTimer that runs PermissionPollTask every second after a one-second delay. The
 * context, runnable and click intent are kept in final fields that the poll task reads later.
 */
package com.prinevia.zdetection.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prinevia.zdetection.utils.ZPermissionResultIF;

import java.util.List;
import java.util.Timer;

/**
 * Starts the VPN once the permission is granted; otherwise polls VpnService.prepare()
 * until the VPN has been prepared.
 */
public class VpnPermissionListener implements ZPermissionResultIF {

    public final Context context;
    public final ZVpnService.VpnRunnable runnable;
    public final Intent intent;

    public VpnPermissionListener(Context cxt, ZVpnService.VpnRunnable runnable, Intent intent) {
        this.context = cxt;
        this.runnable = runnable;
        this.intent = intent;
    }

    @Override
    public Intent getJustificationIntent() {
        // May be null, as when onDestroy re-requests the VPN without a click intent.
        return intent;
    }

    @Override
    public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied, List<String> permissionsDontAsk) {
        ZVpnService.trace("\tonPermissionResult: permissionsGranted=" + permissionsGranted.size()
                + " permissionsDenied=" + permissionsDenied.size()
                + " permissionsDontAsk=" + permissionsDontAsk.size());
        if (permissionsGranted.contains(ZVpnService.VPN_ANDROID_PERMISSION)) {
            ZVpnService.trace("Got permission to start vpn:" + Build.VERSION.SDK_INT);
            ZVpnService.start(context, runnable);
        } else {
            ZVpnService.trace("No permission to start vpn");
            // Begin polling for permission to start
            if (ZVpnService.permissionCheckTimer != null) {
                try {
                    ZVpnService.permissionCheckTimer.cancel();
                } catch (Exception _e) {
                }
            }
            ZVpnService.permissionCheckTimer = new Timer();
            ZVpnService.permissionCheckTimer.scheduleAtFixedRate(new PermissionPollTask(this), 1000, 1000);
        }
    }
}
