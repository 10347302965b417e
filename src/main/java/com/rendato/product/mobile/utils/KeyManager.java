/*
 * Process-wide singleton that holds region-keyed private keys and public keys, plus an optional
 * active private key. The private keys come from password-protected keystores and the public keys
 * from X.509 certificates, all in the app assets. It uses them to sign, verify, encrypt and
 * decrypt. Keys are loaded once, from the constructor reached through getInstance. Private-key
 * operations prefer the active key and fall back to the current region's key, while public-key
 * operations use the region key only. Load failures are logged and leave null or missing entries
 * rather than throwing.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;

import com.rendato.product.security.RegionConfig;
import com.rendato.product.primemobile.common.utils.RegionManager;
import com.rendato.product.primemobile.common.utils.ServerConfig;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.ContentPage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

public class KeyManager {

	public PrivateKey getActivePrivateKey() {
		return activePrivateKey;
	}

	/**
	 * Opens the asset as a keystore of the configured type and returns the first alias that is a
	 * key entry, cast to PrivateKey. Returns null when no key entry exists or a listed exception
	 * is caught and logged.
	 */
	private PrivateKey loadPrivateKey(String fileName, String password) {
		try {
			KeyStore ks = KeyStore.getInstance(ServerConfig.decodeString(""));
			InputStream is = context.getAssets().open(fileName);
			ks.load(is, password.toCharArray());
			Enumeration<String> aliases = ks.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (ks.isKeyEntry(alias)) {
					Key key = ks.getKey(alias, password.toCharArray());
					// When several key entries exist, the alias enumeration order decides which
					// one is returned.
					return (PrivateKey) key;
				}
			}
		} catch (KeyStoreException e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		} catch (FileNotFoundException e) {
			Utils.logError(ServerConfig.decodeString(""), e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		} catch (CertificateException e) {
			Utils.logError(ServerConfig.decodeString(""), e.getMessage());
		} catch (IOException e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		} catch (UnrecoverableKeyException e) {
			Utils.logError(ServerConfig.decodeString(""), e.getMessage());
		}
		return null;
	}

	/**
	 * The result is the Base64 text of the signature. It stays null when signing fails with one of
	 * the caught exceptions, because these are only logged.
	 */
	public String sign(byte[] message) throws Exception {
		PrivateKey key = activePrivateKey;
		if (key == null) {
			key = privateKeys.get(RegionManager.getCurrentRegion(context));
		}
		if (key == null) {
			throw new Exception(ServerConfig.decodeString(""));
		}
		String result = null;
		// Locking on the key object serializes concurrent sign calls that share the same key.
		synchronized (key) {
			try {
				Signature signer = Signature.getInstance(ServerConfig.decodeString(""));
				signer.initSign(key);
				signer.update(message);
				result = new String(Base64.encode(signer.sign()));
			} catch (NoSuchAlgorithmException e) {
				Utils.logError(ContentPage.decrypt(""), e.getMessage());
			} catch (InvalidKeyException e) {
				Utils.logError(ServerConfig.decodeString(""), e.getMessage());
			} catch (SignatureException e) {
				Utils.logError(ContentPage.decrypt(""), e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Returns false when a caught exception occurs during verification, and throws when the
	 * current region has no public key.
	 */
	public Boolean verify(byte[] message, String signature) throws Exception {
		boolean verified = false;
		PublicKey key = publicKeys.get(RegionManager.getCurrentRegion(context));
		if (key == null) {
			throw new Exception(ContentPage.decrypt(""));
		}
		// The Base64 decoding runs outside the try, so a decoding failure propagates to the caller
		// instead of yielding false.
		byte[] messageDecoded = Base64.decode(signature.getBytes(ContentPage.decrypt("")));
		try {
			synchronized (key) {
				Signature verifier = Signature.getInstance(ServerConfig.decodeString(""));
				verifier.initVerify(key);
				verifier.update(message);
				verified = verifier.verify(messageDecoded);
			}
		} catch (NoSuchAlgorithmException e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		} catch (InvalidKeyException e) {
			Utils.logError(ServerConfig.decodeString(""), e.getMessage());
		} catch (SignatureException e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		} catch (Exception e) {
			Utils.logError(ServerConfig.decodeString(""), e.getMessage());
		}
		return verified;
	}

	private static final String defaultKeyType = ContentPage.decrypt("");
	private static final String defaultAlgorithm = ServerConfig.decodeString("");
	/**
	 * Shared with BaseActivity, which passes it to SecureActivation.encryptText for stored
	 * preference values.
	 */
	public static final String cipherKey = CryptoConstants.basePath;
	private final String keyStoreAlias = ContentPage.decrypt("");
	private final String keyStoreName = ServerConfig.decodeString("");
	private final String defaultSignAlgorithm = ContentPage.decrypt("");

	private static KeyManager instance;
	private Context context;
	/**
	 * Both maps are keyed by the region names from RegionConfig and are replaced by the loaders
	 * during init.
	 */
	private HashMap<String, PrivateKey> privateKeys = new HashMap<String, PrivateKey>();
	private HashMap<String, PublicKey> publicKeys = new HashMap<String, PublicKey>();
	/**
	 * Non-null only when loadActiveKey succeeded. clearActiveKey sets it back to null, after which
	 * sign and decrypt use the region keys.
	 */
	private PrivateKey activePrivateKey = null;

	private KeyManager(Context context) {
		this.context = context;
		init();
	}

	private PublicKey loadPublicKey(String keyName) throws IOException {
		try {
			InputStream st = context.getAssets().open(keyName);
			CertificateFactory cf = CertificateFactory.getInstance(ContentPage.decrypt(""));
			X509Certificate x509 = (X509Certificate) cf.generateCertificate(st);
			return x509.getPublicKey();
		} catch (FileNotFoundException e) {
			Utils.logError(ServerConfig.decodeString(""), e.getMessage());
		} catch (CertificateException e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		}
		return null;
	}

	private void loadActiveKey() {
		String keyName = ServerConfig.decodeString("");
		String pass = ContentPage.decrypt("");
		try {

			// The asset file name is the decimal hashCode of the configured name. For example,
			// "abc".hashCode() is 96354, so the asset "96354" is opened; a negative hash gives a
			// leading minus sign.
			activePrivateKey = loadPrivateKey("" + keyName.hashCode(), pass);
			return;
		} catch (Exception e) {
			Utils.logError(ServerConfig.decodeString(""), e.getMessage());
		}
	}

	private void loadPrivateKeys() {
		HashMap<String, String> keyStoreNames = RegionConfig.getInstance().getKeyStoreNames();
		HashMap<String, String> keyStorePasswords = RegionConfig.getInstance().getKeyStorePasswords();

		try {
			// Entries added before an exception are kept. If a region has no password,
			// loadPrivateKey fails on the null and this catch ends the loop, so later regions get
			// no entry.
			privateKeys = new HashMap<String, PrivateKey>();
			for (Map.Entry<String, String> entries : keyStoreNames.entrySet()) {
				final String prefix = "" + entries.getKey();
				final String key = "" + entries.getValue();
				final String secret = keyStorePasswords.get(prefix);
				PrivateKey privateKey = loadPrivateKey(key.hashCode() + "", secret);
				// A keystore that fails to load stores null here, which sign and decrypt treat as
				// a missing key.
				privateKeys.put(prefix, privateKey);
			}
		} catch (Exception e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		}
	}

	private void loadPublicKeys() {
		HashMap<String, String> certificateNames = RegionConfig.getInstance().getCertificateNames();
		try {
			publicKeys = new HashMap<String, PublicKey>();
			for (Map.Entry<String, String> entries : certificateNames.entrySet()) {
				final String prefix = "" + entries.getKey();
				final String key = "" + entries.getValue();
				// loadPublicKey catches only FileNotFoundException and CertificateException, so
				// other IOExceptions from opening the asset end this loop in the catch below.
				PublicKey publicKey = loadPublicKey(key.hashCode() + "");
				publicKeys.put(prefix, publicKey);
			}
		} catch (Exception e) {
			Utils.logError(ContentPage.decrypt(""), e.getMessage());
		}
	}

	/**
	 * Synchronized so only one instance is created. The context from the first call is kept, and
	 * later arguments are ignored.
	 */
	public static synchronized KeyManager getInstance(Context context) {
		if (instance == null) {
			instance = new KeyManager(context);
		}
		return instance;
	}

	public void clearActiveKey() {
		this.activePrivateKey = null;
	}

	private void init() {
		// The active key is loaded only when the server URL starts with the configured prefix and
		// pinning is enabled; otherwise only region keys are used.
		if (Utils.getServerURL(context).startsWith(ServerConfig.decodeString("")) && RegionConfig.getInstance().isPinningEnabled()) {
			loadActiveKey();
		}
		loadPrivateKeys();
		loadPublicKeys();
	}

	public byte[] encrypt(String message) throws Exception {
		// Encryption always uses the current region's public key and throws when none was loaded.
		PublicKey key = publicKeys.get(RegionManager.getCurrentRegion(context));
		if (key == null) {
			throw new Exception(ContentPage.decrypt(""));
		}
		Cipher cipher = Cipher.getInstance(ServerConfig.decodeString(""));
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// getBytes uses the platform default charset to turn the message into bytes.
		return cipher.doFinal(message.getBytes());
	}

	public byte[] decrypt(byte[] secret) throws Exception {
		PrivateKey key = activePrivateKey;
		if (key == null) {
			key = privateKeys.get(RegionManager.getCurrentRegion(context));
		}
		if (key == null) {
			throw new Exception(ServerConfig.decodeString(""));
		}
		try {
			Cipher cipher = Cipher.getInstance(ServerConfig.decodeString(""));
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(secret);
		} catch (Exception e) {
			throw new Exception(ContentPage.decrypt(""));
		}
	}
}
