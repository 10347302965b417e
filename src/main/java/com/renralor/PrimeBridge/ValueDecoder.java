/*
 * Turns an encoded "value" from JavaScript into text and settles the given promise exactly once,
 * either with that text or with the error.
 */
package com.renralor.PrimeBridge;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * Decodes a value for JavaScript: the "value" of the input, by the type of its encoding.
 */
public class ValueDecoder {

    /** Resolves the promise with the decoded text, or rejects it once when the type is unknown or the value can't be decoded. */
    public static void decode(String type, ReadableMap input, Promise promise) {
        String decoded;
        try {
            // The match is exact and case-sensitive, so "BASE64" or a null type is rejected like
            // any other unknown type.
            if (!"base64".equals(type)) {
                throw new IllegalArgumentException("Unknown type " + type);
            }
            // Malformed base64 makes Base64.decode throw, which lands in the catch and becomes a
            // rejection. The decoded bytes are read as UTF-8.
            decoded = new String(Base64.decode(input.getString("value"), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            promise.reject(e);
            return;
        }
        // The promise is resolved outside the try, so an exception thrown while resolving is never
        // turned into a second, rejecting settlement.
        promise.resolve(decoded);
    }
}
