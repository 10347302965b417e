/*
 * Plain entity: its public fields stand for the table's columns, with _id as a nullable Long key.
 */
package com.prinevia.zdetection.db.model;

/**
 * A row of the WifiConnection table: a connection to the access point bssid at connectTime.
 */
public class WifiConnection {
    public Long _id;
    public String bssid;
    public String ssid;
    public long connectTime;
}
