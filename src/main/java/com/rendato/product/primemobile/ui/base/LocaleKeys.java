/*
 * decodeString returns the string it is given unchanged, null included.
 */
package com.rendato.product.primemobile.ui.base;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class LocaleKeys {
    public static String decodeString(String s) {
        return s;
    }
}
