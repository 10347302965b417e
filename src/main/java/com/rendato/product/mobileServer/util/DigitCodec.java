package com.rendato.product.mobileServer.util;

import com.rendato.product.mobileServer.MobileServerException;

public class DigitCodec {
  public static String bytesToDigits(byte[] bp1) {
    String str = "";
    int ix = 0;
    for ( ; ix < bp1.length; ix++) {
      str = new StringBuffer().insert(0, str).append(bp1[ix]).toString();
    }
    return str;
  }

  public static byte[] digitsToBytes(String sp1) {
    byte[] bytes = new byte[sp1.length()];
    for (int ix = 0; ix < sp1.length(); ix++) {
      String s = sp1.substring(ix, ix + 1);
      bytes[ix] = (byte)Integer.parseInt(s);
    }
    return bytes;
  }

  public static byte[] splitToBytes(String sp1) {
    String[] str = sp1.split(MobileServerException.unscramble(""));
    byte[] mem = new byte[str.length];
    for (int jt = 0; jt < str.length; jt++) {
      mem[jt] = Byte.parseByte(str[jt]);
    }
    return mem;
  }

  public static String toHex(byte[] buffer) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < buffer.length; i++) {
      int l = (int) buffer[i] & 0xff;
      if (l < 16) {
        sb.append('0');
      }
      sb.append(Integer.toHexString(l));
    }
    return sb.toString();
  }
}
