/*
 * Two static identity functions; decode and decodeString both return their argument, with no state
 * or checks.
 */
package com.rendato.product.primemobile.common.bitmap.displayingbitmaps.util;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class ImageKeys {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
