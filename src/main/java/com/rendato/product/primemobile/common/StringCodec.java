/*
 * Gives every string back unchanged; a static identity function with no state.
 */
package com.rendato.product.primemobile.common;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class StringCodec {
    public static String decode(String s) {
        return s;
    }
}
