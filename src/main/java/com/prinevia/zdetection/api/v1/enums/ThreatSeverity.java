/*
 * Threat.getThreatSeverity reads it from the ThreatResponseManager's response for the threat's
 * internal id.
 */
package com.prinevia.zdetection.api.v1.enums;

/**
 * How serious a threat type is; detectCriticalThreats reports only CRITICAL ones.
 */
public enum ThreatSeverity {
    NORMAL,
    IMPORTANT,
    CRITICAL
}
