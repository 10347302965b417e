/*
 * Builds the 100-entry table from a salt and key. Each of ten rows is a permutation of 0..9,
 * stored so that entry col*10 + row holds that row's digit at col.
 */
package com.rendato.product.mobileServer.util;

public class CyclicTable {
  public static final byte[] shifts = {1, 2, 2, 3};

  public static byte[] buildTable(byte[] salt, byte[] key) {
    byte t[][] = new byte[10][10];
    byte target[] = new byte[100];
    // Salt is read cyclically from key[5] mod 100 and wraps at 256, so it needs 256 bytes. A salt
    // byte mod 10 already in the row is skipped.
    int saltIndex = CyclicOps.unsignedMod(key[5], 100);
    int count = 0;
    boolean valid = true;
    for (int row = 0; row < 10; row++) {
      for (int col = 0; col < 10; col++) {
        if ((count < 256) && (col < 9)) {
          while (true) {
            valid = true;
            for (int k = 0; k < col; k++) {
              int val = CyclicOps.unsignedMod(salt[saltIndex], 10);
              if (val == t[row][k]) {
                valid = false;
                break;
              }
            }
            if (valid) {
              break;
            }
            saltIndex = (saltIndex + 1) % 256;
            count++;
          }
          t[row][col] = (byte)CyclicOps.unsignedMod(salt[saltIndex], 10);
          saltIndex = (saltIndex + 1) % 256;
          count++;
        } else {
          // Column 9, or any column once 256 salt reads are used, takes the smallest digit missing
          // from the row.
          t[row][col] = smallestMissing(t[row], col);
        }
      }
    }
    int n = 0;
    for (int col = 0; col < 10; col++) {
      for (int row = 0; row < 10; row++) {
        target[n++] = t[row][col];
      }
    }
    return target;
  }

  /**
   * For {0, 1, 3} the candidate moves from 0 to 1 to 2, and 2 is returned.
   */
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
