/*
 * Threat.getThreatCategory takes this value from the threat's ThreatType.
 */
package com.prinevia.zdetection.api.v1.enums;

/**
 * The group a threat type belongs to; the provider serves one URI for each.
 */
public enum ThreatCategory {
    NETWORK,
    APPLICATION,
    DEVICE
}
