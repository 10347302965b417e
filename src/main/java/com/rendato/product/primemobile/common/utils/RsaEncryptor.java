/*
 * Lazily created singleton that loads a public key from a certificate in a keystore bundled as an
 * app asset, then encrypts strings with that key and returns Base64 text. getInstance must be
 * called first, and encrypt uses whatever key that load left behind.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.google.zxing.client.android.camera.open.sc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.util.encoders.Base64;

public class RsaEncryptor {

    private final String transformation = sc.cA("");
    private final String certificateAlias = CrashlyticsHandler.unscramble("");
    private final String keystorePassword = sc.cA("");
    private Context context;
    private PublicKey publicKey;
    private static RsaEncryptor instance = null;

    private RsaEncryptor(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept and the key is loaded only once; later calls ignore their
     * context argument, and a failed load is not retried.
     */
    public static RsaEncryptor getInstance(Context context) {
        if (instance == null) {
            instance = new RsaEncryptor(context);
            instance.loadPublicKey();
        }
        return instance;
    }

    private void loadPublicKey(){
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // The asset name is the decimal text of a String hashCode, so a hash of -42 would name
            // the file "-42".
            String certificatefileName = CrashlyticsHandler.unscramble("").hashCode()+"";
            ks.load(context.getAssets().open(certificatefileName), sc.cA("").toCharArray());
            // A missing alias makes getCertificate return null; the NullPointerException that
            // follows is not among the caught types and escapes getInstance.
            Certificate certificate = ks.getCertificate(CrashlyticsHandler.unscramble(""));
            this.publicKey = certificate.getPublicKey();
        } catch(KeyStoreException e){
            e.printStackTrace();
        } catch(FileNotFoundException e){
            e.printStackTrace();
        } catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        } catch(CertificateException e){
            e.printStackTrace();
        } catch(IOException e){
            e.printStackTrace();
        }
    }

    public String encrypt(String textToEncrypt) {
        try{
            final Cipher cipher = Cipher.getInstance(sc.cA(""));
            cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
            // getBytes uses the platform default charset; each listed crypto failure below is
            // printed and makes the method return null, so callers must handle null.
            byte[] encryptedText = cipher.doFinal(textToEncrypt.getBytes());
            return new String(Base64.encode(encryptedText));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
