/*
 * A single static, process-wide slot that holds one pending push message as text.
 */
package com.renralor.firebase;

/**
 * Holds the push message of a notification tapped before JavaScript was ready, until
 * PrimeCore.onLoad hands it on.
 */
public class PushIntentService {
    public static String pushMessage;
}
