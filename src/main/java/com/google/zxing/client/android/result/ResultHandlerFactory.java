/*
 * Despite its name, only returns the given string back unchanged.
 */
package com.google.zxing.client.android.result;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class ResultHandlerFactory {
    public static String ib(String s) {
        return s;
    }
}
