/*
 * Contract for a service that answers a JSON request plus parameters with a JSON result.
 */
package com.rendato.product.primemobile.ui.spi;

import org.json.custom.JSONObject;

public interface INativeService {
    JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception;
}
