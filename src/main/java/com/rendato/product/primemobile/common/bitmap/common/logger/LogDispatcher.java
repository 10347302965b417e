package com.rendato.product.primemobile.common.bitmap.common.logger;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class LogDispatcher {
    public static String decode(String s) {
        return s;
    }
}
