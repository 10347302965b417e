/*
 * Answers a JSON command with the string form of the class loader that loaded DeviceInfo.
 */
package com.prinevia;

import java.util.Objects;

import org.json.JSONArray;

public class ClassLoaderFunction implements JsonCommand{

	public final DeviceInfo deviceProperties;

	public ClassLoaderFunction(DeviceInfo deviceProperties) {
		this.deviceProperties = deviceProperties;
	}

	@Override
	public Object execute(JSONArray args) {
		// requireNonNull throws NullPointerException if getClassLoader reports null, which it does
		// for classes of the bootstrap loader.
		return Objects.requireNonNull(DeviceInfo.class.getClassLoader()).toString();
	}
}
