/*
 * Maps a variant number and a text to a decimal string through SHA-256; the same inputs always
 * give the same digits, and each variant gives unrelated digits.
 */
package com.rendato.product.mobileServer.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Decimal digests for the activation code and the shuffle seeds.
 */
public class Hasher {
  /**
   * The SHA-256 digest of the variant number (0 to 8) followed by the text, as a
   * non-negative decimal int taken from its first four bytes.
   */
  public static String invokeHasher(int variant, String text) {
    SHA256Digest digest = new SHA256Digest();
    byte[] input = text.getBytes(StandardCharsets.UTF_8);
    byte[] out = new byte[digest.getDigestSize()];
    // The variant byte goes in before the text; only its low eight bits count.
    digest.update((byte) variant);
    digest.update(input, 0, input.length);
    digest.doFinal(out, 0);
    // getInt reads the first four bytes big-endian; the mask clears the sign bit, so first bytes
    // 0x80000005 give "5", and the range is 0 to 2147483647.
    return Integer.toString(ByteBuffer.wrap(out).getInt() & Integer.MAX_VALUE);
  }
}
