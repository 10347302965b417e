/*
 * Checks VpnService.prepare on each timer tick: a null intent means VPN consent is in place, so
 * the service is started and the shared permissionCheckTimer is cancelled and cleared; on the 15th
 * check without consent it stops the same way but only resets is_starting, so a later start
 * request can proceed.
 */
package com.prinevia.zdetection.service;

import android.content.Intent;
import android.net.VpnService;

import java.util.TimerTask;

public class PermissionPollTask extends TimerTask {

    public int runCount = 0;
    public final VpnPermissionListener listener;

    public PermissionPollTask(final VpnPermissionListener vpnPermissionListener) {
        listener = vpnPermissionListener;
    }

    @Override
    public void run() {
        runCount++;
        ZVpnService.trace("prepare() check: " + runCount);
        Intent intent = VpnService.prepare(listener.context);
        if (null == intent) {
            ZVpnService.trace("Got permission to start vpn!");
            ZVpnService.start(listener.context, listener.runnable);
            cancel();
            if (ZVpnService.permissionCheckTimer != null) {
                ZVpnService.permissionCheckTimer.cancel();
            }
        } else if (runCount >= 15) {
            ZVpnService.is_starting = false;
            cancel();
            if (ZVpnService.permissionCheckTimer != null) {
                ZVpnService.permissionCheckTimer.cancel();
            }
        } else {
            // Still waiting: the task stays scheduled and the shared timer field is left
            // untouched.
            return;
        }
        ZVpnService.permissionCheckTimer = null;
    }
}
