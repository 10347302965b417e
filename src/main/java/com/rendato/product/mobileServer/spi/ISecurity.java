package com.rendato.product.mobileServer.spi;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Security interface.
 *
 */
public interface ISecurity {
  public byte[] generateRandomData(int sps1, byte[] sp2, int sp3);
  public String encrypt(String sp1);
  public String decrypt(String sp1);
  public String hash(String sp1) throws UnsupportedEncodingException, NoSuchAlgorithmException;
}
