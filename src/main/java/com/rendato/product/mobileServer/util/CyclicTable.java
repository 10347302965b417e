package com.rendato.product.mobileServer.util;

public class CyclicTable {
  public static final byte[] shifts = {1, 2, 2, 3};

  public static byte[] buildTable(byte[] salt, byte[] key) {
    byte t[][] = new byte[10][10];
    byte target[] = new byte[100];
    int sl2 = CyclicOps.unsignedMod(key[5], 100);
    int count = 0;
    boolean valid = true;
    for (int l1 = 0; l1 < 10; l1++) {
      for (int l2 = 0; l2 < 10; l2++) {
        if ((count < 256) && (l2 < 9)) {
          while (true) {
            valid = true;
            for (int k = 0; k < l2; k++) {
              int val = CyclicOps.unsignedMod(salt[sl2], 10);
              if (val == t[l1][k]) {
                valid = false;
                break;
              }
            }
            if (valid) {
              break;
            }
            sl2 = (sl2 + 1) % 256;
            count++;
          }
          t[l1][l2] = (byte)CyclicOps.unsignedMod(salt[sl2], 10);
          sl2 = (sl2 + 1) % 256;
          count++;
        } else {
          t[l1][l2] = smallestMissing(t[l1], l2);
        }
      }
    }
    int n = 0;
    for (int sl3 = 0; sl3 < 10; sl3++) {
      for (int l2 = 0; l2 < 10; l2++) {
        target[n++] = t[l2][sl3];
      }
    }
    return target;
  }

  private static byte smallestMissing(byte[] seq, int length) {
    byte cand = 0;
    for (int k = 0; k < length; k++) {
      if (cand == seq[k]) {
        cand++;
        cand = (byte)(cand % 10);
        // restart the scan at the first element
        k = -1;
      }
    }
    return cand;
  }
}
