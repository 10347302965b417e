/*
 * Holds one Wi-Fi access point returned for a danger zone area and accumulates its threat
 * statistics. The constructor fixes its identity, location and scan-list flag. Each addDetail call
 * adds one batch of detections, raising the counters and moving the latest attack time forward,
 * and the DangerZonePoint getters expose the result. Whether a point counts as dangerous is not
 * stored; it is derived from the explicit flag together with the elevated and critical counters.
 */
package com.prinevia.dangerzone;

import com.prinevia.zdetection.api.v1.dangerzone.DangerZonePoint;
import com.prinevia.zdetection.api.v1.enums.ThreatSeverity;
import com.prinevia.zdetection.internal.ZDetectionInternal;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DangerZoneWifiPoint implements DangerZonePoint {

    /**
     * Running totals fed only by addDetail. totalCount counts every threat, while the elevated and
     * critical counters count only threats whose severity matches.
     */
    public int totalCount = 0;
    public int elevatedCount = 0;
    public int criticalCount = 0;
    /**
     * Stays null until addDetail runs while the point is dangerous.
     */
    public Date lastAttackDate = null;
    public boolean dangerous = false;
    public boolean inScanList = false;

    public String ssid;
    public String bssid;
    public String capabilities;
    public String id;
    public String lat;
    public String lng;
    public boolean open;

    public DangerZoneWifiPoint(String ssid, String bssid, String capabilities, String id, String lat, String lng, boolean open, boolean inScanList){
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.open = open;
        this.inScanList = inScanList;
    }

    /**
     * Adds detected threats to this point's counters
     * @param count number of detected threats
     * @param lastAttack is the time of the last detection
     * @param category threat type id of the threats.
     */
    public void addDetail(int count, String lastAttack, int category) {
        // Severity is looked up per category on each call. IMPORTANT threats go to elevatedCount,
        // CRITICAL ones to criticalCount, and any other severity raises only totalCount. For
        // example, addDetail(3, t, c) with a CRITICAL category c raises both totalCount and
        // criticalCount by 3.
        totalCount += count;

        if (ZDetectionInternal.getThreatResponseManager().getThreatResponse(category).severity == ThreatSeverity.IMPORTANT) {
            elevatedCount += count;
        } else if (ZDetectionInternal.getThreatResponseManager().getThreatResponse(category).severity == ThreatSeverity.CRITICAL) {  // CRITICAL
            criticalCount += count;
        }

        // The date is set only once the point is dangerous, but after that any later call can move
        // it, even one for a low-severity category. A CRITICAL call with time "1000" followed by a
        // low-severity call with time "2000" leaves lastAttackDate at 2000 ms.
        if (isDangerous()) {
            try {
                //find last attack date
                Date attackDate = null;
                try {
                    // The time is first read as epoch milliseconds; if it is not a number, it is
                    // read as an ISO-8601 timestamp with a zone offset.
                    attackDate = new Date(Long.parseLong(lastAttack));
                } catch (NumberFormatException e) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
                    attackDate = sdf.parse(lastAttack);
                }

                if (lastAttackDate == null) {
                    lastAttackDate = attackDate;
                } else if (attackDate.after(lastAttackDate)) {
                    lastAttackDate = attackDate;
                }

            } catch(Exception e) {
                // fall back to now when the time can't be parsed
                lastAttackDate = new Date(System.currentTimeMillis());
            }
        }
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public String getCapabilities() {
        return capabilities;
    }

    @Override
    public int getCriticalCount() {
        return criticalCount;
    }

    @Override
    public int getElevatedCount() {
        return elevatedCount;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Date getLastAttackDate() {
        return lastAttackDate;
    }

    @Override
    public double getLat() {
        // Coordinates are kept as strings and parsed on every call, and Double.valueOf throws on
        // null or non-numeric text.
        return Double.valueOf(lat);
    }

    @Override
    public double getLng() {
        return Double.valueOf(lng);
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public boolean isDangerous() {
        return (dangerous || elevatedCount > 0 || criticalCount > 0);
    }

    @Override
    public boolean isInScanList(){
        return this.inScanList;
    }

    @Override
    public boolean isOpen(){
        return this.open;
    }

    @Override
    public String toString() {
        return "DangerZoneWifiPoint: [" + ssid + "," + bssid + "," + capabilities + "," + id + ",elevated=" + elevatedCount + ",critical=" + criticalCount + " lastAttack=" + getLastAttackDate() + "]";
    }
}
