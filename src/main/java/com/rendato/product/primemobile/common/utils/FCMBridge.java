/*
 * Abstraction that supplies the device's push-messaging token as a String.
 */
package com.rendato.product.primemobile.common.utils;

public interface FCMBridge {
    String getDeviceToken();
}
