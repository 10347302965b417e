/*
 * Pairs an opened HttpURLConnection with the JsonArgReader whose command opened it; both fields
 * are fixed at construction.
 */
package com.prinevia;

import java.net.HttpURLConnection;

/**
 * A connection opened by an HTTP command, attached to its CommandContext.
 */
public class HttpConnectionInfo {
    public final JsonArgReader module;
    public final HttpURLConnection connection;

    public HttpConnectionInfo(JsonArgReader module, HttpURLConnection connection) {
        this.module = module;
        this.connection = connection;
    }
}
