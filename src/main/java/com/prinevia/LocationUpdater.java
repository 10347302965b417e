package com.prinevia;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.ConditionVariable;

import java.util.concurrent.TimeUnit;

/**
 * A Runnable that registers a listener for updates from one named provider. If registration throws
 * an Error or RuntimeException, it opens the shared latch so the thread waiting on it stops
 * blocking.
 */
public class LocationUpdater implements Runnable{

	public final LocationManager locationManager;
	public final String providerName;
	public final LocationListener listener;
	public final ConditionVariable latch;


	public LocationUpdater(ContextBridge context, LocationManager locationManager, String providerName, LocationListener listener, ConditionVariable latch){
		this.locationManager = locationManager;
		this.providerName = providerName;
		this.listener = listener;
		this.latch = latch;
	}

	@Override
	public void run() {
		try{
			// The updates are at most one every 600000 ms (ten minutes), and 500 is the minimum
			// distance in meters.
			locationManager.requestLocationUpdates(providerName , TimeUnit.MINUTES.toMillis(10), 500, listener);
		}catch (Error | RuntimeException ignored){
			latch.open();
		}
	}

}
