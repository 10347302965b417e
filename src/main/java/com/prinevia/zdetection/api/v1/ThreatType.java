/*
 * Ties each threat type to its stored integer, its category and its default severity. The lookup
 * in getThreatType is a linear scan over values(), so a value missing from the enum gives null
 * instead of an exception.
 */
package com.prinevia.zdetection.api.v1;

import com.prinevia.zdetection.api.v1.enums.ThreatCategory;
import com.prinevia.zdetection.api.v1.enums.ThreatSeverity;

/**
 * Threat types, stored by value in the threatInternalId column. 78 is the value the ZIPS protocol
 * gives ZIPS_NOT_RUNNING_ON_CONTAINER; the others only need to differ. The severity is the default
 * response until a threat policy replaces it (ThreatResponseManager).
 */
public enum ThreatType {
    SSL_STRIP(1, ThreatCategory.NETWORK, ThreatSeverity.CRITICAL),
    DEVICE_ROOTED(2, ThreatCategory.DEVICE, ThreatSeverity.CRITICAL),
    APK_SUSPECTED(3, ThreatCategory.APPLICATION, ThreatSeverity.IMPORTANT),
    ZIPS_NOT_RUNNING_ON_CONTAINER(78, ThreatCategory.DEVICE, ThreatSeverity.IMPORTANT);

    /**
     * Stored in the database, so changing a constant's value breaks the link to rows already
     * written.
     */
    private final int value;
    private final ThreatCategory threatCategory;
    /**
     * Public so that ThreatResponseManager can seed each type's response with it.
     */
    public final ThreatSeverity severity;

    ThreatType(int value, ThreatCategory threatCategory, ThreatSeverity severity) {
        this.value = value;
        this.threatCategory = threatCategory;
        this.severity = severity;
    }

    public int getValue() {
        return value;
    }

    public ThreatCategory getThreatCategory() {
        return threatCategory;
    }

    /**
     * @return the type stored under this value, or null for an unknown value
     */
    public static ThreatType getThreatType(int value) {
        // For example, getThreatType(78) returns ZIPS_NOT_RUNNING_ON_CONTAINER and
        // getThreatType(4) returns null.
        for (ThreatType threatType : values()) {
            if (threatType.value == value) {
                return threatType;
            }
        }
        return null;
    }
}
