package com.rendato.product.mobile.utils;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class CommonStrings {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
