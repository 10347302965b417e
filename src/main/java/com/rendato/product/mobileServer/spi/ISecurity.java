/*
 * Declares a security provider: random bytes into a caller buffer at an offset, string encryption,
 * decryption and hashing.
 */
package com.rendato.product.mobileServer.spi;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Security interface.
 *
 */
public interface ISecurity {
  public byte[] generateRandomData(int length, byte[] buffer, int offset);
  public String encrypt(String data);
  public String decrypt(String data);
  public String hash(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException;
}
