/*
 * Gives the app read-only access to a threat's type, category, severity, display texts and flags.
 * getThreatSeverity is what a critical-only detection filters on.
 */
package com.prinevia.zdetection.api.v1;

import com.prinevia.zdetection.api.v1.enums.ThreatCategory;
import com.prinevia.zdetection.api.v1.enums.ThreatSeverity;

/**
 * A detected threat as the SDK reports it to the app.
 */
public interface Threat {

    String getThreatUUID();

    /**
     * May return null when the stored value matches no ThreatType.
     */
    ThreatType getThreatType();

    ThreatCategory getThreatCategory();

    ThreatSeverity getThreatSeverity();

    String getHumanThreatName();

    /**
     * @return the summary, never null
     */
    CharSequence getHumanThreatSummary();

    String getHumanThreatType();

    String getSSID();

    String getMalwareName();

    /**
     * @return the alert text, never null
     */
    CharSequence getAlertText();

    boolean isAlertVisible();

    String getMoreInfoURL();

    boolean isSimulated();
}
