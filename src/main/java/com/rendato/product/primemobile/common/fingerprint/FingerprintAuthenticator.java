/*
 * Ties a fingerprint scan to a key store secret key that needs user authentication, to encrypt a
 * string and later decrypt it. getInstance checks hardware and readiness, then builds an
 * authenticator whose key store, key generator and two ciphers come from CryptoProvider. A caller
 * asks for an encryption or decryption listener. Each one initialises its cipher with the stored
 * key, creating that key if its alias is absent, and wraps the cipher in a FingerprintListener.
 * After a successful scan the unlocked cipher returns through AuthCallback and goes to encrypt or
 * decrypt. encrypt appends the Base64 IV to the ciphertext, and decryption needs that IV to set up
 * its cipher.
 */
package com.rendato.product.primemobile.common.fingerprint;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.rendato.product.primemobile.common.security.FingerprintUtils;
import com.rendato.product.primemobile.common.utils.RowStyleUtils;
import com.rendato.product.primemobile.common.utils.Utils;
import com.google.zxing.client.android.result.ResultHandlerFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintAuthenticator {
    /**
     * Overwritten on every getInstance call; each call builds and returns a new object.
     */
    private static FingerprintAuthenticator instance;

    private Activity activity;
    private CryptoProvider provider;
    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    private final String factoryText = ResultHandlerFactory.ib("");
    private final String rowStyleText = RowStyleUtils.decodeString("");
    private final String factoryLabel = ResultHandlerFactory.ib("");
    private final String rowStyleLabel = RowStyleUtils.decodeString("");

    private FingerprintAuthenticator(final Activity activity) {
        this.activity = activity;
        this.provider = new CryptoProvider(activity);
        this.fingerprintManager = provider.getFingerprintManager();
        this.keyStore = provider.getKeyStore();
        this.keyGenerator = provider.createKeyGenerator();
        this.encryptCipher = provider.createCipher(keyStore);
        this.decryptCipher = provider.createCipher(keyStore);
    }

    /**
     * The hardware check runs first, so a device without a sensor never reaches the readiness
     * check. Either failure throws FingerprintException with a title and a message.
     */
    public static FingerprintAuthenticator getInstance(Activity activity) throws FingerprintException {
        if (!FingerprintUtils.isFingerprintHardwareAvailable(activity))
            throw new FingerprintException(ResultHandlerFactory.ib(""), RowStyleUtils.decodeString(""));

        if (!FingerprintUtils.isFingerprintReady(activity))
            throw new FingerprintException(ResultHandlerFactory.ib(""), RowStyleUtils.decodeString(""));

        instance = new FingerprintAuthenticator(activity);
        return instance;
    }

    /**
     * Initialises the encryption cipher as a side effect and may generate the key if its alias is
     * missing. It returns false only when Cipher.init rejects the key.
     */
    public boolean isEncryptionReady() {
        return initEncryption();
    }


    /*******************    AUTHENTICATION    *******************/

    public FingerprintListener createEncryptionListener(final boolean shouldGenerateNewKey, final AuthCallback callback) {
        // Generates a fresh key before the cipher is initialised.
        if (shouldGenerateNewKey) {
            createKey();
        }

        // Returns null instead of throwing when the key is rejected, so callers must null-check; a
        // key store failure still throws RuntimeException.
        if (initEncryption()) {
            return new FingerprintListener(fingerprintManager, new FingerprintManager.CryptoObject(encryptCipher), callback);
        }

        Utils.logDebug(ResultHandlerFactory.ib(""), RowStyleUtils.decodeString(""));
        return null;
    }

    public FingerprintListener createDecryptionListener(final String encryptionIV, final AuthCallback callback) {
        // The IV must be the one produced when the text was encrypted; a wrong IV is not detected
        // at this point.
        if (initDecryption(encryptionIV)) {
            return new FingerprintListener(fingerprintManager, new FingerprintManager.CryptoObject(decryptCipher), callback);
        }

        Utils.logDebug(ResultHandlerFactory.ib(""), RowStyleUtils.decodeString(""));
        return null;
    }


    /*******************    ENCRYPTION    *******************/

    public String encrypt(final Cipher crypto, final String text) throws Exception {
        // Expects a cipher already unlocked by a successful scan, the one handed to
        // onAuthenticated. The result is Base64 ciphertext, then a separator, then the Base64 IV.
        // Base64.DEFAULT wraps long output and ends each part with a newline.
        try {

            final byte[] bytes = crypto.doFinal(text.getBytes());
            final String encryptedText = Base64.encodeToString(bytes, Base64.DEFAULT);
            // getIV returns the IV the cipher picked during init, and decryption cannot start
            // without it.
            final String encryptionIV = Base64.encodeToString(crypto.getIV(), Base64.DEFAULT);
            return encryptedText + ResultHandlerFactory.ib("") + encryptionIV;

        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            // Padding and block-size failures reach the caller only as a plain Exception with a
            // new message.
            throw new Exception(RowStyleUtils.decodeString(""));
        }
    }

    /**
     * InvalidKeyException, which includes KeyPermanentlyInvalidatedException for a key no longer
     * usable, maps to false. Every other key store failure becomes a RuntimeException.
     */
    private boolean initEncryption() {
        try {
            // load(null) must run before the key store is queried; with a null stream it opens the
            // store with no password.
            keyStore.load(null);
            final SecretKey key = getOrCreateKey(RowStyleUtils.decodeString(""));
            // No IV is passed, so the cipher generates its own, which encrypt later reads back
            // through getIV.
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (InvalidKeyException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException e) {
            throw new RuntimeException(ResultHandlerFactory.ib(""), e);
        }
    }


    /*******************    DECRYPTION    *******************/

    public String decrypt(final Cipher crypto, final String text) throws Exception {
        try {

            // Keeps only the part before the first separator match. split treats its argument as a
            // regular expression, and text with no separator is decoded whole.
            final String encryptedText = text.split(ResultHandlerFactory.ib(""))[0];
            final byte[] encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT);
            // crypto must be the decrypt cipher, set up with the matching IV and unlocked by a
            // scan.
            final byte[] decryptedBytes = crypto.doFinal(encryptedBytes);
            // A charset name the platform does not know raises UnsupportedEncodingException, which
            // is logged and rethrown unchanged.
            return new String(decryptedBytes, RowStyleUtils.decodeString(""));

        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new Exception(ResultHandlerFactory.ib(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * A rejected key gives false as in initEncryption; an IV of the wrong length throws
     * InvalidAlgorithmParameterException, which is wrapped in a RuntimeException.
     */
    private boolean initDecryption(final String encryptionIV) {
        try {
            keyStore.load(null);
            final SecretKey key = getOrCreateKey(RowStyleUtils.decodeString(""));
            final byte[] iv = Base64.decode(encryptionIV, Base64.DEFAULT);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return true;
        } catch (InvalidKeyException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(ResultHandlerFactory.ib(""), e);
        }
    }


    /*******************    ENCRYPTION-KEY    *******************/

    private SecretKey createKey() {
        try {
            keyStore.load(null);
            // The key can both encrypt and decrypt but is usable only after the user
            // authenticates, so a cipher built on it must pass through a fingerprint scan before
            // doFinal.
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    RowStyleUtils.decodeString(""),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(ResultHandlerFactory.ib(""))
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(RowStyleUtils.decodeString(""))
                    .build());
            // The generator also stores the key in the key store under the spec's alias, and
            // hasAlias finds it there later.
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            // Failures become unchecked, because createEncryptionListener calls this outside any
            // try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads a separate KeyStore instance rather than the field. getKey returns null if nothing is
     * stored under the alias, and the cast throws ClassCastException for a non-secret entry.
     */
    private SecretKey getKey(final String keyName) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        final KeyStore keyStore = KeyStore.getInstance(ResultHandlerFactory.ib(""));
        keyStore.load(null);
        return (SecretKey) keyStore.getKey(keyName, null);
    }

    /**
     * Compares each alias with equals in turn; a null keyName returns false on an empty store but
     * throws NullPointerException once any alias exists.
     */
    private boolean hasAlias(String keyName) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        final KeyStore keyStore = KeyStore.getInstance(RowStyleUtils.decodeString(""));
        keyStore.load(null);
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            final String alias = aliases.nextElement();
            if (keyName.equals(alias)) {
                return true;
            }
        }
        return false;
    }

    private SecretKey getOrCreateKey(final String keyName) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // Both init methods use this, so the first encryption or decryption on a device creates
        // the key. A key created during decryption cannot recover text encrypted under an earlier
        // key.
        return hasAlias(keyName) ? getKey(keyName) : createKey();
    }

    public static String decode(Object x) { return deobfuscate(x); }

    /**
     * Same backward walk as in CryptoProvider, but with 0x6d on the last index and 0x5b on the one
     * before, alternating to the start.
     */
    public static String deobfuscate(Object obfuscated) {
        String text = (String) obfuscated;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Walks backwards, alternating two XOR keys
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ 0x6d);
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ 0x5b);
            i--;
        }
        return new String(chars);
    }
}
