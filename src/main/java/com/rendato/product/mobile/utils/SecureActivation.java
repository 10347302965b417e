/*
 * Protects the app's activation data and checks the environment it runs in. Activation files are
 * unwrapped in layers by readEncryptedStream or readPlainStream, which also leave a shared
 * sessionKey that readActivation needs to open the embedded key and then the payload. activate
 * validates the PIN and device number, builds a token pair from the singleton's seed, and writes
 * encrypted files through writeEncrypted before persisting settings. Other helpers handle AES and
 * DESede round-trips, the hybrid-key package format, and debugger, emulator and
 * signing-certificate checks that record their outcome in integrityState.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;
import android.util.Base64;

import com.rendato.product.security.RegionConfig;
import com.rendato.product.security.ByteConverter;
import com.rendato.product.security.ConfigCipher;
import com.rendato.product.mobile.base.BaseActivity;
import com.rendato.product.mobileServer.spi.impl.Authenticator;
import com.rendato.product.mobileServer.util.CryptoEngine;
import com.rendato.product.mobileServer.util.CyclicEngine;
import com.rendato.product.mobileServer.util.Hasher;
import com.rendato.product.mobileServer.util.ShuffleEngine;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.fingerprint.CryptoProvider;
import com.rendato.product.primemobile.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

public class SecureActivation {

	/**
	 * Seed set through setSeed; authenticate and generateToken read it, and wipe zeroes it.
	 */
	private byte[] seed = null;

	/**
	 * One-shot hook that activate calls with the new token and then clears, whether or not the
	 * call succeeds.
	 */
	public static Transformer<String, Void> listener = null;

	private static final byte[] fixedKey = JSONArray.Fa("").getBytes();
	/**
	 * Length of the key in chars before encoding; toPaddedKey pads or truncates to it.
	 */
	private static final int KEY_LENGTH = 24;

	/**
	 * Number of passwd-keyed DESede passes on each side of the layered formats; writers and
	 * readers must agree on it.
	 */
	private static final int ROUNDS = 2;

	/**
	 * Shared between calls: readEncryptedStream and readPlainStream set it, and readActivation
	 * uses it, so a read must come first.
	 */
	private static byte[] sessionKey;

	private static SecureActivation instance = null;
	private static Authenticator authenticator = null;
	/**
	 * Holds only the outcome of the most recent check, because each check method overwrites it.
	 */
	public static String integrityState;
	
	/**
	 * Encodes with the configured charset and copies just the used range of the buffer. The source
	 * chars and both buffers are then zero-filled, so the caller's array is wiped.
	 */
	public static byte[] encodeChars(char[] chars) {
		CharBuffer cbuf = CharBuffer.wrap(chars);
		ByteBuffer bbuf = Charset.forName(CryptoProvider.decode("")).encode(cbuf);
		byte[] bytes = Arrays.copyOfRange(bbuf.array(), bbuf.position(), bbuf.limit());

		Arrays.fill(cbuf.array(), '\0');
		Arrays.fill(bbuf.array(), (byte) 0);
		Arrays.fill(chars, '\0');

		return bytes;
	}

	private static byte[] shiftBytes(byte[] arr) {
		for (int i = 0; i < arr.length; ++i) {
			int ele = arr[i];
			ele <<= 1;

			// The int was sign-extended, so masking keeps only the low 8 bits; e.g. 0x81 (-127)
			// shifts to -254 and masks to 0x02, losing the top bit.
			arr[i] = (byte) (ele & 0x000000FF);
		}

		return arr;
	}

	/**
	 * Returns the encoded form of exactly KEY_LENGTH chars. Ten chars get the first 14 chars of
	 * the region note appended; 30 chars are cut to the first 24. The exact-length case encodes a
	 * clone so the caller's array survives encodeChars' wipe.
	 */
	private static byte[] toPaddedKey(char[] chars) {
		byte[] key = new byte[KEY_LENGTH];
		if (chars.length < key.length) {
			int remaining = key.length - chars.length;
			char[] dest = new char[KEY_LENGTH];
			System.arraycopy(chars, 0, dest, 0, chars.length);
			System.arraycopy(RegionConfig.getInstance().getNote().toCharArray(), 0, dest, chars.length, remaining);

			key = encodeChars(dest);
		} else if (chars.length > key.length) {
			char[] dest = new char[KEY_LENGTH];
			System.arraycopy(chars, 0, dest, 0, KEY_LENGTH);

			key = encodeChars(dest);
		} else {
			key = encodeChars(chars.clone());
		}

		return key;
	}

	/**
	 * Layers: ROUNDS passes with the padded (optionally bit-shifted) password, one pass keyed by
	 * the region title, then the fixed-key pass. The stream is always closed, so callers must hand
	 * in a fresh one.
	 */
	public static void writeEncrypted(byte[] raw, OutputStream fos, char[] keyPwd, boolean shift) throws IOException {
		try {
			byte[] passwd = toPaddedKey(keyPwd);

			if (shift) {
				shiftBytes(passwd);
			}

			CryptoEngine engine = new CryptoEngine(null, passwd);

			for (int i = 0; i < ROUNDS; ++i) {
				raw = engine.DESedePasswdEncrypt(raw, passwd);
			}

			raw = engine.DESedePasswdEncrypt(raw, RegionConfig.getInstance().getTitle().getBytes());
			fos.write(encryptWithFixedKey(raw));
			fos.flush();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore this
				}
			}
		}
	}

	/**
	 * Returns the input unchanged if encryption throws, so callers can't tell from the result
	 * whether it succeeded.
	 */
	public static byte[] encryptWithFixedKey(byte[] raw) {
		byte[] encryptedBytes = raw;

		try {
			CryptoEngine engine = new CryptoEngine(null, fixedKey);
			return engine.DESedePasswdEncrypt(raw, fixedKey);
		} catch (Exception e) {
			// ignore this
		}

		return encryptedBytes;
	}
		
	/**
	 * Zeroes the seed bytes in place before dropping the reference, so other holders of that array
	 * also see zeros.
	 */
	public void wipe() {
		for(int i = 0; seed != null && i < seed.length; i++) {
			try { 
				seed[i] = 0;
			} catch(Exception ex) {}
		}
		
		try { 
			seed = null; 
		} catch(Exception ex) {}
	} 
	
	/**
	 * Creates the instance lazily on the first call and returns that same instance afterwards.
	 */
	public static final SecureActivation getInstance() {
		if (null == instance) {
			instance = new SecureActivation();
		}

		return instance;
	}
	
	public static byte[] decryptWithFixedKey(byte[] raw) throws Exception {
		CryptoEngine engine = new CryptoEngine(null, fixedKey);
		raw = engine.DESedePasswdDecrypt(raw, fixedKey);

		return raw;
	}

	/**
	 * Produces Base64 text of the AES ciphertext, with the key derived by ConfigCipher and an
	 * empty IV. On any failure the raw input comes back unchanged.
	 */
	public static byte[] encryptBytes(byte[] raw, String secret) {
		byte[] encryptedBytes = raw;

		try {
			byte[] key = secret.getBytes();

			Cipher cipher = Cipher.getInstance(JSONArray.Fa(""));
			cipher.init(Cipher.ENCRYPT_MODE, ConfigCipher.deriveAesKey(key), new IvParameterSpec(ConfigCipher.EMPTY_IV));

			byte[] cipherBytes = cipher.doFinal(raw);
			encryptedBytes = Base64.encode(cipherBytes, Base64.DEFAULT);
		} catch (Exception e) {
			// ignore this exception since we want to return raw value
		}

		return encryptedBytes;
	}

	public static String encryptToString(String raw, String secret) {
		byte[] encryptedBytes = encryptBytes(raw.getBytes(), secret);
		return new String(encryptedBytes);
	}

	/**
	 * Mirror of encryptBytes: Base64-decodes, then decrypts. If that fails, the stack trace is
	 * printed and the input is returned as is.
	 */
	public static byte[] decryptBytes(byte[] raw, String secret) {
		byte[] decryptedBytes = raw;

		try {
			byte[] key = secret.getBytes();

			byte[] cipherDecoded = Base64.decode(raw, Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance(CryptoProvider.decode(""));
			cipher.init(Cipher.DECRYPT_MODE, ConfigCipher.deriveAesKey(key), new IvParameterSpec(ConfigCipher.EMPTY_IV));

			decryptedBytes = cipher.doFinal(cipherDecoded);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedBytes;
	}

	public static String decryptToString(String raw, String secret) {
		byte[] decryptedBytes = decryptBytes(raw.getBytes(), secret);
		return new String(decryptedBytes);
	}

	/**
	 * Two passes with the shifted padded key, then two with the same key bytes reversed, e.g.
	 * [a,b,c] becomes [c,b,a]. The result is Base64. If anything throws, the plain input is
	 * returned.
	 */
	public static String encryptText(String raw, String secret) {
		try {
			byte[] passwd = toPaddedKey(secret.toCharArray());
			shiftBytes(passwd);

			CryptoEngine engine = new CryptoEngine(null, passwd);
			byte[] data = raw.getBytes();

			for (int i = 0; i < ROUNDS; ++i) {
				data = engine.DESedePasswdEncrypt(data, passwd);
			}

			// second pass uses the key in reversed byte order
			byte[] reversed = new byte[passwd.length];
			for (int i = 0; i < passwd.length; ++i) {
				reversed[passwd.length - 1 - i] = passwd[i];
			}

			for (int i = 0; i < ROUNDS; ++i) {
				data = engine.DESedePasswdEncrypt(data, reversed);
			}

			raw = Base64.encodeToString(data, Base64.DEFAULT);
		} catch (Exception e) {
			// ignore this
		}

		return raw;
	}

	/**
	 * Undoes encryptText in the opposite order, reversed-key passes first. On failure it returns
	 * the encoded input rather than throwing.
	 */
	public static String decryptString(String encoded, String secret) {
		try {
			byte[] passwd = toPaddedKey(secret.toCharArray());
			shiftBytes(passwd);

			CryptoEngine engine = new CryptoEngine(null, passwd);

			byte[] reversed = new byte[passwd.length];
			for (int i = 0; i < passwd.length; ++i) {
				reversed[passwd.length - 1 - i] = passwd[i];
			}

			byte[] data = Base64.decode(encoded, Base64.DEFAULT);

			for (int i = 0; i < ROUNDS; ++i) {
				data = engine.DESedePasswdDecrypt(data, reversed);
			}

			for (int i = 0; i < ROUNDS; ++i) {
				data = engine.DESedePasswdDecrypt(data, passwd);
			}

			return new String(data);
		} catch (Exception e) {
			return encoded;
		}
	}

	private SecureActivation() {}
	
	private static boolean isDebuggerAttached(Context context) {
		// Reports true if a debugger is attached now or the app was built debuggable.
		return Debug.isDebuggerConnected()
				|| (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	/**
	 * Flags an emulator when any one of the build properties matches its configured pattern or
	 * prefix.
	 */
	private static boolean isEmulator() {
		return Build.PRODUCT.matches(JSONArray.Fa("")) 
				|| CryptoProvider.decode("").equals(Build.PRODUCT) 
				|| Build.FINGERPRINT.startsWith(JSONArray.Fa("")) 
				|| Build.FINGERPRINT.startsWith(CryptoProvider.decode(""))
				|| Build.HARDWARE.contains(JSONArray.Fa(""));
	}
	
	/**
	 * Returns true (flagged) when no signing certificate's digest equals, ignoring case, any entry
	 * in the configured list; a single match returns false. Any exception also yields true.
	 */
	private static boolean checkSignature(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;

			for(Signature sig: signatures) {
				byte[] signatureBytes = sig.toByteArray();
				MessageDigest md = MessageDigest.getInstance(CryptoProvider.decode(""));
				md.update(signatureBytes);
				String hash = ByteConverter.byteToString(md.digest());
				
				// The list is cleaned of two configured substrings and then split on a configured
				// separator.
				String[] validSignatures = RegionConfig.getInstance().getUrl().replaceAll(JSONArray.Fa(""), "")
						.replaceAll(CryptoProvider.decode(""), "").split(JSONArray.Fa(""));
				
				for(int i = 0; i < validSignatures.length; i++) {
					if(hash.equalsIgnoreCase(validSignatures[i])) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			// ignore this
		}

		return true;
	}
	
	private static byte[] digestBytes(byte[] input) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(CryptoProvider.decode(""));
		md.update(input);

		return md.digest();
	}

	/**
	 * Each of the three check methods sets a base marker and appends a suffix only when its check
	 * fires.
	 */
	public static boolean isDebugging(Context context) {
		integrityState = CryptoProvider.decode("");
		boolean isDbg = isDebuggerAttached(context);
		
		integrityState = (isDbg) ? integrityState + JSONArray.Fa("") : integrityState;
		return isDbg;
	}

	public static boolean isEmulatorFlagged(Context context) {
		integrityState = JSONArray.Fa("");
		boolean isEmu = isEmulator();
		
		integrityState = (isEmu) ? integrityState + CryptoProvider.decode("") : integrityState;
		return isEmu;
	}

	public static boolean checkSignatureFlag(Context context) {
		integrityState = CryptoProvider.decode("");
		boolean chkSig = checkSignature(context);
		
		integrityState = (chkSig) ? integrityState + JSONArray.Fa("") : integrityState;
		return chkSig;
	}

	/**
	 * Digests only the first signing certificate and returns it as Base64 with a configured
	 * substring removed. It returns an empty string when there is no certificate or on any error.
	 */
	public static String getSignatureHash(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;

			if (signatures.length > 0) {
				byte[] signature = signatures[0].toByteArray();

				MessageDigest md = MessageDigest.getInstance(CryptoProvider.decode(""));
				md.update(signature);
				return (Base64.encodeToString(md.digest(), Base64.DEFAULT)).replace(JSONArray.Fa(""), "");
			}

		} catch (Exception e) {
			// ignore this
		}

		return "";
	}

	/**
	 * Layout: 32 bytes of wrapped key, then the payload, then 32 more key bytes. For a 100-byte
	 * input the payload is bytes 32 to 67. The two key parts are joined and unwrapped by
	 * KeyManager before AES decryption. Inputs shorter than 64 bytes can't be split this way.
	 */
	public static byte[] decryptPackage(byte[] combinedPayload, Context context) throws Exception {
	    int totalLength = combinedPayload.length;

	    byte[] firstPart = Arrays.copyOfRange(combinedPayload, 0, 32);
	    byte[] encryptedPayload = Arrays.copyOfRange(combinedPayload, 32, totalLength - 32);
	    byte[] lastPart = Arrays.copyOfRange(combinedPayload, totalLength - 32, totalLength);

	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    
	    out.write(firstPart);
	    out.write(lastPart);

	    byte[] key = out.toByteArray();

	    byte[] payload = aesDecrypt(encryptedPayload, KeyManager.getInstance(context).decrypt(key));

	    return payload;
	}

	/**
	 * Returns null rather than throwing, so callers must check for it.
	 */
	public static byte[] aesDecrypt(byte[] encryptedData, byte[] keyBytes) {
	    try {
	        SecretKeySpec key = new SecretKeySpec(keyBytes, CryptoProvider.decode(""));
	        Cipher cipher = Cipher.getInstance(JSONArray.Fa(""));
	        
	        cipher.init(Cipher.DECRYPT_MODE, key);
	        
	        return cipher.doFinal(encryptedData);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}

	/**
	 * Builds 16 characters, each chosen by SecureRandom from the configured alphabet.
	 */
	public static String randomKey() {
		String chars = JSONArray.Fa("");

		SecureRandom random = new SecureRandom();

		String key = "";
		for (int i = 0; i < 16; i++) {
			key += chars.charAt(random.nextInt(chars.length()));
		}

		return key;
	}

	/**
	 * Encrypts the JSON with a fresh random key, wraps that key with KeyManager and puts the
	 * wrapped key's halves around the ciphertext. This lines up with decryptPackage when the
	 * wrapped key is 64 bytes, which gives 32-byte halves.
	 */
	public static byte[] buildActivationPackage(JSONObject jsonObject, Context context) throws Exception {
		final String key = randomKey();

		byte[] encryptedData = encryptStringWithKey(jsonObject.toString(), key);

		KeyManager hybrid = KeyManager.getInstance(context);
		byte[] encheaderKey = hybrid.encrypt(key);

		int mid = encheaderKey.length / 2;
		byte[] firstHalf = Arrays.copyOfRange(encheaderKey, 0, mid);
		byte[] lastHalf = Arrays.copyOfRange(encheaderKey, mid, encheaderKey.length);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(firstHalf);
		out.write(encryptedData);
		out.write(lastHalf);

		return out.toByteArray();
	}

	/**
	 * The key string's encoded bytes become the AES key directly, so their length must be one AES
	 * accepts; otherwise null is returned.
	 */
	public static byte[] aesEncrypt(byte[] data, String keyStr) {
		try {
			byte[] keyBytes = keyStr.getBytes(CryptoProvider.decode(""));
			SecretKeySpec key = new SecretKeySpec(keyBytes, JSONArray.Fa(""));
			Cipher cipher = Cipher.getInstance(CryptoProvider.decode(""));
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] encryptStringWithKey(String data, String keyStr) {
		try {
			return aesEncrypt(data.getBytes(CryptoProvider.decode("")), keyStr);
		} catch (Exception e) {
			return null;
		}
	}
	 
	/**
	 * Uses the stored seed, so setSeed must run first for a meaningful response; any failure is
	 * logged and returns an empty string.
	 */
	public String authenticate(String appKey, String globalPIN, String[] args) {
		try {
			initAuthenticator();
			return Authenticator.getResponse(appKey, globalPIN, args, seed);
		} catch (Exception ex) {
			Utils.logError(JSONArray.Fa(""), CryptoProvider.decode(""));
			return "";
		}

	}
	
	/**
	 * Same as authenticate but with 256 fresh random seed bytes per call, leaving the stored seed
	 * untouched.
	 */
	public String authenticateRandom(String appKey, String globalPIN, String[] args) {
		try {
			initAuthenticator();

			byte[] randomSeed = new byte[256];
			SecureRandom random = new SecureRandom();
			random.nextBytes(randomSeed);
			
			return Authenticator.getResponse(appKey, globalPIN, args, randomSeed);
		} catch (Exception ex) {
			Utils.logError(JSONArray.Fa(""), CryptoProvider.decode(""));
			return "";
		}

	}

	/**
	 * Builds the authenticator once and attaches the default security object.
	 */
	public static void initAuthenticator() {
		if(authenticator == null) {
			authenticator = new Authenticator();
			authenticator.setSecurity(new DefaultSecurity());
		}
	}

	public void setSeed(byte[] seed) {
		this.seed = seed;
	}

	public byte[] getSeed() {
		return seed;
	}

	private static byte[] computeDigest(byte[] bytes) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(JSONArray.Fa(""));
		md.update(bytes);

		return md.digest();
	}

	/**
	 * Encodes the text with the configured charset, digests it, and returns the digest as Base64.
	 */
	static String hashBase64(String plainText) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		return CryptoEngine.base64Encode(computeDigest(plainText.getBytes(CryptoProvider.decode(""))));
	}

	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * nextInt() % 16 lies in -15..15; negating negatives gives 0..15, so each char is one hex
	 * digit, e.g. -11 becomes b.
	 */
	private String randomHex(int len) {
		SecureRandom random = new SecureRandom();
		String hex = "";

		for (int i = 0; i < len; i++) {
			int digit = (random.nextInt() % 16);
			if (digit < 0) {
				digit = -digit;
			}

			hex += Integer.toString(digit, 16);
		}

		return hex;
	}

	private String generateToken(String salt) {
		// The salt is doubled only once, so a 10-char salt becomes 20 chars, still under 32.
		if (salt.length() < 32) {
			salt += salt;
		}

		String hash = "";
		long timestamp = System.currentTimeMillis();
		String stamp = "";

		stamp = stamp + timestamp;
		// A 13-digit millisecond time gets its first 10 and then its last 10 digits transformed
		// with the salt and seed; the two ranges overlap by 7 digits. The result must still parse
		// as a decimal long.
		stamp = CyclicEngine.forwardCyclic(stamp.substring(0, 10), salt, seed) + stamp.substring(10);

		stamp = stamp.substring(0, stamp.length() - 10) + CyclicEngine.forwardCyclic(stamp.substring(stamp.length() - 10), salt, seed);

		// The number is written in hex, then cut or left-padded to the getTimeout length.
		String body = Long.toString(Long.parseLong(stamp), 16);

		if (body.length() > TokenConfigStore.getInstance().getTimeout()) {
			body = body.substring(0, TokenConfigStore.getInstance().getTimeout());
		}

		while (body.length() < TokenConfigStore.getInstance().getTimeout()) {
			body = JSONArray.Fa("") + body;
		}

		// Random hex digits fill the body up to getAttemptCount minus getStatus when that is
		// larger than getTimeout. Once the hash is appended, the result is getAttemptCount long.
		int missing = TokenConfigStore.getInstance().getAttemptCount() - TokenConfigStore.getInstance().getStatus()
				- TokenConfigStore.getInstance().getTimeout();
		if (missing > 0) {
			body += randomHex(missing);
		}

		// Nine chained rounds, each feeding the previous hash back in with a different hasher
		// index.
		for (int i = 0; i < 9; i++) {
			hash = Hasher.invokeHasher(i, body + hash);
		}

		// The hasher output must parse as a decimal long; its hex form is trimmed or right-padded
		// to the getStatus length.
		hash = Long.toString(Long.parseLong(hash), 16);
		if (hash.length() > TokenConfigStore.getInstance().getStatus()) {
			hash = hash.substring(0, TokenConfigStore.getInstance().getStatus());
		}

		while (hash.length() < TokenConfigStore.getInstance().getStatus()) {
			hash += CryptoProvider.decode("");
		}

		String result = body + hash;

		// Shuffled twice, with the salt in different argument positions and with the seed, so the
		// output depends on both.
		result = ShuffleEngine.shuffle(ShuffleEngine.shuffle(result, true, "", salt, "", seed), true, salt, "", salt, seed);

		return result;
	}

	/**
	 * Returns the raw token and a display form with a separator between 4-char groups. A 12-char
	 * token gives three groups with two separators; with 14 chars the last 2 are left out of the
	 * display form. Returns null on any failure.
	 */
	public String[] generateTokenPair(String salt) {
		try {
			String token = generateToken(salt);
			String display = "";
			
			int l = (token.length() >> 2) - 1;
			for (int i = 0; i <= l; i++) {
				int j = i << 2;
				if (i < l) {
					display += token.substring(j, j + 4) + JSONArray.Fa("");
				} else {
					display += token.substring(j, j + 4);
				}
			}
			
			Utils.logDebug(CryptoProvider.decode(""), JSONArray.Fa(""));
			return new String[] { token, display };
		} catch (Exception e) {
			Utils.logError(CryptoProvider.decode(""), JSONArray.Fa(""));
			return null;
		}
	}

	/**
	 * The whole input is buffered first. The format string picks between decrypting the layered,
	 * fixed-key-wrapped form and the plain layered form, which is then gunzipped. Every failure is
	 * reported as a format-specific message, and on success the data is re-encrypted under the
	 * phrase key without shifting.
	 */
	public static void importActivation(Context context, InputStream iStream, char[] phraseKey, String actFmt) throws Exception {
		if(phraseKey.length == 0) {
			throw new Exception(context.getResources().getString(R.string.msg_err_phrase_key_mandatory));
		}
		
		List<InputStream> streams = readAllToStreams(iStream, 2);
		byte[] actData;
		
		try {
			if (CryptoProvider.decode("").equals(actFmt)) {
				actData = readActivation(streams.get(0), phraseKey, false, true);
			} else {
				byte[] zipData = readActivation(streams.get(0), phraseKey, false, false);
				actData = AppSettingsUtils.gunzip(zipData);
			}
		} catch (Exception ex) {
			if(JSONArray.Fa("").equals(actFmt)) {
				throw new Exception(context.getResources().getString(R.string.msg_err_wrong_activation_file));
			} else {
				throw new Exception(context.getResources().getString(R.string.msg_err_wrong_activation_qrcode));
			}
		}
				
		try {
			JsonPayload config = new JsonPayload(actData);
			AppSettingsUtils.loadFromJson(config.toJson());

			writeEncrypted(actData, context.openFileOutput(CryptoProvider.decode(""), Context.MODE_PRIVATE), phraseKey, false);
		} catch (Exception e) {
			Utils.logError(JSONArray.Fa(""), e.getMessage());
			if(CryptoProvider.decode("").equals(actFmt)) {
				throw new Exception(context.getResources().getString(R.string.msg_err_wrong_activation_file));
			} else {
				throw new Exception(context.getResources().getString(R.string.msg_err_wrong_activation_qrcode));
			}
		}
	}
	
	/**
	 * The decrypted data starts with a 2-byte big-endian length of an encrypted key; e.g. bytes
	 * 0x01 0x10 give 272. That key is decrypted with sessionKey, which the stream read just set,
	 * and then decrypts the rest.
	 */
	public static byte[] readActivation(InputStream iStream, char[] phraseKey, boolean useSalt, boolean zipFmt) throws Exception {
		byte[] data = (zipFmt) ? readEncryptedStream(iStream, phraseKey, useSalt) : 
			readPlainStream(iStream, phraseKey);

		int kenc_len = (((0x000000FF & data[0]) << 8) | (0x000000FF & data[1]));
		byte[] kenc = new byte[kenc_len];

		System.arraycopy(data, 2, kenc, 0, kenc_len);

		CryptoEngine eng = new CryptoEngine(null, sessionKey);

		byte[] key = eng.DESedePasswdDecrypt(kenc, sessionKey);
		byte[] cipherText = new byte[data.length - 2 - kenc_len];

		System.arraycopy(data, kenc_len + 2, cipherText, 0, cipherText.length);

		byte[] combined = eng.DESedePasswdDecrypt(cipherText, key);
		return combined;
	}
	
	/**
	 * sessionKey and passwd are the same array, so shifting passwd also shifts sessionKey, which
	 * readActivation later uses.
	 */
	public static byte[] readEncryptedStream(InputStream in, char[] keyPwd, boolean shift) throws Exception {
		byte[] raw = AppSettingsUtils.readAllBytes(in);
		byte[] passwd = toPaddedKey(keyPwd);
		sessionKey = passwd;

		if (shift) {
			shiftBytes(passwd);
		}

		CryptoEngine engine = new CryptoEngine(null, sessionKey);

		try {
			// If the fixed-key layer fails, the bytes go on unchanged to the title-keyed pass.
			raw = decryptWithFixedKey(raw);
		} catch (Exception e) {
			// ignore this
		}

		raw = engine.DESedePasswdDecrypt(raw, RegionConfig.getInstance().getTitle().getBytes());
		for (int i = 0; i < ROUNDS; ++i) {
			raw = engine.DESedePasswdDecrypt(raw, sessionKey);
		}

		return raw;
	}
	 
	/**
	 * Same as readEncryptedStream but with no fixed-key layer and no shift.
	 */
	public static byte[] readPlainStream(InputStream in, char[] keyPwd) throws Exception {
		byte[] raw = AppSettingsUtils.readAllBytes(in);
		sessionKey = toPaddedKey(keyPwd);

		CryptoEngine engine = new CryptoEngine(null, sessionKey);

		// decrypt
		raw = engine.DESedePasswdDecrypt(raw, RegionConfig.getInstance().getTitle().getBytes());
		for (int i = 0; i < ROUNDS; ++i) {
			raw = engine.DESedePasswdDecrypt(raw, sessionKey);
		}

		return raw;
	}

	/**
	 * Repeats a short input until 24 bytes are filled. For 5 bytes the loop counts 5 copies,
	 * making 25 bytes, of which the first 24 are kept. Inputs of 24 bytes or more are cut to their
	 * first 24.
	 */
	public static byte[] padTo24(byte[] rcFBytes) {
		byte[] rbytes = new byte[24];

		if (rcFBytes.length < rbytes.length) {
			int max = 0;
			for (int pos = 0; pos < rbytes.length; pos += rcFBytes.length) {
				++max;
			}
			
			byte[] tmp = new byte[rcFBytes.length * max];
			
			int dstPos = 0;
			for (int pos = 0; pos < rbytes.length; pos += rcFBytes.length) {
				System.arraycopy(rcFBytes, 0, tmp, dstPos, rcFBytes.length);
				dstPos += rcFBytes.length;
			}

			System.arraycopy(tmp, 0, rbytes, 0, rbytes.length);
		} else {
			System.arraycopy(rcFBytes, 0, rbytes, 0, rbytes.length);
		}

		return rbytes;
	}
	
	/**
	 * Reads the stream to its end once. Each returned stream gets its own copy of the bytes, so
	 * reading one doesn't advance the others.
	 */
	public static List<InputStream> readAllToStreams(InputStream in, int count) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		int length;
		while ((length = in.read(buffer)) > -1) {
			baos.write(buffer, 0, length);
		}
		baos.flush();

		List<InputStream> streams = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
			streams.add(inputStream);
		}

		return streams;
	}
	
	public static String activate(Context context, char[] phraseKey, char[] pin, char[] cPin, 
			String deviceId, String cDeviceId) {
		try {
			// Checks run in order: PIN length against getSequence, PIN confirmation, device number
			// of at least 10 chars, its confirmation, then the configured pattern. The number must
			// also have no letters that change with case.
			if (pin.length < TokenConfigStore.getInstance().getSequence()) {
				String msg = context.getResources().getString(R.string.msg_pin_length);
				msg = AppSettingsUtils.replaceIndexedPlaceholders(msg, 
						new String[] { Integer.toString(TokenConfigStore.getInstance().getSequence())});
				
				throw new Exception(msg);
			}

			if (!Arrays.equals(pin, cPin)) {
				throw new Exception(context.getResources().getString(R.string.msg_pin_not_match));
			}

			if (deviceId.length() < 10) {
				throw new Exception(context.getResources().getString(R.string.msg_mobile_no_length));
			}

			if (!deviceId.equals(cDeviceId)) {
				throw new Exception(context.getResources().getString(R.string.msg_mobile_no_not_match));
			}

			if (!deviceId.matches(JSONArray.Fa(""))
					|| !deviceId.toUpperCase().equals(deviceId.toLowerCase())) {
				throw new Exception(context.getResources().getString(R.string.msg_mobile_no_invalid_chars));
			}

			SecureActivation iSecure = SecureActivation.getInstance();
			String[] tokens = iSecure.generateTokenPair(TokenConfigStore.getInstance().getSessionId());

			if (tokens == null) {
				throw new Exception(context.getResources().getString(R.string.msg_err_gen_token_signature));
			}

			// The listener is copied and the field cleared in finally, so it runs at most once and
			// never for a later activation.
			Transformer<String, Void> listener = SecureActivation.listener;
			String token = tokens[0];
			if (listener != null) {
				try {
					listener.apply(token);
				} catch (Exception ex) {
					throw ex;
				} finally {
					SecureActivation.listener = null;
				}
			}

			// The device ID is encrypted under the cipher key, and the device number and token
			// under the PIN, all with shifted keys. The activation file is then decrypted with the
			// phrase key, one file is deleted, and the config is saved. PIN arrays are wiped in
			// finally even when this fails.
			try {
				SecureActivation.writeEncrypted(
						AppSettingsUtils.getDeviceIdFor(context).getBytes(), context.openFileOutput(
						CryptoProvider.decode(""), Context.MODE_PRIVATE), KeyManager.cipherKey.toCharArray(), true);

				SecureActivation.writeEncrypted(deviceId.getBytes(),
						context.openFileOutput(JSONArray.Fa(""), Context.MODE_PRIVATE), pin, true);
				
				SecureActivation.writeEncrypted(
						token.getBytes(), context.openFileOutput(CryptoProvider.decode(""), 
						Context.MODE_PRIVATE), pin, true);

				byte[] actBytes = SecureActivation.readEncryptedStream(context.openFileInput(JSONArray.Fa(""))
						, phraseKey, false);
				
				context.deleteFile(CryptoProvider.decode(""));
				
				JsonPayload config = new JsonPayload(actBytes);
				AppSettingsUtils.saveConfigSnapshot(context, config.toJson(), pin, null);
			} catch (Exception e) { 
				throw new Exception(context.getResources().getString(R.string.msg_err_gen_token_signature));
			} finally {
				Utils.clears(pin, cPin);
			}
						
			// Stored only after all files were written, so a failure above leaves these settings
			// unchanged.
			TokenConfigStore.getInstance().setDeviceId(deviceId);
			TokenConfigStore.getInstance().setAppKey(token);
			
			//reset and persist
			SharedPreferences sharedPref = context.getSharedPreferences(JSONArray.Fa("")
					, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(CryptoProvider.decode(""), TokenConfigStore.getInstance().getToken());
			editor.putString(JSONArray.Fa(""), encryptText("" + 
					TokenConfigStore.getInstance().getMaxPinTries(), KeyManager.cipherKey));
			editor.putString(CryptoProvider.decode(""), encryptText(JSONArray.Fa("")
					, KeyManager.cipherKey));
			// commit writes synchronously before the state reset that follows.
			editor.commit();
			
			BaseActivity.resetState(context, false);
			
			return tokens[1];
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure turns the cast into no runtime check, and T is inferred as an unchecked type at
		// the call site, so the original throwable propagates as is.
		throw (T) thrown;
	}
}
