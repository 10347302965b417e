/*
 * Reorders a string's characters with a permutation seeded from three hashed texts and a seed
 * table. The forward direction gathers by the permutation and the backward direction scatters, so
 * the same arguments undo a forward shuffle.
 */
package com.rendato.product.mobileServer.util;

import java.util.Random;

public class ShuffleEngine {
  public static String shuffle(String data, boolean forward, String text0, String text1, String text2, byte[] seed) {
    int length = data.length();
    byte[] shuffledData = new byte[length];
    int[] mixTable = buildPermutation(length, text0, text1, text2, seed);
    int i = 0;
    if (forward) {
      for ( ; i < length; i++) {
        // Each char is narrowed to its low 8 bits, and the bytes are decoded with the platform
        // charset.
        shuffledData[i] = (byte)data.charAt(mixTable[i]);
      }
    } else {
      for ( ; i < length; i++) {
        shuffledData[mixTable[i]] = (byte)data.charAt(i);
      }
    }
    return new String(shuffledData);
  }

  private static int[] buildPermutation(int length, String text0, String text1, String text2, byte[] seed) {
    String hash0 = Hasher.invokeHasher(0, text0);
    String hash1 = Hasher.invokeHasher(1, text1);
    String hash2 = Hasher.invokeHasher(2, text2);
    int value = Integer.parseInt(hash0) + Integer.parseInt(hash1) + Integer.parseInt(hash2);
    // A seeded java.util.Random repeats its sequence, so equal inputs rebuild the same
    // permutation. Each hash must parse as an int, and the sum wraps on overflow.
    Random random = new Random(value);
    int[] weights = new int[length];
    int i = 0;
    for ( ; i < length; i++) {
      // After the sign flip the index is 0..250, so the seed needs 251 bytes and the weights fall
      // in 0..128.
      int seedIndex = random.nextInt() % 251;
      if (seedIndex < 0) {
        seedIndex = -seedIndex;
      }
      weights[i] = seed[seedIndex];
      if (weights[i] < 0) {
        weights[i] = -weights[i];
      }
    }
    int[] positions = new int[length];
    int minIndex = 0;
    // each rank goes to the position holding the smallest remaining value
    for (int rank = 0; rank < length; rank++) {
      // Ties go to the lowest index: weights {5, 2, 5} give positions {1, 0, 2}.
      int min = Integer.MAX_VALUE;
      for (int j = 0; j < length; j++) {
        if (weights[j] < min) {
          min = weights[j];
          minIndex = j;
        }
      }
      positions[minIndex] = rank;
      weights[minIndex] = Integer.MAX_VALUE;
    }
    return positions;
  }
}
