/*
 * Answers a JSON command with the system memory snapshot from ActivityManager: available memory,
 * total memory and the low-memory threshold, each in bytes.
 */
package com.prinevia;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryInfoFunction implements JsonCommand {
	public final DeviceInfo deviceProperties;

	public MemoryInfoFunction(DeviceInfo deviceProperties) {
		this.deviceProperties = deviceProperties;
	}

	@Override
	public Object execute(JSONArray args) {
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		// The service is cast without a null check, so a missing activity service makes
		// getMemoryInfo throw NullPointerException.
		ActivityManager activityManager = (ActivityManager) this.deviceProperties.context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);

		JSONObject result = new JSONObject();
		try {
			result.put("available", memInfo.availMem);
			result.put("total", memInfo.totalMem);
			result.put("threshold", memInfo.threshold);
		}catch (JSONException jsonExcept){
			// put declares JSONException, so it is rethrown unchecked and execute needs no throws
			// clause.
			throw sneakyThrow(jsonExcept);
		}
		return result;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
