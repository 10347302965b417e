/*
 * Holds raw bytes and turns them into a JSONObject on demand, using the charset name returned by
 * DialogHelper.decodeString.
 */
package com.rendato.product.mobile.utils;

import com.rendato.product.primemobile.nfc.util.DialogHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For parsing JSON data.
 */
public class JsonPayload {

	private byte[] data;

	public JsonPayload(final byte[] data) {
		this.data = data;
	}

	public JSONObject toJson() throws UnsupportedEncodingException, JSONException {
		// An unknown charset name throws UnsupportedEncodingException, and text that is not a JSON
		// object throws JSONException.
		final String jsonString = new String(data, DialogHelper.decodeString(""));
		final JSONObject result = new JSONObject(jsonString);
		return result;
	}


}
