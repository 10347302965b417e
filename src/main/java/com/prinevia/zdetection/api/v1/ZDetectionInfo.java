/*
 * Read-only view of the detection set-up: most values, dates and the database revision included,
 * come back as strings, the phishing settings as an on/off flag and a float threshold, and the
 * local VPN's custom DNS settings as a list of string-keyed maps.
 */
package com.prinevia.zdetection.api.v1;

import java.util.List;
import java.util.Map;

/**
 * Details of the detection set-up: the server, the customer, the licence, the device and the dates
 * of the data the engine downloads.
 */
public interface ZDetectionInfo {

    String phishingClassifierDownloadDate();

    String phishingDBDate();

    String whitelistCertsDate();

    String accessControlListDownloadDate();

    String privacyPolicyDate();

    String threatPolicyDate();

    String phishingDBRevisionNumber();

    String serverName();

    boolean phishingClassifierEnabled();

    float phishingThreshold();

    String mdmID();

    String customerName();

    String license();

    String deviceID();

    String accessPointDownloadDate();

    String z9DownloadDate();

    List<Map<String, Object>> localVPNCustomDNSSettings();
}
