/*
 * Single-method callback that receives a JSONObject and may throw any exception.
 */
package com.rendato.product.primemobile.common;

import org.json.custom.JSONObject;

/**
 * Callback to JSON.
 * 
 */
public interface JsonCallback {

	void accept(JSONObject json) throws Exception;
}
