/*
 * Returns any string passed to decodeString unchanged, null included.
 */
package com.rendato.product.primemobile.nfc.util;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class DialogHelper {
    public static String decodeString(String s) {
        return s;
    }
}
