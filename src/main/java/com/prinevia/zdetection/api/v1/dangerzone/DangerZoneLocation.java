package com.prinevia.zdetection.api.v1.dangerzone;

/**
 * A corner of the region that danger zone points are requested for.
 */
public class DangerZoneLocation {
    public final double latitude;
    public final double longitude;

    public DangerZoneLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
