package com.prinevia.zdetection.api.v1.dangerzone;

/**
 * Requests the danger zone points of a region.
 */
public interface DangerZoneController {
    void getPointsByBounds(DangerZoneLocation dangerZoneLocation1, DangerZoneLocation dangerZoneLocation2, DangerZoneRequestListener dangerZoneRequestListener);
}
