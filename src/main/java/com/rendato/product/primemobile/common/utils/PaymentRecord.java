package com.rendato.product.primemobile.common.utils;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class PaymentRecord {
    public static String decodeString(String s) {
        return s;
    }
}
