package com.rendato.product.mobileServer.util;

import com.rendato.product.mobileServer.MobileServerException;

public class ByteArrays {
  public static final byte ONE = 1;
  public static final byte ZERO = 0;

  public ByteArrays() {
  }

  public static byte[] half(byte[] sp1, int sp2) {
    int split = sp1.length / 2;
    if (sp1.length % 2 != 0) {
      if (sp2 == ZERO) {
        split = sp1.length / 2;
      } else {
        if (sp2 == ONE) {
          split = (sp1.length + 1) / 2;
        }
      }
    }
    byte[] data = new byte[split];
    int ax = 0;
    if (sp2 == ZERO) {
      for ( ; ax < split; ax++) {
        data[ax] = sp1[ax];
      }
    } else
      if (sp2 == ONE) {
        for ( ; ax < split; ax++) {
          data[ax] = sp1[ax + sp1.length - split];
        }
      }
    return data;
  }

  public static byte[] concat(byte[] sp1, byte[] sp2) {
    int length = sp1.length + sp2.length;
    byte[] data = new byte[length];
    for (int ix = 0; ix < sp1.length; ix++) {
      data[ix] = sp1[ix];
    }
    for (int ix = sp1.length; ix < length; ix++) {
      data[ix] = sp2[ix - sp1.length];
    }
    return data;
  }

  public static byte[] hexToBytes(String sp1) {
    String s = sp1;
    if (sp1.length() % 2 != 0) {
      s = new StringBuffer().insert(0, MobileServerException.unscramble("")).append(sp1).toString();
    }
    byte[] b = new byte[s.length() / 2];
    int ix = 0;
    while (ix < s.length()) {
      byte jc1 = (byte) (hexDigitValue(s.charAt(ix)) << 4 | hexDigitValue(s.charAt(ix + 1)));
      b[ix / 2] = jc1;
      ix += 2;
    }
    return b;
  }

  private static int hexDigitValue(char sp1) {
    if ((sp1 >= 'A' && sp1 <= 'F') || (sp1 >= 'a' && sp1 <= 'f')) {
      char jc1 = sp1;
      switch (jc1) {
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
    if (sp1 >= '0' && sp1 <= '9') {
      return Integer.parseInt("" + sp1);
    }
    return 0;
  }
}
