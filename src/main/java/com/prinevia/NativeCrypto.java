/*
 * Provides encryption helpers built on password-derived keys. deriveKeys turns a password and salt
 * into an AES key and an HMAC key held in a SecretKeyPair. encrypt uses that pair to produce a
 * KeyMaterial of ciphertext, IV and MAC, and KeyMaterial.toString writes those three parts as
 * Base64 text. The file also declares a SecureRandomSpi engine and a JCA Provider whose methods
 * are native, and each class calls Loader.l in its static initialiser.
 */
package com.prinevia;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import z9.Loader;
import z9.Value;

public class NativeCrypto {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    static {
        Loader.l(1149712876);
    }

    public static native void a();

    public static native SecretKeyPair a(String drmDeviceId, String userId);

    /**
     * Derives a 128-bit AES key and a 256-bit HMAC key from the password and salt with
     * PBKDF2-HMAC-SHA1 (10000 iterations).
     */
    public static SecretKeyPair deriveKeys(String password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 10000, 128 + 256);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
        // The requested 128 + 256 bits come to 48 bytes. Bytes 0 to 15 become the AES-128 key and
        // bytes 16 to 47 the 32-byte HMAC key, so the two keys never share bytes.
        return new SecretKeyPair(new SecretKeySpec(Arrays.copyOfRange(keyBytes, 0, 16), "AES"),
                new SecretKeySpec(Arrays.copyOfRange(keyBytes, 16, keyBytes.length), "HmacSHA256"));
    }

    /**
     * AES-CBC encrypts the UTF-8 text under a random IV and MACs the IV followed by the ciphertext
     * with HMAC-SHA256.
     */
    public static KeyMaterial encrypt(String plainText, SecretKeyPair keys) throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV on each call means encrypting the same text twice gives different output, so
        // the IV must travel with the ciphertext.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.encKey, new IvParameterSpec(iv));
        // PKCS5 padding always adds 1 to 16 bytes: 5 bytes of text give 16 bytes of ciphertext,
        // and exactly 16 bytes give 32.
        byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(keys.macKey);
        // A receiver that recomputes this MAC detects a change to either the IV or the ciphertext.
        // Note that the constructor takes the ciphertext first and the IV second.
        return new KeyMaterial(cipherText, iv, hmac.doFinal(KeyMaterial.concat(iv, cipherText)));
    }

    /**
     * Holds the encryption key and the MAC key produced by deriveKeys. Both fields are public and
     * can be replaced after construction.
     */
    public static class SecretKeyPair {

        public SecretKey encKey;
        public SecretKey macKey;

        static {
            Loader.l(-2047990999);
        }

        public SecretKeyPair(SecretKey enc, SecretKey mac) {
            this.encKey = enc;
            this.macKey = mac;
        }

        public native void a(SecretKey encKey);

        public native void b(SecretKey macKey);

        @Override
        public native int hashCode();

        @Override
        public native String toString();

        @Override
        public native boolean equals(Object other);
    }

    public static class KeyMaterial {

        public byte[] firstPart;
        public byte[] secondPart;
        public byte[] thirdPart;

        static {
            Loader.l(2094492473);
        }

        /**
         * The ciphertext, its IV and its MAC, in that order.
         */
        public KeyMaterial(byte[] cipherText, byte[] iv, byte[] mac) {
            this.firstPart = cipherText;
            this.secondPart = iv;
            this.thirdPart = mac;
        }

        /**
         * @return first followed by second
         */
        public static byte[] concat(byte[] first, byte[] second) {
            // copyOf sizes the result to both lengths, keeps first at the front and zero-fills the
            // tail, which arraycopy then overwrites. A 16-byte IV and 32-byte ciphertext give 48
            // bytes.
            byte[] both = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, both, first.length, second.length);
            return both;
        }

        @Override
        public native int hashCode();

        /**
         * "iv:mac:ciphertext", each part in Base64, as ProfileServer.decrypt reads it.
         */
        @Override
        public String toString() {
            // NO_WRAP keeps each part on one line, and ':' is not a Base64 character, so splitting
            // on it yields exactly three parts.
            return Base64.encodeToString(secondPart, Base64.NO_WRAP) + ":" + Base64.encodeToString(thirdPart, Base64.NO_WRAP)
                    + ":" + Base64.encodeToString(firstPart, Base64.NO_WRAP);
        }

        @Override
        public native boolean equals(Object other);
    }

    public static final class SecureRandomStore {

        static {
            Loader.l(1780471836);
            $z9$COI();
        }

        private static native void $z9$COI();

        public static native void a();

        public static native byte[] b();

        public static native void c();

        /**
         * SecureRandomSpi is the engine behind a SecureRandom, which forwards nextBytes, setSeed
         * and generateSeed to the three engine methods below.
         */
        public static class SecureRandomImpl extends SecureRandomSpi {

            public static final File seedFile = null;
            public static final Object lock = null;
            public static DataInputStream seedInput;
            public static OutputStream seedOutput;
            public boolean seeded;

            static {
                Loader.l(1163186703);
                $z9$COI();
            }

            private static native void $z9$COI();

            public native final DataInputStream a();

            public native final OutputStream b();

            @Override
            public native byte[] engineGenerateSeed(int numBytes);

            @Override
            public native void engineNextBytes(byte[] bytes);

            @Override
            public native void engineSetSeed(byte[] seed);
        }

        public static class SecureProvider extends Provider {

            static {
                Loader.l(-2082423139);
            }

            private static native Object[] $z9$Bc0a4965d();

            private static native void $z9$Ec0a4965d(Object instance, Object state);

            /**
             * Java requires the super call to come first, so the public constructor gets all
             * superclass arguments from one native call and passes them to the private constructor
             * as an array.
             */
            public SecureProvider() {
                this($z9$Bc0a4965d());
            }

            private SecureProvider(Object[] state) {
                // Provider takes a name, a version and an info string. The version double is
                // rebuilt from the raw long bits in state[1], and the state is then handed back to
                // native code together with the new instance.
                super((String) state[0], Double.longBitsToDouble(((Value) state[1]).j), (String) state[3]);
                $z9$Ec0a4965d(this, state);
            }
        }

        public static final byte[] seed = null;
    }
}
