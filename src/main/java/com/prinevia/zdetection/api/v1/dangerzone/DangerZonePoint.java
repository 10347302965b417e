/*
 * Read-only view of one access point on the map: its id, BSSID, SSID, capabilities and position,
 * the counts of critical and elevated attacks, the date of the last one, and flags for danger,
 * open access and presence in the scan list.
 */
package com.prinevia.zdetection.api.v1.dangerzone;

import java.util.Date;

/**
 * A Wi-Fi access point with the attacks seen on it.
 */
public interface DangerZonePoint {

    String getBssid();

    String getCapabilities();

    int getCriticalCount();

    int getElevatedCount();

    String getId();

    Date getLastAttackDate();

    double getLat();

    double getLng();

    String getSsid();

    boolean isDangerous();

    boolean isInScanList();

    boolean isOpen();
}
