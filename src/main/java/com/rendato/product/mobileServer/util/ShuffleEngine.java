package com.rendato.product.mobileServer.util;

import java.util.Random;

public class ShuffleEngine {
  public static String shuffle(String sp1, boolean sp2, String sp3, String sp4, String sp5, byte[] bp6) {
    int jp1 = sp1.length();
    byte[] shuffledData = new byte[jp1];
    int[] mixTable = buildPermutation(jp1, sp3, sp4, sp5, bp6);
    int iv = 0;
    if (sp2) {
      for ( ; iv < jp1; iv++) {
        shuffledData[iv] = (byte)sp1.charAt(mixTable[iv]);
      }
    } else {
      for ( ; iv < jp1; iv++) {
        shuffledData[mixTable[iv]] = (byte)sp1.charAt(iv);
      }
    }
    return new String(shuffledData);
  }

  private static int[] buildPermutation(int sp1, String sp2, String sp3, String sp4, byte[] bp5) {
    String sl1 = Hasher.invokeHasher(0, sp2);
    String sl2 = Hasher.invokeHasher(1, sp3);
    String sl3 = Hasher.invokeHasher(2, sp4);
    int value = Integer.parseInt(sl1) + Integer.parseInt(sl2) + Integer.parseInt(sl3);
    Random rg = new Random(value);
    int[] jv = new int[sp1];
    int jl1 = 0;
    for ( ; jl1 < sp1; jl1++) {
      int jl2 = rg.nextInt() % 251;
      if (jl2 < 0) {
        jl2 = -jl2;
      }
      jv[jl1] = bp5[jl2];
      if (jv[jl1] < 0) {
        jv[jl1] = -jv[jl1];
      }
    }
    int[] positions = new int[sp1];
    int minIndex = 0;
    // each rank goes to the position holding the smallest remaining value
    for (int rank = 0; rank < sp1; rank++) {
      int jl2 = Integer.MAX_VALUE;
      for (int jp = 0; jp < sp1; jp++) {
        if (jv[jp] < jl2) {
          jl2 = jv[jp];
          minIndex = jp;
        }
      }
      positions[minIndex] = rank;
      jv[minIndex] = Integer.MAX_VALUE;
    }
    return positions;
  }
}
