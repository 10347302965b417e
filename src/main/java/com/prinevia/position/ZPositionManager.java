package com.prinevia.position;

import android.content.Context;

import java.util.List;

/**
 * ZPositionManager provides access to the location services of the device.
 */
public abstract class ZPositionManager {
    /**
     * Gets the best enabled location provider
     *
     * @return Provider name
     */
    public abstract String getBestProvider();

    /**
     * Gets the last known position from a provider
     *
     * @param provider Position provider
     * @return ZPosition
     */
    public abstract ZPosition getLastKnownPosition(String provider);

    /**
     * Gets all enabled providers names
     *
     * @return List of providers names
     */
    public abstract List<String> getProviders();

    /**
     * Get the address from a Position
     *
     * @param context  Android context
     * @param position ZPosition
     * @return ZAddress
     */
    public abstract ZAddress getZAddress(Context context, ZPosition position);

    /**
     * Request a single update of the users location
     *
     * @param listener ZPositionListener
     */
    public abstract void requestSingleUpdate(ZPositionListener listener);

    /**
     * Request updates of the users location
     *
     * @param listener        ZPositionListener
     * @param minTimeDuration Min time between updates (in milliseconds)
     * @param minDistance     Min Distance (in meters) between updates
     * @return true if the location updates were requested
     */
    public abstract boolean requestUpdates(ZPositionListener listener, long minTimeDuration, float minDistance);

    /**
     * Checks to see if the users has turned off their location for all apps.
     *
     * @return False if location is disabled
     */
    public abstract boolean isLocationEnabled();

    /**
     * Removes all position updates associated with the position listener
     *
     * @param listener ZPositionListener
     */
    public abstract void removeUpdates(ZPositionListener listener);
}
