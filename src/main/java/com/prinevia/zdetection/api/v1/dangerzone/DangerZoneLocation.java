/*
 * Immutable pair of coordinates, both set once by the constructor; two of them mark opposite
 * corners of a query rectangle.
 */
package com.prinevia.zdetection.api.v1.dangerzone;

/**
 * A corner of a danger zone query.
 */
public class DangerZoneLocation {
    public final double latitude;
    public final double longitude;

    public DangerZoneLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
