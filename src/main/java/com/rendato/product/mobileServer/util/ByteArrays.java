/*
 * Static byte-array helpers that split an array into halves, join two arrays and parse hex text
 * into bytes; the cyclic engine uses them to split and rejoin its digit arrays.
 */
package com.rendato.product.mobileServer.util;

import com.rendato.product.mobileServer.MobileServerException;

public class ByteArrays {
  public static final byte ONE = 1;
  public static final byte ZERO = 0;

  public ByteArrays() {
  }

  /**
   * Side ZERO copies the first length/2 bytes and side ONE the last ones. For odd lengths the
   * right half takes the middle byte, so length 5 gives bytes 0..1 and 2..4. Any other side yields
   * a zero-filled array of length/2.
   */
  public static byte[] half(byte[] source, int side) {
    int split = source.length / 2;
    if (source.length % 2 != 0) {
      if (side == ZERO) {
        split = source.length / 2;
      } else {
        if (side == ONE) {
          split = (source.length + 1) / 2;
        }
      }
    }
    byte[] data = new byte[split];
    int i = 0;
    if (side == ZERO) {
      for ( ; i < split; i++) {
        data[i] = source[i];
      }
    } else
      if (side == ONE) {
        for ( ; i < split; i++) {
          data[i] = source[i + source.length - split];
        }
      }
    return data;
  }

  public static byte[] concat(byte[] first, byte[] second) {
    int length = first.length + second.length;
    byte[] data = new byte[length];
    for (int ix = 0; ix < first.length; ix++) {
      data[ix] = first[ix];
    }
    for (int ix = first.length; ix < length; ix++) {
      data[ix] = second[ix - first.length];
    }
    return data;
  }

  /**
   * Odd-length input is first prefixed with the unscrambled constant. Each character pair then
   * forms one byte, high digit first, so "1F" gives 31.
   */
  public static byte[] hexToBytes(String hex) {
    String s = hex;
    if (hex.length() % 2 != 0) {
      s = new StringBuffer().insert(0, MobileServerException.unscramble("")).append(hex).toString();
    }
    byte[] b = new byte[s.length() / 2];
    int ix = 0;
    while (ix < s.length()) {
      b[ix / 2] = (byte) (hexDigitValue(s.charAt(ix)) << 4 | hexDigitValue(s.charAt(ix + 1)));
      ix += 2;
    }
    return b;
  }

  /**
   * Characters outside 0-9, a-f and A-F map to 0 rather than failing.
   */
  private static int hexDigitValue(char digit) {
    if ((digit >= 'A' && digit <= 'F') || (digit >= 'a' && digit <= 'f')) {
      switch (digit) {
        case 'a':
        case 'A': return 10;
        case 'b':
        case 'B': return 11;
        case 'c':
        case 'C': return 12;
        case 'd':
        case 'D': return 13;
        case 'e':
        case 'E': return 14;
        case 'f':
        case 'F': return 15;
      }
    }
    if (digit >= '0' && digit <= '9') {
      return Integer.parseInt("" + digit);
    }
    return 0;
  }
}
