/*
 * A Runnable that removes a location listener from a LocationManager when it runs; the
 * ContextBridge argument is not stored.
 */
package com.prinevia;

import android.location.LocationListener;
import android.location.LocationManager;

public class LocationUpdateRemover implements Runnable {

	public final LocationManager locationManager;
	public final LocationListener listener;

	public LocationUpdateRemover(ContextBridge context, LocationManager locationManager, LocationListener listener){
		this.locationManager = locationManager;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			// Errors are swallowed so a failed removal does not end the thread that runs this;
			// RuntimeExceptions still propagate.
			locationManager.removeUpdates(listener);
		}catch (Error ignored){}
	}
}
