/*
 * Returns whatever string it is given, untouched, from one static method.
 */
package com.google.zxing.client.android.history;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class hc {
    public static String Ab(String s) {
        return s;
    }
}
