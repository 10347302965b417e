/*
 * Returns its argument unchanged, null included.
 */
package com.rendato.product.primemobile.ui.page;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
