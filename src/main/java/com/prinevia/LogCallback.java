package com.prinevia;

/**
 * Handed to ZDD by the app; while one is set, ZDD forwards scan logs to the debug logger.
 */
public interface LogCallback {
}
