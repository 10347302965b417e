/*
 * Builds Android system services, default preferences, a key store and cryptographic engines, all
 * from the one context given at construction. Each factory method asks for a fresh instance by a
 * name looked up at call time. It turns the checked lookup failure into a RuntimeException, so
 * callers need no try blocks. The two static string helpers stand alone and touch no instance
 * state.
 */
package com.rendato.product.primemobile.common.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import com.rendato.product.primemobile.common.utils.SecurityToolProxy;
import com.google.zxing.client.android.result.ResultHandlerFactory;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public class CryptoProvider {

    private final Context context;

    public CryptoProvider(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public InputMethodManager getInputMethodManager() {
        // getSystemService by name returns Object, hence the cast; a name that matches no service
        // gives null rather than an exception.
        return (InputMethodManager) context.getSystemService(ResultHandlerFactory.ib(""));
    }

    public FingerprintManager getFingerprintManager() {
        // The class-based lookup needs no cast but may return null on a device that does not offer
        // the service.
        return context.getSystemService(FingerprintManager.class);
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public KeyguardManager getKeyguardManager() {
        return context.getSystemService(KeyguardManager.class);
    }

    public KeyStore getKeyStore() {
        try {
            // Returned unloaded; FingerprintAuthenticator calls load(null) before each use,
            // because an unloaded KeyStore throws KeyStoreException on most operations.
            return KeyStore.getInstance(ResultHandlerFactory.ib(""));
        } catch (KeyStoreException e) {
            throw new RuntimeException(SecurityToolProxy.decodeString(""), e);
        }
    }

    /**
     * Returns an uninitialised Signature that still needs initSign or initVerify before use.
     */
    public Signature createSignature(final KeyStore keyStore) {
        try {
            return Signature.getInstance(ResultHandlerFactory.ib(""));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(SecurityToolProxy.decodeString(""), e);
        }
    }

    /**
     * Each call returns a new, uninitialised Cipher; FingerprintAuthenticator calls this twice, so
     * its encrypt and decrypt ciphers are separate objects that can each be put into a different
     * mode.
     */
    public Cipher createCipher(final KeyStore keyStore) {
        try {
            return Cipher.getInstance(ResultHandlerFactory.ib(""));
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(SecurityToolProxy.decodeString(""), e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(ResultHandlerFactory.ib(""), e);
        }
    }

    /**
     * Asks one named provider, so NoSuchProviderException means that provider is not installed,
     * while NoSuchAlgorithmException means it lacks the algorithm.
     */
    public KeyGenerator createKeyGenerator() {
        try {
            return KeyGenerator.getInstance(ResultHandlerFactory.ib(""), SecurityToolProxy.decodeString(""));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(ResultHandlerFactory.ib(""), e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException(SecurityToolProxy.decodeString(""), e);
        }
    }

    public KeyPairGenerator createKeyPairGenerator() {
        try {
            return KeyPairGenerator.getInstance(SecurityToolProxy.decodeString(""), ResultHandlerFactory.ib(""));
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException(SecurityToolProxy.decodeString(""), e);
        }
    }

    public static String decode(Object x) { return deobfuscate(x); }

    /**
     * Casts its argument, so a non-String throws ClassCastException and null throws
     * NullPointerException at length(). The output has the input's length, and an empty string
     * comes back empty. For length 3, indices 2 and 0 are XORed with 0x72 and index 1 with 0x33.
     * Applying it twice gives back the input, since XOR with the same key undoes itself.
     */
    public static String deobfuscate(Object obfuscated) {
        String text = (String) obfuscated;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Walks backwards, alternating two XOR keys
        while (i >= 0) {
            chars[i] = (char) (text.charAt(i) ^ 0x72);
            // Odd lengths end here: index 0 took the 0x72 key, and no slot is left for 0x33.
            if (--i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ 0x33);
            i--;
        }
        return new String(chars);
    }
}
