/*
 * Callers pass strings through the static method and get them unchanged.
 */
package com.google.zxing.client.android;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class aj {
    public static String bA(String s) {
        return s;
    }
}
