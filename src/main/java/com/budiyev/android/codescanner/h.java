/*
 * Hands back the very string it receives, changing nothing at all.
 */
package com.budiyev.android.codescanner;

/**
 * Decoder of hidden strings: a pass-through that returns its argument.
 */
public class h {
    public static String a(String s) {
        return s;
    }
}
