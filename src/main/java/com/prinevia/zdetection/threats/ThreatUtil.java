/*
 * Filters the active threats by type and finds app threats by package. getActiveThreats asks
 * ZThreatDisposition, built on the shared app context, for every threat not yet mitigated, keeps
 * those of the given type and casts them to the database model. getActiveAppThreat builds on it
 * and compares each threat's malware name with the package name.
 */
package com.prinevia.zdetection.threats;

import android.text.TextUtils;

import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.api.v1.ZThreatDisposition;
import com.prinevia.zdetection.db.model.Threat;
import com.prinevia.zdetection.internal.ZDetectionInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the active (not mitigated) threats that the threat provider holds.
 */
public class ThreatUtil {

    public static List<Threat> getActiveThreats(ThreatType threatType) {
        List<Threat> threats = new ArrayList<>();
        for (com.prinevia.zdetection.api.v1.Threat threat : new ZThreatDisposition(ZDetectionInternal.getAppContext()).getActiveThreats()) {
            if (threat.getThreatType() == threatType) {
                // The cast holds because readThreats builds its list from database model Threat
                // objects.
                threats.add((Threat) threat);
            }
        }
        return threats;
    }

    /**
     * @return the active threat of this type that names the package as its malware, or null
     */
    public static Threat getActiveAppThreat(String packageName, ThreatType threatType) {
        // Threats are checked in provider order, so the first match wins when several threats name
        // the same package.
        for (Threat threat : getActiveThreats(threatType)) {
            // TextUtils.equals accepts nulls, so a null package name matches a threat whose
            // malware name is also null.
            if (TextUtils.equals(threat.getMalwareName(), packageName)) {
                return threat;
            }
        }
        return null;
    }
}
