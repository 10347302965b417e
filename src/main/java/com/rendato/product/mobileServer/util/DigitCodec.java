/*
 * Converts between digit strings, byte arrays and hex text.
 */
package com.rendato.product.mobileServer.util;

import com.rendato.product.mobileServer.MobileServerException;

public class DigitCodec {
  /**
   * Appends each byte's decimal value, so {1, 0, 7} gives "107". Values outside 0..9 add several
   * characters.
   */
  public static String bytesToDigits(byte[] digits) {
    String str = "";
    int ix = 0;
    for ( ; ix < digits.length; ix++) {
      str = new StringBuffer().insert(0, str).append(digits[ix]).toString();
    }
    return str;
  }

  public static byte[] digitsToBytes(String digits) {
    byte[] bytes = new byte[digits.length()];
    for (int ix = 0; ix < digits.length(); ix++) {
      // Each character is parsed alone, so a non-digit throws NumberFormatException.
      String s = digits.substring(ix, ix + 1);
      bytes[ix] = (byte)Integer.parseInt(s);
    }
    return bytes;
  }

  public static byte[] splitToBytes(String text) {
    // The unscrambled constant is used as a regex, and each part must fit a byte.
    String[] parts = text.split(MobileServerException.unscramble(""));
    byte[] bytes = new byte[parts.length];
    for (int i = 0; i < parts.length; i++) {
      bytes[i] = Byte.parseByte(parts[i]);
    }
    return bytes;
  }

  public static String toHex(byte[] buffer) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < buffer.length; i++) {
      // Gives two lowercase digits per byte, so -1 gives "ff" and 10 gives "0a".
      int value = buffer[i] & 0xff;
      if (value < 16) {
        sb.append('0');
      }
      sb.append(Integer.toHexString(value));
    }
    return sb.toString();
  }
}
