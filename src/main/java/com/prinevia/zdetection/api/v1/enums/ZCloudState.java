/*
 * A single value, so every switch over this enum has only the DISCONNECTED case.
 */
package com.prinevia.zdetection.api.v1.enums;

/**
 * The link to the detection cloud. This build has no cloud client, so it stays DISCONNECTED.
 */
public enum ZCloudState {
    DISCONNECTED
}
