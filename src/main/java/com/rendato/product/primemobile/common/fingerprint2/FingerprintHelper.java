/*
 * Manages a signing key that requires user authentication and builds fingerprint authenticators
 * around it. A single shared instance from getInstance holds the FingerprintManager, KeyStore,
 * KeyPairGenerator and one Signature, all obtained from CryptoProvider. initSigning loads the
 * private key into that Signature, and createAuthenticator wraps it in a CryptoObject so that a
 * successful scan returns it authorized. signAndEncode then signs a payload with it, while
 * getPublicKey generates the pair before reading its public key back.
 */
package com.rendato.product.primemobile.common.fingerprint2;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.rendato.product.primemobile.common.StringCodec;
import com.rendato.product.primemobile.common.fingerprint.CryptoProvider;
import com.rendato.product.primemobile.common.fingerprint.FingerprintException;
import com.rendato.product.primemobile.common.security.FingerprintUtils;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.nfc.util.ReciterHandler;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class FingerprintHelper {

    private final String keyName = ReciterHandler.unmask("");

    private static FingerprintHelper instance;

    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private KeyPairGenerator keyPairGenerator;
    private Signature signature;

    /**
     * Both checks run on every call and throw FingerprintException on failure. Only the first
     * passing call builds the instance; on later calls the activity serves only for the checks.
     */
    public static FingerprintHelper getInstance(Activity activity) throws FingerprintException {

        if (!FingerprintUtils.isFingerprintHardwareAvailable(activity)) {
            throw new FingerprintException(StringCodec.decode(""), ReciterHandler.unmask(""));
        }

        if (!FingerprintUtils.isFingerprintReady(activity)) {
            throw new FingerprintException(StringCodec.decode(""), ReciterHandler.unmask(""));
        }

        if (instance == null) {
            instance = new FingerprintHelper(activity);
        }

        return instance;
    }


    /**
     * The spec permits signing only, takes an EC curve spec and requires user authentication, so
     * the private key signs only after an authentication such as the fingerprint scan. A rejected
     * spec becomes a RuntimeException.
     */
    private KeyPair createKeyPair(){

        try {

            keyPairGenerator.initialize(
                    new KeyGenParameterSpec.Builder(ReciterHandler.unmask(""),
                            KeyProperties.PURPOSE_SIGN)
                            .setDigests(StringCodec.decode(""))
                            .setAlgorithmParameterSpec(new ECGenParameterSpec(ReciterHandler.unmask("")))
                            .setUserAuthenticationRequired(true)
                            .build());

            return keyPairGenerator.generateKeyPair();

        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }

    public FingerprintAuthenticator createAuthenticator(FingerprintCallback callback) {

        // The CryptoObject needs a Signature already initialized with the private key, so
        // initSigning runs first. Without a usable key this method returns null, which callers
        // must check.
        boolean isInitialized = initSigning();

        if (isInitialized) {
            return new FingerprintAuthenticator(
                    fingerprintManager,
                    new FingerprintManager.CryptoObject(signature),
                    callback);
        }
        else {
            Utils.logDebug(StringCodec.decode(""), ReciterHandler.unmask(""));
            return null;
        }
    }

    /**
     * sig is expected to be the Signature handed to onSigned. Base64.DEFAULT output includes line
     * breaks. Any failure is printed and rethrown as a new Exception carrying only the decoded
     * message.
     */
    public String signAndEncode(Signature sig, byte[] payload) throws Exception {

        try {
            sig.update(payload);
            return Base64.encodeToString(sig.sign(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(StringCodec.decode(""));
        }
    }

    public PublicKey getPublicKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {

        // Each call generates a new pair first and then re-initializes the shared Signature,
        // ignoring whether that succeeded.
        createKeyPair();
        initSigning();

        KeyStore keyStore = KeyStore.getInstance(StringCodec.decode(""));
        keyStore.load(null);
        Certificate certificate = keyStore.getCertificate(ReciterHandler.unmask(""));
        // With no certificate under the alias, certificate is null and this line throws
        // NullPointerException.
        PublicKey publicKey = certificate.getPublicKey();

        // The key is re-encoded in X.509 form and rebuilt through a KeyFactory for its own
        // algorithm.
        KeyFactory keyFactory = KeyFactory.getInstance(publicKey.getAlgorithm());
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());

        return keyFactory.generatePublic(publicKeySpec);
    }


    private FingerprintHelper(Activity activity) {

        CryptoProvider cryptoProvider = new CryptoProvider(activity);
        this.fingerprintManager = cryptoProvider.getFingerprintManager();
        this.keyStore = cryptoProvider.getKeyStore();
        this.keyPairGenerator = cryptoProvider.createKeyPairGenerator();
        this.signature = cryptoProvider.createSignature(keyStore);
    }

    /**
     * Every success re-initializes the one Signature that earlier authenticators also wrap. A
     * missing or permanently invalidated key yields false, while other keystore failures become a
     * RuntimeException.
     */
    private boolean initSigning() {

        // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException, so its catch
        // must stay ahead of the multi-catch or the code will not compile.
        try {
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey(ReciterHandler.unmask(""), null);
            if (key == null) {
                return false;
            }
            signature.initSign(key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // the key has been permanently invalidated
            return false;
        }
        catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException(StringCodec.decode(""), e);

        }
    }

    /**
     * Checking the key also re-initializes the shared Signature through initSigning.
     */
    public boolean hasValidKey() {
        return initSigning();

    }

    // Decodes from the end backwards, alternating the XOR keys 0x1e and 0x6e
    public static String xorDecode(Object value) {
        // A non-String value throws ClassCastException. Pairing starts at the last index: for
        // length 4, indices 3 and 1 use 0x1e while 2 and 0 use 0x6e. For length 3, index 0 gets
        // 0x1e and the break stops the loop.
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            char current = text.charAt(i);
            int next = i - 1;
            chars[i] = (char) (current ^ 0x1e);
            if (next < 0) {
                break;
            }
            i = next - 1;
            chars[next] = (char) (text.charAt(next) ^ 0x6e);
        }
        return new String(chars);
    }
}
