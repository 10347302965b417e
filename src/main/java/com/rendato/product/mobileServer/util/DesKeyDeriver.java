/*
 * Turns a password and salt into a three-key Triple DES key with PBKDF2 over HMAC-SHA1 and a fixed
 * iteration count; a single static call with no shared state.
 */
package com.rendato.product.mobileServer.util;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.DESedeParameters;

/**
 * Password-based 3DES keys.
 */
public class DesKeyDeriver {
  /**
   * Any change here changes every derived key, so data sealed with keys from the old count would
   * no longer open.
   */
  private static final int ITERATIONS = 1000;

  /** A 24-byte 3DES key derived from the password and salt with PBKDF2 (HMAC-SHA1). */
  public static DESedeParameters deriveKey(byte[] salt, char[] password) {
    PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA1Digest());
    // The PKCS5 helper encodes the password characters as UTF-8 bytes.
    generator.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(password), salt, ITERATIONS);
    // 192 is a length in bits, the full key length of three-key DESede.
    return new DESedeParameters(((KeyParameter) generator.generateDerivedParameters(192)).getKey());
  }
}
