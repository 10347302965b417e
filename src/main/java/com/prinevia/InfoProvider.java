/*
 * Contract for a provider that reports a string and turns a context and JSON options into a JSON
 * object.
 */
package com.prinevia;

import android.content.Context;

import org.json.JSONObject;

public interface InfoProvider {
	String a();
	JSONObject a(Context context, JSONObject options);
}
