/*
 * Keeps the secret and settings of one OATH software token, produces counter-based and time-based
 * one-time passwords and OCRA challenge responses from them, and saves and reloads that state as a
 * sequence of UTF strings protected by a PIN. A token is either built from a raw key, which fixes
 * hashedSerial from one HOTP value and reads flags from the config string, or built empty and then
 * filled by restore. exportState and restore must agree field for field: exportState writes either
 * the legacy layout or the versioned layout, chosen by pending and the static newFormat flag, and
 * restore tells the two apart by a dot in the first string. Seeds are enciphered with DESede under
 * a PBKDF2 key from the PIN and device serial, and the ciphertext is cached in secretKey until
 * clearKey drops it.
 */
package com.c.a.b.otp;

import com.softtoken.lib.core.otp.codec.Base64Codec;
import com.softtoken.lib.core.otp.digest.Sha1Digest;
import com.softtoken.lib.core.otp.exceptions.ConfigException;
import com.softtoken.lib.core.otp.exceptions.OtpGenerationException;
import com.softtoken.lib.core.otp.exceptions.OtpParseException;
import com.softtoken.lib.core.otp.hotp.HotpGenerator;
import com.softtoken.lib.core.otp.kdf.Pbkdf2KeyDeriver;
import com.softtoken.lib.core.otp.ocra.OcraGenerator;
import com.softtoken.lib.core.otp.totp.TotpGenerator;
import com.softtoken.lib.core.otp.util.ByteUtils;
import com.softtoken.lib.core.otp.util.ConfigParser;
import com.softtoken.lib.crypto.CipherWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.TimeZone;

import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/*************************************************************************
 *  OATH software token holding HOTP (Event) and TOTP (Time) state,      *
 *  with OCRA challenge/response support and PIN-protected persistence.  *
 *************************************************************************/

public class OathToken  {

	/**
	 * Full plaintext seed recovered by restore in the versioned layout, padding bytes included;
	 * exportState encrypts it in preference to keyBytes, so a seed whose keyBytes was cut to 20
	 * bytes is written back unchanged.
	 */
	private byte[] keyBackup;

	/**
	 * Static, so it is shared by every token; it is passed to the HOTP generator as its code
	 * length.
	 */
	protected static int codeLength = 16;//always 16

	protected static boolean checksum;//always false

	/**
	 * Static, so the value from the most recently built key-taking token governs parseConfig for
	 * all instances; when true, pinMode stays 0 whatever the config says.
	 */
	protected static boolean pinRequired;

	/** Characteristics **/
	protected long startTime, creationTime, lastAccessTime, counter;
	/**
	 * tokenMode picks the engine (0 counter, 1 time); interval is the time step in seconds used by
	 * TOTP and time OCRA; counter is advanced by every HOTP and event OCRA value.
	 */
	protected int tokenType, protectionMode, featureFlag, pinMode, tokenMode, digits, hashBits, interval, timeStep, pending;
	/**
	 * configString is written and re-read only in the legacy layout; hashedSerial is prefix plus
	 * two OTP characters, upper-cased.
	 */
	protected String deviceSerial, prefix, extraData, configString, hashedSerial;
	
	/** Seeds **/
	protected byte[] keyBytes, encryptedSeed, secretKey;
	
	/** Protection **/
	protected byte[] checkDigest;

	/** Set when the stored state uses the versioned format **/
	private static boolean newFormat;
	
	/**
	 * An object built here has no key or settings until restore fills them; it also resets the
	 * static codeLength and checksum for every instance.
	 */
	public OathToken() {
		codeLength = 16;
		checksum = false;
		pending = 0;
		secretKey = null;
	}
	
	/**
	 * In mode 0 returns the HOTP value for counter and then advances counter by one, so the next
	 * call gives the next value; in mode 1 returns the TOTP value for now, wraps any failure as
	 * OtpGenerationException and leaves counter alone. lastAccessTime is updated first, even when
	 * the call then fails.
	 */
	public String generateOtp() throws OtpParseException, OtpGenerationException { 
		/** tokenMode 0 uses the HOTP engine, tokenMode 1 uses the TOTP engine **/
		String otp = null;
		lastAccessTime = (new Date()).getTime();
		if (tokenMode == 0) {
			otp = HotpGenerator.generateOtp(keyBytes, counter, digits, checksum, codeLength);
			if (otp == null) { throw new OtpGenerationException("HOTP One-Time Password generation algorithm returned null"); }
			// Advanced only after a non-null value, so a failed generation does not skip a counter
			// value.
			counter = counter + 1;
		} else if (tokenMode == 1) {
			try {
				otp = computeTotpNow();
			} catch (Exception e) {
				throw new OtpGenerationException("TOTP Algorithm");
			}
		} else {
			throw new OtpParseException(
					"Token Mode: [" + tokenMode +
					"] (Event=0 | Time=1) not initialized or unknown in Device object"
			);
		}
		return otp;
	}
	
	/**
	 * The challenge strings are joined into one question; mode 0 uses the counter suite and
	 * advances counter, mode 1 uses the time suite and leaves counter unchanged, and any other
	 * mode throws after lastAccessTime has already been set.
	 */
	public String generateChallengeOtp(String[] challenge) throws OtpParseException, OtpGenerationException {
		lastAccessTime = (new Date()).getTime();
		if (tokenMode == 0) {
			return computeEventOcra(challenge);
		}
		if (tokenMode != 1) {
			throw new OtpParseException(
					"Token Mode: [" + tokenMode +
					"] (Event=0 | Time=1) not initialized or unknown in Device object"
			);
		}
		return computeTimeOcra(challenge);
	}
	
	/**
	 * Counts whole intervals since startTime and passes that step, as 16 upper-case hex digits, to
	 * the TOTP generator with HmacSHA plus hashBits. Example: startTime 500, clock 90,500 ms and
	 * interval 30 give 90,000 / 30,000 = 3, sent as 0000000000000003.
	 */
	private String computeTotpNow() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		tz.useDaylightTime();
		String secret = ByteUtils.bytesToHex(keyBytes);
		// The leading "0" leaves non-negative values unchanged when parsed; startTime must be
		// non-negative, since text such as "0-5" is not a valid BigInteger.
		BigInteger now = new BigInteger("0" + System.currentTimeMillis());
		BigInteger start = new BigInteger("0" + startTime);
		// Seconds become milliseconds by appending three zeros, so interval 30 becomes 30000; an
		// interval of 0 makes the divide throw ArithmeticException.
		BigInteger intervalMillis = new BigInteger(interval + "000");
		BigInteger elapsed = now.subtract(start);
		BigInteger steps = elapsed.divide(intervalMillis);
		String algoType = "HmacSHA" + hashBits;
		String step = steps.toString(16).toUpperCase();
		// Left-pads to 16 hex digits, the width of a 64-bit counter; longer values are not cut.
		while (step.length() < 16) { step = "0" + step; }
		String otp = TotpGenerator.generateTotp(secret, step, digits + "", algoType);
		if (otp == null) { throw new OtpGenerationException("TOTP One-Time Password generation algorithm returned null"); }
		return (otp);
	}
	
	/** Same as computeTotpNow, for the given time in milliseconds **/
	private String computeTotp(long timeMillis) throws Exception {
		TimeZone tz = TimeZone.getDefault();
		tz.useDaylightTime();
		String secret = ByteUtils.bytesToHex(keyBytes);
		// Same derivation as computeTotpNow with the supplied time in place of the clock, so a
		// caller can ask for a neighbouring step.
		BigInteger time = new BigInteger("0" + timeMillis);
		BigInteger start = new BigInteger("0" + startTime);
		BigInteger intervalMillis = new BigInteger(interval + "000");
		BigInteger elapsed = time.subtract(start);
		BigInteger steps = elapsed.divide(intervalMillis);
		String algoType = "HmacSHA" + hashBits;
		String step = steps.toString(16).toUpperCase();
		while (step.length() < 16) { step = "0" + step; }
		String otp = TotpGenerator.generateTotp(secret, step, digits + "", algoType);
		if (otp == null) { throw new OtpGenerationException("TOTP One-Time Password generation algorithm returned null"); }
		return (otp);
	}
	
	/** Returns the TOTP values for 30 seconds ago and for now **/
	public String[] generateTotpPair() throws Exception {
		// Only mode 0 is refused; any other mode, including an unknown one, goes through the TOTP
		// path.
		if (tokenMode == 0) {
			throw new Exception("Event type token not supported.");
		}
		// The clock is read once so both values refer to the same instant; the earlier one is
		// always 30 seconds back whatever interval is, so with interval 60 and 45,000 ms elapsed
		// both times fall in step 0 and the two values match.
		long currentTimeMillis = System.currentTimeMillis();
		return new String[] { computeTotp(currentTimeMillis - 30000L), computeTotp(currentTimeMillis) };
	}
	
	/**
	 * Dropping the cached ciphertext makes the next exportState re-encrypt the seed under the PIN
	 * it is given and store a fresh PIN digest; without it an export reuses the earlier ciphertext
	 * and digest, and a new PIN only changes the encrypted PIN block.
	 */
	public void clearKey() {
		secretKey = null;
	}
	
	/**
	 * Builds a token from a raw key of at least 20 bytes. hashedSerial is derived first, with the
	 * token forced into mode 0 and the key cut to 20 bytes; then the full key and the requested
	 * mode are put back and the config flags read. Because the derivation calls generateOtp,
	 * counter ends at startTime + 1 and lastAccessTime is set.
	 */
	public OathToken(int tokenMode, byte[] keyBytes, int digits, int hashBits, String configString, String deviceSerial, String prefix, long startTime, int interval, String encryptedSeed, boolean pinRequired) 
		throws OtpParseException, OtpGenerationException {
		creationTime = (new Date()).getTime();
		this.keyBytes = keyBytes;
		this.digits = digits;
		this.hashBits = hashBits;
		this.deviceSerial = deviceSerial;
		this.prefix = prefix;
		this.startTime = startTime;
		/* the counter starts at startTime */
		this.counter = startTime;
		this.interval = interval;
		// The seed string argument is kept as extraData, which the legacy layout writes last; the
		// encryptedSeed field is not set here.
		this.extraData = encryptedSeed;
		pending = 0;
		secretKey = null;
		// Forced to 0 so generateOtp below takes the HOTP path whatever mode was asked for; the
		// requested mode is set only after hashedSerial exists.
		this.tokenMode = 0;
		OathToken.pinRequired = pinRequired;
		
		/** Copy key before it is truncated **/
		byte[] keybytesBackup = new byte[keyBytes.length];
		System.arraycopy(keyBytes, 0, keybytesBackup, 0, keyBytes.length);

		/** Use only the first 20 key bytes while computing the hashed serial **/
		byte[] tmpKeyBytes = new byte[20];
		// A key shorter than 20 bytes throws ArrayIndexOutOfBoundsException here.
		System.arraycopy(this.keyBytes, 0, tmpKeyBytes, 0, 20);
		this.keyBytes = new byte[20];
		System.arraycopy(tmpKeyBytes, 0, this.keyBytes, 0, this.keyBytes.length);
		
		/** hashedSerial is the prefix followed by the first two characters of an event OTP **/
		String shortSerial0 = generateOtp();
		shortSerial0 = shortSerial0.substring(0, 2);
		hashedSerial = prefix + shortSerial0;
		hashedSerial = hashedSerial.toUpperCase();
		this.tokenMode = tokenMode;
		
		/** Restore the full key **/
		int keyBytesLen = keybytesBackup.length;
		this.keyBytes = new byte[keyBytesLen];
		System.arraycopy(keybytesBackup, 0, this.keyBytes, 0, keyBytesLen);
		// Reads pinMode, tokenType, featureFlag, protectionMode and timeStep from the config,
		// relying on the static pinRequired assigned above.
		parseConfig(configString);
		
		// Cleared so exportState encrypts keyBytes, the full key just put back.
		keyBackup = null;
	}
	
	/**
	 * With pending set and the legacy layout, the stored ciphertext in encryptedSeed is written
	 * back as is; otherwise, when no cached ciphertext exists, the seed is encrypted under a key
	 * derived from the PIN and serial and cached in secretKey. The versioned layout also stores
	 * the PIN, encrypted under a key derived from creationTime.
	 */
	public byte[] exportState(String pin) throws OtpGenerationException, IOException {
		byte[] encryptedBytes = null;
				
		// pending with the versioned flag leaves encryptedBytes null here; the versioned branch
		// below fills it with the encrypted PIN.
		if (pending == 1) { if (!newFormat) encryptedBytes = encryptedSeed; }
		else {
			if (secretKey == null) { /* Encrypt the seed under a PIN-derived key */
				String uuid = "";
				/** append checksum digit if required **/
				uuid = deviceSerial;
				// A 16-character serial is reduced to its 11 middle characters plus a check digit,
				// as in appendCheckDigit; other lengths are used whole.
				if (uuid.length() == 16) {
					uuid = appendCheckDigit(uuid);
				}
				/** The first serial digit selects the iteration count **/
				int vOffsetIndex =  Integer.parseInt(uuid.substring(0, 1), 10);
				if (vOffsetIndex < 0 || vOffsetIndex > 3) { vOffsetIndex = 0; }
				if (vOffsetIndex == 0) Pbkdf2Config.iterations = 1000;
				else if (vOffsetIndex == 1) Pbkdf2Config.iterations = 500;
				else if (vOffsetIndex == 2) Pbkdf2Config.iterations = 50;
				else if (vOffsetIndex == 3) Pbkdf2Config.iterations = 10000;
				
				// The iteration count is fixed when the deriver is built, so resetting the shared
				// Pbkdf2Config value to 5000 on the next line does not affect it; restore must
				// pick the same count from the same serial to rebuild this key.
				Pbkdf2KeyDeriver keyDeriver = new Pbkdf2KeyDeriver(pin.getBytes(), uuid.getBytes(), Pbkdf2Config.iterations);
				Pbkdf2Config.iterations = 5000;
				
				byte[] digestKey = keyDeriver.deriveKey(24);
				byte[] node24 = new byte[24];
				System.arraycopy(digestKey, 0, node24, 0, 24);
				byte[] node24Iv = new byte[8];
				System.arraycopy(node24, 0, node24Iv, 0, node24Iv.length);
				KeyParameter nodeKeyParam = new KeyParameter(node24);
				
				byte[] plainKey = keyBackup;
				if (plainKey == null) { plainKey = keyBytes; }
				// Only seeds of 20, 24 or 32 bytes are encrypted; any other length leaves
				// secretKey null.
				if (plainKey.length == 20 || plainKey.length == 24) {
					/** a 20-byte key is padded to 24 bytes with random bytes **/
					byte[] padding = new byte[4];
					new SecureRandom().nextBytes(padding);
					byte[] plainBlock = new byte[24];
					System.arraycopy(plainKey, 0, plainBlock, 0, plainKey.length);
					// Only a 20-byte seed gets the 4 random bytes; a 24-byte seed fills the block
					// itself. Restore keeps just the first 20 bytes of a 24-byte result as
					// keyBytes, so the padding never reaches OTP generation.
					if (plainKey.length == 20) {
						System.arraycopy(padding, 0, plainBlock, plainKey.length, 4);
					}
					int repeat = 24 / 8;
	        		// Each 8-byte block is enciphered on its own with the same key and no
	        		// chaining, and restore deciphers block by block the same way.
	        		DESedeEngine desEngine = new DESedeEngine();
	        		desEngine.init(true, nodeKeyParam);
	        		byte[] cipherBytes = new byte[24];
	        		byte[] encryptedBlock = new byte[8];
	        		for (int i = 0; i < repeat; i++) {
	        			int j = i * 8; //8 is the cipher block length.
	        			desEngine.processBlock(plainBlock, j, encryptedBlock, 0);
	        			System.arraycopy(encryptedBlock, 0, cipherBytes, j, 8);
	        		}
	        		byte[] secretCopy = new byte[24];
	        		System.arraycopy(cipherBytes, 0, secretCopy, 0, 24);
	        		secretKey = new byte[24];
	        		System.arraycopy(secretCopy, 0, secretKey, 0, 24);
				} else if (plainKey.length == 32) {
					byte[] padding = new byte[4];
					new SecureRandom().nextBytes(padding);
					byte[] plainBlock = new byte[32];
					System.arraycopy(plainKey, 0, plainBlock, 0, plainKey.length);
					int repeat = 32 / 8;
	        		DESedeEngine desEngine = new DESedeEngine();
	        		desEngine.init(true, nodeKeyParam);
	        		byte[] cipherBytes = new byte[32];
	        		byte[] encryptedBlock = new byte[8];
	        		for (int i = 0; i < repeat; i++) {
	        			int j = i * 8; //8 is the cipher block length.
	        			desEngine.processBlock(plainBlock, j, encryptedBlock, 0);
	        			System.arraycopy(encryptedBlock, 0, cipherBytes, j, 8);
	        		}
	        		byte[] secretCopy = new byte[32];
	        		System.arraycopy(cipherBytes, 0, secretCopy, 0, 32);
	        		secretKey = new byte[32];
	        		System.arraycopy(secretCopy, 0, secretKey, 0, 32);
				}
				// The PIN digest is kept only in protection mode 0, where restore compares against
				// it to report a wrong PIN; in other modes no digest is kept and the versioned
				// layout omits both PIN fields.
				if (protectionMode == 0) {
					/** SHA-1 of the PIN, checked on restore **/
					Sha1Digest digester = new Sha1Digest();
					byte[] bytes = pin.getBytes();
					digester.update(bytes, 0, bytes.length);
					checkDigest = digester.digest();
				} else {
					checkDigest = null;
				}
			}
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bos);
		byte[] returnVal = null;
		
		// Legacy layout: fifteen strings starting with the creation time, whose lack of a dot
		// tells restore which layout it is reading; the order must match restore exactly.
		if (pending == 1 && !newFormat) {
			try {
				os.writeUTF(String.valueOf(getCreationTime()));
				os.writeUTF(String.valueOf(getLastAccessTime()));
				os.writeUTF(String.valueOf(getTokenMode()));
				os.writeUTF(String.valueOf(hashBits));
				os.writeUTF(String.valueOf(digits));
				os.writeUTF(String.valueOf(interval));
				os.writeUTF(String.valueOf(getStartTime()));
				os.writeUTF(String.valueOf(getCounter()));
				os.writeUTF(configString);
				os.writeUTF(getDeviceSerial());
				os.writeUTF(getHashedSerial());
				os.writeUTF(prefix);
				os.writeUTF(new String(Base64Codec.encode(secretKey)));
				os.writeUTF(new String(Base64Codec.encode(encryptedBytes)));
				os.writeUTF(extraData);
				os.flush();
			} catch (IOException e) {
				throw new IOException("Error in creating Persistence object. Exception: "
						+ "[" + e.getMessage() + "]"
				);
			}
		} else {
			/** The PIN is encrypted under a key derived from an OCRA value of the last 8 digits of creationTime **/
			String obfuscatedKey = this.creationTime+"";
			// Keeps the last eight digits, so creationTime 123456789012 gives 56789012; a value
			// with fewer than eight digits makes substring throw.
			obfuscatedKey = obfuscatedKey.substring(obfuscatedKey.length() - 8, obfuscatedKey.length());
			
			// The counter suite is evaluated at counter 0 and the counter put back, so exporting
			// never consumes an event value; with digits 6 the suite is OCRA-1:HOTP-SHA1-6:C-QA08.
			String computedHmac = computeOcraPeek(obfuscatedKey);
	
			String uuid = "";
			/** append checksum digit if required **/
			uuid = deviceSerial;
			if (uuid.length() == 16) {
				uuid = appendCheckDigit(uuid);
			}
			/** The first serial digit selects the iteration count **/
			int vOffsetIndex =  Integer.parseInt(uuid.substring(0, 1), 10);
			if (vOffsetIndex < 0 || vOffsetIndex > 3) { vOffsetIndex = 0; }
			if (vOffsetIndex == 0) Pbkdf2Config.iterations = 1000;
			else if (vOffsetIndex == 1) Pbkdf2Config.iterations = 500;
			else if (vOffsetIndex == 2) Pbkdf2Config.iterations = 50;
			else if (vOffsetIndex == 3) Pbkdf2Config.iterations = 10000;
			
			// Same serial-based iteration choice as above, but the password is the OCRA value
			// rather than the PIN, so this key depends on keyBytes and creationTime, not on the
			// PIN.
			Pbkdf2KeyDeriver keyDeriver = new Pbkdf2KeyDeriver(computedHmac.getBytes(), uuid.getBytes(), Pbkdf2Config.iterations);
			Pbkdf2Config.iterations = 5000;
			
			byte[] digestKey = keyDeriver.deriveKey(24);
			byte[] node24 = new byte[24];
			System.arraycopy(digestKey, 0, node24, 0, 24);
			byte[] node24Iv = new byte[8];
			System.arraycopy(node24, 0, node24Iv, 0, node24Iv.length);
			KeyParameter nodeKeyParam = new KeyParameter(node24);
			
			// Unlike the seed, the PIN goes through CipherWrapper, with an IV equal to the first 8
			// derived key bytes.
			ParametersWithIV cipherParams = new ParametersWithIV(nodeKeyParam, node24Iv);
	    	
			/** 3DES **/
			CipherWrapper cipher = new CipherWrapper();
			// init and encrypt report failure by returning false, which is turned into
			// OtpGenerationException.
			boolean cipherOk = cipher.init("1.2.840.113549.3.7", cipherParams);
			if (!cipherOk) { throw new OtpGenerationException("3DES ENCRYPTION FAILED"); }
			byte[] pinBytes = pin.getBytes();
			boolean encryptionOk = cipher.encrypt(pinBytes, 0, pinBytes.length);
			if (!encryptionOk) { throw new OtpGenerationException("3DES ENCRYPTION FAILED"); }

			encryptedBytes = cipher.getOutput();

			try {
				// The dot in this first string is what sends restore into its versioned branch.
				String PERSISTENCE_VERSION = "2.0.1.8";
				os.writeUTF(PERSISTENCE_VERSION);
				os.writeUTF(String.valueOf(getCreationTime()));
				os.writeUTF(String.valueOf(getLastAccessTime()));
				os.writeUTF(String.valueOf(getTokenMode()));
				os.writeUTF(String.valueOf(hashBits));
				os.writeUTF(String.valueOf(digits));
				os.writeUTF(String.valueOf(interval));
				os.writeUTF(String.valueOf(getStartTime()));
				os.writeUTF(String.valueOf(getCounter()));
				os.writeUTF(getDeviceSerial());
				os.writeUTF(String.valueOf(getTimeStep()));
				os.writeUTF(String.valueOf(pinMode));
				// hashedSerial is present only when pinMode is 1, and restore reads it under the
				// same condition; every conditional field here must match restore's order.
				if (pinMode == 1) { os.writeUTF(getHashedSerial()); }
				os.writeUTF(new String(Base64Codec.encode(secretKey)));
				os.writeUTF(String.valueOf(protectionMode));
				// The encrypted PIN and the PIN digest are written only in protection mode 0.
				if (protectionMode == 0) {
					os.writeUTF(new String(Base64Codec.encode(encryptedBytes)));
					os.writeUTF(new String(Base64Codec.encode(checkDigest)));
				}
				os.writeUTF(String.valueOf(tokenType));
				os.writeUTF(String.valueOf(featureFlag));
				os.flush();
			} catch (IOException e) {
				throw new IOException("Error in creating Persistence object. Exception: "
						+ "[" + e.getMessage() + "]"
				);
			}
		}

		returnVal = bos.toByteArray();
		return returnVal;
	}
	
	/**
	 * Revives a token from data written by exportState.
	 * Returns 0 on success, 1 on a wrong PIN and -1 on an invalid config or cipher setup.
	 */
	public int restore(byte[] persistenceBin, String pin, String netSecKey) throws IOException {
		
		// netSecKey is parsed only for its protection mode; mode 1 means the user is not prompted,
		// so a legacy seed that fails to decrypt is kept pending instead of being reported as a
		// wrong PIN. A parse failure returns -1 before any data is read.
		boolean userNotPrompted = false;
		int netSecKey_pin = -1;
		try {
			netSecKey_pin = ConfigParser.getProtectionMode(netSecKey);
			if (1 == netSecKey_pin) { userNotPrompted = true; }
		} catch (OtpParseException e1) { return -1; }
		ByteArrayInputStream bis = new ByteArrayInputStream(persistenceBin);
		DataInputStream ois = new DataInputStream(bis);
		
		try {

			/** The first entry is the creation time (legacy format) or a dotted version (new format) **/
			extraData = ois.readUTF();
			byte[] cacheSeed;
			// A creation time holds digits only, while a version string holds a dot; this also
			// sets the static newFormat that exportState later reads to choose its layout.
			if (extraData.indexOf(".") == -1) {
				newFormat = false;
				creationTime = Long.parseLong(extraData);
				lastAccessTime = Long.parseLong(ois.readUTF());
				tokenMode = Integer.parseInt(ois.readUTF());
				hashBits = Integer.parseInt(ois.readUTF());
				digits = Integer.parseInt(ois.readUTF());
				interval = Integer.parseInt(ois.readUTF());
				startTime = Long.parseLong(ois.readUTF());
				counter = Long.parseLong(ois.readUTF());
				configString = ois.readUTF();
				deviceSerial = ois.readUTF();
				hashedSerial = ois.readUTF();
				prefix = ois.readUTF();
				// cacheSeed is the seed ciphertext deciphered below; encryptedSeed keeps the
				// second stored blob so a pending token can write it back.
				cacheSeed = Base64Codec.decode(ois.readUTF());
				encryptedSeed = Base64Codec.decode(ois.readUTF());
				extraData = ois.readUTF();
				
				// The legacy layout stores no separate flag fields, so they are rebuilt from the
				// stored config.
				parseConfig(configString);
			} else {
				newFormat = true;
				creationTime = Long.parseLong(ois.readUTF());
				lastAccessTime = Long.parseLong(ois.readUTF());
				tokenMode = Integer.parseInt(ois.readUTF());
				hashBits = Integer.parseInt(ois.readUTF());
				digits = Integer.parseInt(ois.readUTF());
				interval = Integer.parseInt(ois.readUTF());
				startTime = Long.parseLong(ois.readUTF());
				counter = Long.parseLong(ois.readUTF());
				deviceSerial = ois.readUTF();
				timeStep = Integer.parseInt(ois.readUTF());
				pinMode = Integer.parseInt(ois.readUTF());
				if (pinMode == 1) { hashedSerial = ois.readUTF(); }
				
				// The stored ciphertext also becomes secretKey, so an export right after restore
				// writes the same ciphertext without re-encrypting.
				cacheSeed = Base64Codec.decode(ois.readUTF());
				secretKey = new byte[cacheSeed.length];
				System.arraycopy(cacheSeed, 0, secretKey, 0, cacheSeed.length);
				
				// The stored protection mode decides whether the two PIN fields follow; it is
				// separate from the mode parsed from netSecKey.
				protectionMode = Integer.parseInt(ois.readUTF());
				if (protectionMode == 0) {
					encryptedSeed = Base64Codec.decode(ois.readUTF());
					checkDigest = Base64Codec.decode(ois.readUTF());
				}
				
				tokenType = Integer.parseInt(ois.readUTF());
				featureFlag = Integer.parseInt(ois.readUTF());
			}
			
			ois.close();
			
			Pbkdf2KeyDeriver keyDeriver = null;
			if (newFormat) {
				if (protectionMode == 0) {
		
					/** Check pass phrase **/
					Sha1Digest digester = new Sha1Digest();
					byte[] bytes = pin.getBytes();
					digester.update(bytes, 0, bytes.length);
					boolean pinMatch = arraysEqual(digester.digest(), checkDigest); // null-safe
					System.out.println(">> track 1");
					// A wrong PIN is reported as 1 before any key derivation; in other protection
					// modes no PIN check happens here.
					if (!pinMatch) { return 1; }
				}
				
				// Device Serial Check Digit
				String deviceSerialCdAppended;
				if (deviceSerial.length() == 16) {
					deviceSerialCdAppended = appendCheckDigit(deviceSerial);
				} else {
					deviceSerialCdAppended = deviceSerial;
				}
				/** The first serial digit selects the iteration count **/
				int vOffsetIndex = Integer.parseInt(deviceSerialCdAppended.substring(0, 1));
				if (vOffsetIndex < 0 || vOffsetIndex > 3) { vOffsetIndex = 0; }
				if (vOffsetIndex == 0) { Pbkdf2Config.iterations = 1000; }
				else if (vOffsetIndex == 1) { Pbkdf2Config.iterations = 500; }
				else if (vOffsetIndex == 2) { Pbkdf2Config.iterations = 50; }
				else if (vOffsetIndex == 3) { Pbkdf2Config.iterations = 10000; }
		
				keyDeriver = new Pbkdf2KeyDeriver(pin.getBytes(), deviceSerialCdAppended.getBytes(), Pbkdf2Config.iterations);
				Pbkdf2Config.iterations = 5000;
			} else {
				// The legacy layout always uses the raw serial and a fixed 50 iterations.
				keyDeriver = new Pbkdf2KeyDeriver(pin.getBytes(), getDeviceSerial().getBytes(), 50);
			}
			
			byte[] digestKey = keyDeriver.deriveKey(24);
			byte[] node24 = new byte[24];
			System.arraycopy(digestKey, 0, node24, 0, 24);
			byte[] node24Iv = new byte[8];
			System.arraycopy(node24, 0, node24Iv, 0, node24Iv.length);
			KeyParameter nodeKeyParam = new KeyParameter(node24);
			
			if (newFormat) {
				
				// The blob length picks the block count; lengths other than 24 or 32 leave
				// keyBytes as it was.
				if (secretKey.length == 24) {
					int repeat = 24 / 8;
	        		DESedeEngine desEngine = new DESedeEngine();
	        		desEngine.init(false, nodeKeyParam);
	        		byte[] cipherBytes = new byte[24];
	        		byte[] encryptedBlock = new byte[8];
	        		for (int i = 0; i < repeat; i++) {
	        			int j = i * 8; //8 is the cipher block length.
	        			// Each 8-byte block is deciphered on its own, the inverse of the export
	        			// loop.
	        			desEngine.processBlock(cacheSeed, j, encryptedBlock, 0);
	        			System.arraycopy(encryptedBlock, 0, cipherBytes, j, 8);
	        		}
	        		int len1 = cipherBytes.length;
	        		byte[] ublockedSecret = new byte[len1];
	        		System.arraycopy(cipherBytes, 0, ublockedSecret, 0, len1);

					// keyBackup keeps all 24 deciphered bytes so a later export re-encrypts them
					// unchanged, while keyBytes keeps only the first 20, dropping the 4 padding
					// bytes a 20-byte seed received on export.
					keyBackup = new byte[24]; // reset
	        		System.arraycopy(ublockedSecret, 0, keyBackup, 0, keyBackup.length);
	                byte[] secretStrip = new byte[20];
	        		System.arraycopy(ublockedSecret, 0, secretStrip, 0, secretStrip.length);
	        		keyBytes = new byte[20];
	        		System.arraycopy(secretStrip, 0, keyBytes, 0, keyBytes.length);

				} else if (secretKey.length == 32) {
					
					int repeat = 32 / 8;
	        		DESedeEngine desEngine = new DESedeEngine();
	        		desEngine.init(false, nodeKeyParam);
	        		byte[] cipherBytes = new byte[32];
	        		byte[] encryptedBlock = new byte[8];
	        		for (int i = 0; i < repeat; i++) {
	        			int j = i * 8; //8 is the cipher block length.
	        			desEngine.processBlock(cacheSeed, j, encryptedBlock, 0);
	        			System.arraycopy(encryptedBlock, 0, cipherBytes, j, 8);
	        		}
	        		int len1 = cipherBytes.length;
	        		byte[] ublockedSecret = new byte[len1];
	        		System.arraycopy(cipherBytes, 0, ublockedSecret, 0, len1);

					// A 32-byte seed is used whole for both keyBackup and keyBytes.
					keyBackup = new byte[32]; // reset
	        		System.arraycopy(ublockedSecret, 0, keyBackup, 0, keyBackup.length);
	                byte[] secretStrip = new byte[32];
	        		System.arraycopy(ublockedSecret, 0, secretStrip, 0, secretStrip.length);
	        		keyBytes = new byte[32];
	        		System.arraycopy(secretStrip, 0, keyBytes, 0, keyBytes.length);

				}
				
			} else {
				
				ParametersWithIV cipherParams = new ParametersWithIV(nodeKeyParam, node24Iv);
				
				CipherWrapper cipher = new CipherWrapper();
				// The legacy seed is opened through the wrapper, with the PIN-derived key and an
				// IV equal to its first 8 bytes; a setup failure returns -1.
				boolean cipherOk = cipher.init("1.2.840.113549.3.7", cipherParams);
				
				if (!cipherOk) { return -1; }
				boolean decryptOk;
				try {
					decryptOk = cipher.decrypt(cacheSeed, 0, cacheSeed.length);
				} catch (Exception e) {
					decryptOk = false;
				}
				
				// Only here is a failed decryption tolerated: the token runs on a random 24-byte
				// key, and pending makes the next exportState write the old ciphertext back in the
				// legacy layout.
				if (userNotPrompted && !decryptOk) {
					/** Keep the stored seed pending and use a random key meanwhile **/
					pending = 1;
					secretKey = new byte[cacheSeed.length];
					System.arraycopy(cacheSeed, 0, secretKey, 0, cacheSeed.length);
					keyBytes = new byte[24];
					new SecureRandom().nextBytes(keyBytes);
				} else if (!decryptOk) {
					// Otherwise a failed decryption counts as a wrong PIN.
					return 1;
				} else {
					keyBytes = cipher.getOutput();
				}
			}
			
		} catch (NumberFormatException e) {
			// Number parsing failures and truncated input both surface as IOException carrying the
			// cause text.
			throw new IOException("Error in reviving Persistence object. Number Format Exception: "
					+ "[" + e.getMessage() + "]"
			);
		} catch (IOException e) {
			throw new IOException("Error in reviving Persistence object. Exception: "
					+ "[" + e.getMessage() + "]"
			);
		}

		System.out.println(">> resurrect ok");
		return 0;
	}
	
	/**
	 * True for the same reference, including both null; false when only one is null or the lengths
	 * differ; otherwise compares byte by byte.
	 */
	private static boolean arraysEqual(byte[] first, byte[] second) {
	    if (first == second) return true;
	    if (first == null || second == null) { return false; }
	    int length = first.length;
	    if (second.length != length) { return false; } 
	    for (int i=0; i<length; i++) { if (first[i] != second[i]) { return false; } } 
	    return true;
	}

	/**
	 * Gives the two-character length field of an OCRA suite: 5 gives 05, 12 stays 12, and 123
	 * stays three characters.
	 */
	private static String padTwoDigits(int value) {
		String text = String.valueOf(value);
		return text.length() == 1 ? "0" + value : text;
	}

	/**
	 * Takes characters 4 to 14 of a 16-character serial and appends a mod-10
	 * check digit (odd positions weighted by 3).
	 */
	private static String appendCheckDigit(String serial) {
		// Characters at indexes 4 to 14 are kept, so the first four are dropped and the sixteenth
		// is replaced by the computed digit; each kept character must be a decimal digit or
		// parseInt throws.
		String body = serial.substring(4, 15);
		int oddSum = 0;
		int evenSum = 0;
		// Positions count from 1, so the first, third and later odd characters get weight 3.
		for (int pos = 1; pos <= body.length(); pos++) {
			if (pos % 2 == 0) {
				evenSum += Integer.parseInt(String.valueOf(body.charAt(pos - 1)));
			} else {
				oddSum += Integer.parseInt(String.valueOf(body.charAt(pos - 1)));
			}
		}
		// Example: body 12345678901 has odd sum 26 and even sum 20; 26 * 3 + 20 = 98, remainder 8,
		// check digit 2, giving 123456789012. A remainder of 0 gives digit 0.
		int remainder = (oddSum * 3 + evenSum) % 10;
		int checkDigit = remainder != 0 ? 10 - remainder : remainder;
		return body + checkDigit;
	}

	/**
	 * Maps the two config type flags to a code: 1 primary only, 2 secondary only, 3 both, and 0
	 * for neither or when the parser throws.
	 */
	private static int tokenTypeFromConfig(String config) {
		try {
			if (ConfigParser.hasPrimaryType(config) && !ConfigParser.hasSecondaryType(config)) {
				return 1;
			}
			if (ConfigParser.hasPrimaryType(config) && ConfigParser.hasSecondaryType(config)) {
				return 3;
			}
			if (!ConfigParser.hasPrimaryType(config) && ConfigParser.hasSecondaryType(config)) {
				return 2;
			}
		} catch (OtpParseException e) {}
		return 0;
	}

	/**
	 * All five flags are reset first (timeStep 60, the rest 0), so a config that cannot be parsed
	 * leaves defaults rather than values from an earlier config; each flag also falls back to its
	 * default on its own parse error.
	 */
	private void parseConfig(String config) {
		pinMode = 0;
		tokenType = 0;
		featureFlag = 0;
		protectionMode = 0;
		timeStep = 60;
		String decoded = null;
		ConfigParser parser = null;
		try {
			parser = new ConfigParser(config);
		} catch (ConfigException | OtpParseException e) {
			// an unreadable config keeps the defaults
		}
		if (parser != null) {
			try {
				decoded = parser.decode();
			} catch (OtpParseException e) {
				e.printStackTrace();
			}
			try {
				// pinMode becomes 1 only when the static pinRequired is false and the config asks
				// for PIN mode.
				pinMode = !pinRequired && ConfigParser.isPinMode(decoded) ? 1 : 0;
			} catch (OtpParseException e) {
				pinMode = 0;
			}
			tokenType = tokenTypeFromConfig(decoded);
			try {
				featureFlag = ConfigParser.hasFeatureFlag(decoded) ? 1 : 0;
			} catch (OtpParseException e) {
				featureFlag = 0;
			}
			try {
				protectionMode = ConfigParser.getProtectionMode(decoded);
			} catch (OtpParseException e) {
				protectionMode = 0;
			}
			try {
				timeStep = ConfigParser.getTimeStep(decoded);
			} catch (OtpParseException e) {
				timeStep = 60;
			}
		}
	}

	/**
	 * Evaluates the counter-based OCRA suite for the given question at the current counter, then
	 * advances the counter; generator exceptions and null results become OtpGenerationException
	 * and leave the counter unchanged.
	 */
	private String computeOcra(String longEncodedStr) throws OtpGenerationException { 
		
		// The suite names the question length. Example: digits 8 and a 10-character question give
		// OCRA-1:HOTP-SHA1-8:C-QA10.
		String ocraSuite = "OCRA-1:HOTP-SHA1-" + digits + ":C-QA" + padTwoDigits(longEncodedStr.length());
		String key = ByteUtils.bytesToHex(keyBytes);
		
		byte[] ocraCk = "".getBytes();
		String sessionInfo = ByteUtils.bytesToHex(ocraCk);
		String oc = ByteUtils.bytesToHex(ocraCk);
		String timeStampStr = ByteUtils.bytesToHex(ocraCk);
		String counterHex = new String(ByteUtils.longToHex(counter));
		
		String otp = null;
		try {
			otp = OcraGenerator.generateOcra(ocraSuite, key, counterHex, longEncodedStr, oc, sessionInfo, timeStampStr);
		} catch (Exception ex) { throw new OtpGenerationException("OCRA One-Time Password generation algorithm exception"); }
		
		if (otp == null) { throw new OtpGenerationException("OCRA One-Time Password generation algorithm returned null"); }
		
		counter = counter + 1;
		return otp;
		
	}

	/**
	 * Same as computeOcra after joining the challenge parts in order: parts 1234 and 5678 become
	 * the 8-character question 12345678 and a suite ending C-QA08.
	 */
	private String computeEventOcra(String[] parts) throws OtpGenerationException {
		String question = "";
		for (int i = 0; i < parts.length; i++) {
			question = question + parts[i];
		}
		String ocraSuite = "OCRA-1:HOTP-SHA1-" + digits + ":C-QA" + padTwoDigits(question.length());
		String key = ByteUtils.bytesToHex(keyBytes);
		String counterHex = new String(ByteUtils.longToHex(counter));
		byte[] empty = "".getBytes();
		String password = ByteUtils.bytesToHex(empty);
		String sessionInfo = ByteUtils.bytesToHex(empty);
		String timeStampStr = ByteUtils.bytesToHex(empty);
		
		String otp = null;
		try {
			otp = OcraGenerator.generateOcra(ocraSuite, key, counterHex, question, password, sessionInfo, timeStampStr);
		} catch (Exception ex) { throw new OtpGenerationException("OCRA One-Time Password generation algorithm exception"); }
		
		if (otp == null) { throw new OtpGenerationException("OCRA One-Time Password generation algorithm returned null"); }
		
		counter = counter + 1;
		return otp;
	}

	/** Computes an event OCRA value at counter 0, leaving the stored counter unchanged **/
	private String computeOcraPeek(String obfKey) {
		// The saved counter is put back on both paths, so exporting never shifts the event
		// sequence; a failure returns null instead of throwing.
		long savedCounter = counter;
		counter = 0;
		String otp = null;
		try {
			otp = computeOcra(obfKey);
		} catch (OtpGenerationException e) {
			counter = savedCounter;
			return null;
		}
		counter = savedCounter;
		return otp;
	}

	/**
	 * The step counts whole intervals since the Unix epoch, not since startTime as TOTP does, and
	 * counter is left alone; a generator exception returns null rather than throwing.
	 */
	private String computeTimeOcra(String[] parts) {
		TimeZone.getDefault().useDaylightTime();
		String question = "";
		for (int i = 0; i < parts.length; i++) {
			question = question + parts[i];
		}
		String ocraSuite = "OCRA-1:HOTP-SHA1-" + digits + ":QA" + padTwoDigits(question.length()) + "-T";
		// Only 60 and 30 seconds get a step suffix; any other interval leaves the suite ending in
		// -T.
		if (interval == 60) {
			ocraSuite = ocraSuite + "1M";
		} else if (interval == 30) {
			ocraSuite = ocraSuite + "30S";
		}
		String key = ByteUtils.bytesToHex(keyBytes);
		byte[] empty = "".getBytes();
		String counterHex = ByteUtils.bytesToHex(empty);
		String password = ByteUtils.bytesToHex(empty);
		String sessionInfo = ByteUtils.bytesToHex(empty);
		// Example: interval 30 and a clock at 90,000 ms give step 3; an interval of 0 throws
		// ArithmeticException.
		long timeSteps = System.currentTimeMillis() / 1000L / interval;
		// debug table, built but never output
		String report = "" + "+------------------+--------+--------+\n";
		report = report + "|    Value of T    |OCRA-OTP| Mode   |\n";
		report = report + "+------------------+--------+--------+\n";
		String timeHex = new String(ByteUtils.longToHex(timeSteps));
		String otp;
		try {
			otp = OcraGenerator.generateOcra(ocraSuite, key, counterHex, question, password, sessionInfo, timeHex);
		} catch (Exception ex) {
			return null;
		}
		// Padding happens after the OCRA call, so it affects only the report text.
		while (timeHex.length() < 16) { timeHex = "0" + timeHex; }
		report = report + "  " + timeHex + " |" + otp + "| SHA1   |\n";
		return otp;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public int getTokenMode() {
		return tokenMode;
	}

	public String getHashedSerial() {
		return hashedSerial;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * 60 unless the config supplied another value.
	 */
	public int getTimeStep() {
		return timeStep;
	}

	/**
	 * The value the next HOTP or event OCRA computation will use.
	 */
	public long getCounter() {
		return counter;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	/**
	 * 0 means a PIN digest is kept on export and checked on restore.
	 */
	public int getProtectionMode() {
		return protectionMode;
	}
}
