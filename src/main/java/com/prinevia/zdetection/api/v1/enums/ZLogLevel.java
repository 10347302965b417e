/*
 * Order matters: DebugLogger compares levels by declaration order, so WARNING ranks above DEBUG.
 */
package com.prinevia.zdetection.api.v1.enums;

/**
 * Levels of the SDK's event log.
 */
public enum ZLogLevel {
    DEBUG,
    WARNING
}
