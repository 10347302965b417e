package com.rendato.product.security;

import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.mobile.utils.CryptoConstants;
import com.rendato.product.mobileServer.util.CryptoEngine;
import com.google.zxing.client.android.camera.open.sc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 * Shared cipher helpers for configuration data and strings.
 */
public class ConfigCipher {
    private static final int CIPHER_ROUNDS = 2;

    /** Empty IV. */
    public static final byte[] EMPTY_IV = {};

    /** Shared crypto engine instance (lazily initialized). */
    public static CryptoEngine engine = null;

    /** Primary secret key (byte[] form). */
    public static byte[] secretKey;

    /**
     * Derives a key spec from the digest of the passphrase bytes,
     * truncated to 16 bytes.
     */
    public static SecretKeySpec deriveAesKey(byte[] passphrase) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(sc.cA(""));
        md.update(passphrase, 0, passphrase.length);
        byte[] keyBytes = md.digest();
        // Truncate to 16 bytes
        if (keyBytes.length > 16) {
            keyBytes = java.util.Arrays.copyOfRange(keyBytes, 0, 16);
        }
        return new SecretKeySpec(keyBytes, SecurityMessages.xorDecode(""));
    }

    public static CryptoEngine getEngine() {
        if (engine == null) {
            engine = new CryptoEngine(null, secretKey);
        }
        return engine;
    }

    /**
     * Encrypts twice with the key, then twice with the reversed key,
     * and Base64-encodes the result.
     * Operates on key bytes directly (no String conversion).
     */
    public static String encryptString(String plain) {
        try {
            byte[] keyBytes = java.util.Arrays.copyOf(secretKey, secretKey.length);
            CryptoEngine enc = new CryptoEngine(null, keyBytes);
            byte[] data = plain.getBytes();
            int r = 0;
            while (r++ < CIPHER_ROUNDS) {
                data = enc.DESedePasswdEncrypt(data, keyBytes);
            }
            // Mirror key
            byte[] mirrorKey = new byte[keyBytes.length];
            for (int j = 0; j < keyBytes.length; j++) {
                mirrorKey[keyBytes.length - 1 - j] = keyBytes[j];
            }
            r = 0;
            while (r++ < CIPHER_ROUNDS) {
                data = enc.DESedePasswdEncrypt(data, mirrorKey);
            }
            return new String(Base64.encode(data));
        } catch (Exception e) {
            return plain;
        }
    }

    /**
     * Decrypts Base64 text with a key derived from CryptoConstants.basePath.
     */
    public static String decryptAes(String cipherText) {
        try {
            byte[] p = CryptoConstants.basePath.getBytes();
            byte[] encrypted = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);

            Cipher aesCipher = Cipher.getInstance(SecurityMessages.xorDecode(""));
            aesCipher.init(Cipher.DECRYPT_MODE, deriveAesKey(p), new IvParameterSpec(EMPTY_IV));
            byte[] decrypted = aesCipher.doFinal(encrypted);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return cipherText;
        }
    }

    /**
     * Reverses encryptString: decrypts twice with the reversed key,
     * then twice with the key.
     */
    public static String decryptString(String encoded) {
        try {
            byte[] keyBytes = java.util.Arrays.copyOf(secretKey, secretKey.length);
            CryptoEngine dec = new CryptoEngine(null, keyBytes);
            byte[] mirrorKey = new byte[keyBytes.length];
            for (int j = 0; j < keyBytes.length; j++) {
                mirrorKey[keyBytes.length - 1 - j] = keyBytes[j];
            }
            byte[] data = Base64.decode(encoded);
            int r = 0;
            while (r++ < CIPHER_ROUNDS) {
                data = dec.DESedePasswdDecrypt(data, mirrorKey);
            }
            r = 0;
            while (r++ < CIPHER_ROUNDS) {
                data = dec.DESedePasswdDecrypt(data, keyBytes);
            }
            return new String(data);
        } catch (Exception e) {
            return encoded;
        }
    }

    /**
     * Encrypts with a key derived from CryptoConstants.basePath and Base64-encodes the result.
     */
    public static byte[] encryptBytes(byte[] plainData) {
        try {
            byte[] p = CryptoConstants.basePath.getBytes();
            Cipher aesCipher = Cipher.getInstance(sc.cA(""));
            SecretKeySpec secret = deriveAesKey(p);

            aesCipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(EMPTY_IV));
            plainData = Base64.encode(aesCipher.doFinal(plainData));
        } catch (Exception err) {
        }
        return plainData;
    }

    /**
     * Encrypts with a key derived from ConfigCipher.secretKey and Base64-encodes the result.
     */
    public static byte[] encryptWithKey(byte[] plainData) {
        try {
            byte[] p = secretKey;
            Cipher aesCipher = Cipher.getInstance(SecurityMessages.xorDecode(""));
            SecretKeySpec secret = deriveAesKey(p);

            aesCipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(EMPTY_IV));
            plainData = Base64.encode(aesCipher.doFinal(plainData));
        } catch (Exception err) {
        }
        return plainData;
    }

    /**
     * Encrypts the text through SecureActivation with ConfigCipher.secretKey as a string.
     */
    public static String encryptWithKeyString(String plainData) {
        return SecureActivation.encryptToString(plainData,new String(secretKey));
    }
}
