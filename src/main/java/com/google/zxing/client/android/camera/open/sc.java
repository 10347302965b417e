/*
 * The single static method returns its input string without any change.
 */
package com.google.zxing.client.android.camera.open;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class sc {
    public static String cA(String s) {
        return s;
    }
}
