/*
 * Answers a JSON command with one object of device identity values: product name, model, OS
 * release, manufacturer, Bluetooth name, serial, security patch and network operator. Each value
 * but the operator is read through DeviceInfo.getSystemProperty, and the operator comes from
 * TelephonyManager through the same object's context. Any throwable raised while building the
 * object is rethrown unchanged, without being declared.
 */
package com.prinevia;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoFunction implements JsonCommand {
	public final DeviceInfo deviceProperties;

	public DeviceInfoFunction(DeviceInfo deviceProperties) {
		this.deviceProperties = deviceProperties;
	}

	@Override
	public Object execute(JSONArray args) {
		try {
			JSONObject result = new JSONObject();
			result.put("devicename", deviceProperties.getSystemProperty("ro.product.name"));
			// The model is lowercased, stripped of characters other than word characters,
			// whitespace and dots, and each whitespace run becomes one underscore; for example
			// "Pixel 7 (Pro)" becomes "pixel_7_pro".
			result.put("devicemodel",
					deviceProperties.getSystemProperty("ro.product.model").toLowerCase(Locale.US).replaceAll("[^0-9-_\\d\\w\\s.]", "")
					.replaceAll("\\s+", "_"));
			result.put("deviceversion", deviceProperties.getSystemProperty("ro.build.version.release"));
			// The manufacturer goes through the same normalization as the model.
			result.put("devicemanufacturer",
					deviceProperties.getSystemProperty("ro.product.manufacturer").toLowerCase(Locale.US).replaceAll("[^0-9-_\\d\\w\\s.]", "")
					.replaceAll("\\s+", "_"));
			result.put("devicebtname", deviceProperties.getSystemProperty("net.bt.name"));
			result.put("deviceserial", deviceProperties.getSystemProperty("ro.serialno"));
			// Dashes are removed from the patch level, so a value shaped YYYY-MM-DD becomes
			// YYYYMMDD.
			result.put("devicepatch", deviceProperties.getSystemProperty("ro.build.version.security_patch").replace("-", ""));
			// The service is cast without a null check, so a missing telephony service throws here
			// and is rethrown by the catch below.
			result.put("networkoperator", ((TelephonyManager) deviceProperties.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
			return result;
		} catch (Throwable e) {
			// JSON and reflection failures leave the method unchecked.
			throw sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable propagates as it is and
		// the return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
