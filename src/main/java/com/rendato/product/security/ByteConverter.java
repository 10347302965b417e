/*
 * Hands the bytes to DigitCodec.toHex; for example, {0x0A, 0xFF} gives "0aff".
 */
package com.rendato.product.security;

import com.rendato.product.mobileServer.util.DigitCodec;

/**
 * Byte array conversions.
 */
public class ByteConverter {
    /** Lower-case hex of the bytes. */
    public static String byteToString(byte[] bytes) {
        return DigitCodec.toHex(bytes);
    }
}
