package com.rendato.product.primemobile.common.utils;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class TokenWithFingerprint {
    public static String decode(String s) {
        return s;
    }
}
