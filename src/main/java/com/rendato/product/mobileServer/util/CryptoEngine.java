/*
 * Wraps Bouncy Castle RSA with PKCS#1 padding, Triple-DES in CBC mode with block padding, and
 * Base64. RSA keys come from an optional key pair given at construction. The char[]-password
 * Triple-DES methods build their key through DesKeyDeriver from the stored salt. The
 * byte[]-password methods use the password bytes themselves as the key. The String overloads go
 * through the byte[] variants and Base64-encode the ciphertext.
 */
package com.rendato.product.mobileServer.util;

import com.rendato.product.mobileServer.MobileServerException;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.util.encoders.Base64;

public class CryptoEngine {
  /* RSA */

  private RSAKeyParameters privateKey = null;
  /**
   * Both keys stay null when no key pair is given, and each RSA method then throws before building
   * a cipher.
   */
  private RSAKeyParameters publicKey = null;

  byte[] salt = null;

  public CryptoEngine(AsymmetricCipherKeyPair keyPair, byte[] salt) {
    this.salt = salt;
    // RSA keys
    if (keyPair != null) {
      // The cast fails with ClassCastException if the pair's private key is not a CRT key.
      privateKey = (RSAPrivateCrtKeyParameters) keyPair.getPrivate();
      publicKey = (RSAKeyParameters) keyPair.getPublic();
    }
  }

  /**
   * Encrypts a single block. PKCS#1 encoding limits input to the modulus size less 11 bytes. A
   * fresh cipher is built on each call.
   */
  public byte[] RSAEncrypt(byte[] inb) throws Exception {
    if (publicKey == null)
      throw new Exception(MobileServerException.unscramble(""));
    RSAEngine engine = new RSAEngine();
    AsymmetricBlockCipher cipher = new PKCS1Encoding(engine);
    cipher.init(true, publicKey);
    return cipher.processBlock(inb, 0, inb.length);
  }

  public byte[] RSADecrypt(byte[] encryptedData) throws Exception {
    if (privateKey == null)
      throw new Exception(MobileServerException.unscramble(""));
    RSAEngine engine = new RSAEngine();
    AsymmetricBlockCipher cipher = new PKCS1Encoding(engine);
    cipher.init(false, privateKey);
    return cipher.processBlock(encryptedData, 0, encryptedData.length);
  }




  /* DES-EDE */

  public byte[] DESedePasswdEncrypt(byte clearData[], char[] password) {
    // Key derivation takes the stored salt and the password. Decryption must go through the char[]
    // overload with the same pair.
    DESedeParameters param = DesKeyDeriver.deriveKey(salt, password);
    BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
    byte[] buf = null;
    try {
      cipher.init(true, param);
      // getOutputSize gives the padded length up front. With the 8-byte block, a 10-byte input
      // encrypts to 16 bytes. The buffer is trimmed only if doFinal reports fewer bytes.
      int fullLength = cipher.getOutputSize(clearData.length);
      buf = new byte[fullLength];
      int dec = cipher.processBytes(clearData, 0, clearData.length, buf, 0);
      dec += cipher.doFinal(buf, dec);
      if (dec != fullLength) {
        byte[] realbuf = new byte[dec];
        System.arraycopy(buf, 0, realbuf, 0, dec);
        buf = realbuf;
      }
    }
    catch (CryptoException e) {
      // A CryptoException is not rethrown. The bytes of the unscrambled constant are returned in
      // place of ciphertext.
      buf = new String(MobileServerException.unscramble("")).getBytes();
    }
    return buf;
  }

  public byte[] DESedePasswdDecrypt(byte encryptedData[], char[] password) throws Exception {
    DESedeParameters param = DesKeyDeriver.deriveKey(salt, password);
    BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
    byte[] buf = null;
    try {
      cipher.init(false, param);
      // When decrypting, the ciphertext length is only an upper bound. For example, 16 cipher
      // bytes holding 11 plain bytes leave dec at 11 once padding is stripped, and the buffer is
      // cut to that.
      int fullLength = cipher.getOutputSize(encryptedData.length);
      buf = new byte[fullLength];
      int dec = cipher.processBytes(encryptedData, 0, encryptedData.length, buf, 0);
      dec += cipher.doFinal(buf, dec);
      if (dec != fullLength) {
        byte[] realbuf = new byte[dec];
        System.arraycopy(buf, 0, realbuf, 0, dec);
        buf = realbuf;
      }
    }
    catch (CryptoException e) {
      // Padding and block errors surface as a plain Exception that carries only the library
      // message.
      throw new Exception(e.getMessage());
    }
    return buf;
  }

  public static String base64Encode(byte[] bytes) {
    return new String(Base64.encode(bytes));
  }

  public static String base64Encode(byte[] bytes, int offset, int length) {
    return new String(Base64.encode(bytes, offset, length));
  }

  public static byte[] base64Decode(String msg) {
    return Base64.decode(msg);
  }

  /**
   * Base64-decodes the input and uses the password's default-charset bytes directly as the key,
   * not the salted derivation. Those bytes must number 16 or 24.
   */
  public String DESedePasswdDecrypt(String data, String password) throws Exception {
    return new String(DESedePasswdDecrypt(base64Decode(data), password.getBytes()));
  }

  public String DESedePasswdEncrypt(String data, String password) {
    return base64Encode(DESedePasswdEncrypt(data.getBytes(), password.getBytes()));
  }

  public byte[] DESedePasswdEncrypt(byte clearData[], byte[] password) {
    // setOddParity adjusts the caller's array in place before it becomes the key. DESedeParameters
    // rejects keys other than 16 or 24 bytes.
    DESedeParameters.setOddParity(password);
    DESedeParameters param = new DESedeParameters(password);
    BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
    byte[] buf = null;
    try {
      cipher.init(true, param);
      int fullLength = cipher.getOutputSize(clearData.length);
      buf = new byte[fullLength];
      int dec = cipher.processBytes(clearData, 0, clearData.length, buf, 0);
      dec += cipher.doFinal(buf, dec);
      if (dec != fullLength) {
        byte[] realbuf = new byte[dec];
        System.arraycopy(buf, 0, realbuf, 0, dec);
        buf = realbuf;
      }
    }
    catch (CryptoException e) {
      // On a CryptoException the stack trace is printed and the bytes of the unscrambled constant
      // are returned instead of ciphertext.
      buf = new String(MobileServerException.unscramble("")).getBytes();
      e.printStackTrace();
    }
    return buf;
  }

  public byte[] DESedePasswdDecrypt(byte encryptedData[], byte[] password) throws Exception {
    // Applies the same in-place parity change and key-size rule as the byte[] encrypt. Because DES
    // ignores parity bits, the key bytes must match the encrypting ones apart from parity.
    DESedeParameters.setOddParity(password);
    DESedeParameters param = new DESedeParameters(password);
    BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
    byte[] buf = null;
    try {
      cipher.init(false, param);
      int fullLength = cipher.getOutputSize(encryptedData.length);
      buf = new byte[fullLength];
      int dec = cipher.processBytes(encryptedData, 0, encryptedData.length, buf, 0);
      dec += cipher.doFinal(buf, dec);
      if (dec != fullLength) {
        byte[] realbuf = new byte[dec];
        System.arraycopy(buf, 0, realbuf, 0, dec);
        buf = realbuf;
      }
    }
    catch (CryptoException e) {
      throw new Exception(e.getMessage());
    }
    return buf;
  }
}
