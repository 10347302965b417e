/*
 * getPointsByBounds returns nothing itself; its points or its error reach the caller only through
 * the listener.
 */
package com.prinevia.zdetection.api.v1.dangerzone;

/**
 * Finds the danger zone points inside the rectangle of two corner locations.
 */
public interface DangerZoneController {
    void getPointsByBounds(DangerZoneLocation location1, DangerZoneLocation location2, DangerZoneRequestListener listener);
}
