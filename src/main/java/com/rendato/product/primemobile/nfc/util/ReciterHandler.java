/*
 * Both decodeString and unmask return the string they are given unchanged, null included.
 */
package com.rendato.product.primemobile.nfc.util;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class ReciterHandler {
    public static String decodeString(String s) {
        return s;
    }

    public static String unmask(String s) {
        return s;
    }
}
