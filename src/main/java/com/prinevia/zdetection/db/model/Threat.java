/*
 * Database entity for one threat: its public fields match the table's columns, and it also
 * implements the API Threat interface. Most getters return the stored fields. The type and
 * category are derived from threatInternalId through ThreatType, and the severity is looked up in
 * the shared ThreatResponseManager on every call rather than stored. setMitigated changes both
 * this object and the provider row, which it finds by the threat's UUID.
 */
package com.prinevia.zdetection.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.prinevia.ColumnIndex;
import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.api.v1.enums.ThreatCategory;
import com.prinevia.zdetection.api.v1.enums.ThreatSeverity;
import com.prinevia.zdetection.db.contentprovider.ZDetectionProvider;
import com.prinevia.zdetection.internal.ZDetectionInternal;

/**
 * A row of the Threat table. threatInternalId holds the ThreatType value; the severity comes from
 * the ThreatResponseManager.
 */
public class Threat implements com.prinevia.zdetection.api.v1.Threat {

    public Long _id;
    /**
     * Unique, because setMitigated finds the row by this value alone; it must be set before
     * setMitigated is called.
     */
    @ColumnIndex(unique = true)
    public String threatUUID;
    public int threatInternalId;
    public long threatTime;
    public boolean mitigated;
    public boolean simulated;
    public String humanThreatName;
    public String humanThreatType;
    public String humanThreatSummary;
    public String alertText;
    public boolean alertVisible;
    public String moreInfoURL;
    public String ssid;
    public String malwareName;
    public String threatForensicJSON;

    /**
     * Marks the threat mitigated, in this object and in its provider row.
     */
    public void setMitigated(Context context) {
        // The field is set before the update, so this object reports mitigated even if no provider
        // row matches the UUID.
        mitigated = true;
        ContentValues values = new ContentValues();
        values.put("mitigated", true);
        // The row is addressed as the threats URI plus "/uuid/" plus the UUID, not by _id, so an
        // object that was never given its _id can still be updated.
        context.getContentResolver().update(Uri.parse(ZDetectionProvider.getContentUriThreats(context) + "/uuid/" + threatUUID),
                values, null, null);
    }

    @Override
    public String getThreatUUID() {
        return threatUUID;
    }

    @Override
    public ThreatType getThreatType() {
        // This reverses the getValue mapping used when a row is stored, as ZDetectionTester does.
        return ThreatType.getThreatType(threatInternalId);
    }

    @Override
    public ThreatCategory getThreatCategory() {
        return getThreatType().getThreatCategory();
    }

    @Override
    public ThreatSeverity getThreatSeverity() {
        // The severity is not stored, so it follows the current threat policy and can change after
        // the row was written.
        return ZDetectionInternal.getThreatResponseManager().getThreatResponse(threatInternalId).severity;
    }

    @Override
    public String getHumanThreatName() {
        return humanThreatName;
    }

    @Override
    public CharSequence getHumanThreatSummary() {
        // Returns "" rather than null, so callers can use the CharSequence without checking.
        return humanThreatSummary == null ? "" : humanThreatSummary;
    }

    @Override
    public String getHumanThreatType() {
        return humanThreatType;
    }

    @Override
    public String getSSID() {
        return ssid;
    }

    @Override
    public String getMalwareName() {
        return malwareName;
    }

    @Override
    public CharSequence getAlertText() {
        // Like the summary, a missing alert text comes back as "" rather than null.
        return alertText == null ? "" : alertText;
    }

    @Override
    public boolean isAlertVisible() {
        return alertVisible;
    }

    @Override
    public String getMoreInfoURL() {
        return moreInfoURL;
    }

    @Override
    public boolean isSimulated() {
        return simulated;
    }
}
