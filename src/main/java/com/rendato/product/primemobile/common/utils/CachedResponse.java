/*
 * Mutable holder that groups a file, its JSON form and its raw bytes, with package-private fields
 * and no logic.
 */
package com.rendato.product.primemobile.common.utils;

import java.io.File;

import org.json.custom.JSONObject;

class CachedResponse {
    File file;
    JSONObject json;
    byte[] data;

    CachedResponse() {
    }
}
