/*
 * Returns any string given to it unchanged, through either method, null included.
 */
package com.rendato.product.primemobile.ui.component.imagecomponent;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class ActionNames {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
