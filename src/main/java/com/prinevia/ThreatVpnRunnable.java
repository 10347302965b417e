/*
 * VpnRunnable that keeps one Threat for its native run against a ZVpnService. Loader.l runs at
 * class initialization.
 */
package com.prinevia;

import com.prinevia.zdetection.db.model.Threat;
import com.prinevia.zdetection.service.ZVpnService;

import z9.Loader;

public class ThreatVpnRunnable implements ZVpnService.VpnRunnable
{
    public final Threat threat;
    
    public ThreatVpnRunnable(final VpnThreatHandler handler, final Threat threat) {
        this.threat = threat;
    }
    
    @Override
    public native void run(final ZVpnService service);
    
    static {
        Loader.l(378476909);
    }
}
