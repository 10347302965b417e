// Stand-in for the IxbeTo SDK's facade: only the members the app calls, written from its callers.
// It does the real work on EzAccount with the soft-token library and the JCA. Its data are records
// "name=value&..." with URL-encoded values: an activation (sn, name, gid, uid, suite: an RFC 6287
// suite, key: hex), a push or offline transaction (uid, gid, ref, tsd: the transaction details).
// There is no server: a push carries its details, and every message for the bank is returned to
// the caller, who sends it.
package com.telrinia.sdk.ixbeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import com.softtoken.lib.core.otp.hotp.HotpGenerator;
import com.softtoken.lib.core.otp.kdf.Pbkdf2KeyDeriver;
import com.softtoken.lib.core.otp.ocra.OcraGenerator;
import com.telrinia.sdk.ixbeto.errors.IxbeToException;
import com.tokenlib.core.engine.otp.config.ConfigParser;
import com.tokenlib.core.engine.otp.errors.OtpParseException;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

public class IxbeToSdk {

	private static SharedPreferences store;

	/** Opens the SDK's account store, which keeps each account under its serial number. */
	public static void init(Context context) {
		store = context.getSharedPreferences("ixbeto-sdk", Context.MODE_PRIVATE);
	}

	/** A new device id. */
	public static String newDeviceId() {
		return UUID.randomUUID().toString();
	}

	// ---- activation

	/** The activation's details for display: every field but the key. */
	public static HashMap<String, String> getActivationDetails(String activation) throws IxbeToException {
		HashMap<String, String> details = new HashMap<>(fields(activation, false));
		details.remove("key");
		return details;
	}

	/**
	 * Activates the scanned account on this device and stores it with a counter of 0 and no PIN.
	 * Returns the activation's description "tsn=...&device=..." for the bank.
	 */
	public static String processActivationScan(String deviceId, String activation, InputStream cer)
			throws IxbeToException {
		certificate(cer);
		LinkedHashMap<String, String> f = fields(activation, false);
		EzAccount account = new EzAccount(required(f, "sn"));
		account.setServiceName(f.get("name"));
		account.setServiceGID(f.get("gid"));
		account.setUID(f.get("uid"));
		account.setSuiteString(required(f, "suite"));
		try {
			ConfigParser.parseAlgorithm(account.getSuiteString());
		} catch (OtpParseException e) {
			throw new IxbeToException(e.getMessage());
		}
		account.setAccountTokenDevice(device(0, Hex.decode(required(f, "key")), null));
		save(account);
		return "tsn=" + encode(account.getAccountSerialNumber()) + "&device=" + encode(deviceId);
	}

	/** As the scan, for a typed string, in which the user's spaces and line breaks are dropped. */
	public static String processActivationString(String deviceId, String activation, InputStream cer)
			throws IxbeToException {
		return processActivationScan(deviceId, activation.replaceAll("\\s", ""), cer);
	}

	/** Removes the account of the activation; returns the description with the message for the bank. */
	public static String cancelActivation(String description, String message, String tsn, InputStream cer)
			throws IxbeToException {
		certificate(cer);
		if (!getActivationTSN(description).equals(tsn)) {
			throw new IxbeToException("The activation is not for this TSN");
		}
		store().edit().remove(tsn).commit();
		return description + "&msg=" + encode(message);
	}

	/** The TSN (the account's serial number) of an activation's description. */
	public static String getActivationTSN(String description) throws IxbeToException {
		return field(description, "tsn");
	}

	// ---- accounts and PIN

	/**
	 * The stored account of an activation's description (its TSN read as getActivationTSN reads it) or of a
	 * serial number, or null.
	 */
	public static EzAccount getAccount(String description) throws IxbeToException {
		String saved = store().getString(description.indexOf('=') < 0 ? description : getActivationTSN(description), null);
		if (saved == null) {
			return null;
		}
		byte[] bytes = Base64.decode(saved, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		EzAccount account = new EzAccount(parcel);
		parcel.recycle();
		return account;
	}

	/** Sets the PIN of an account that has none. */
	public static EzAccount setPIN(EzAccount account, String pin) throws IxbeToException {
		account.setAccountTokenDevice(device(counter(account), key(account, null), pin));
		save(account);
		return account;
	}

	/** Changes the PIN; the current one must be right. */
	public static EzAccount changePIN(EzAccount account, String pin, String newPin) throws IxbeToException {
		account.setAccountTokenDevice(device(counter(account), key(account, pin), newPin));
		save(account);
		return account;
	}

	// ---- OTP

	public static String getOTPWithPIN(EzAccount account, String pin) throws IxbeToException {
		String[] function = account.getSuiteString().split(":")[1].split("-");
		long moving = account.isEventBased() ? counter(account) : timeStep(account);
		return used(account, HotpGenerator.hmacOtp("Hmac" + function[1], key(account, pin),
				ByteBuffer.allocate(8).putLong(moving).array(), Integer.parseInt(function[2]), -1));
	}

	/** HOTP over the counter when the account is event-based, else TOTP over the time step. */
	public static String getOTP(EzAccount account) throws IxbeToException {
		return getOTPWithPIN(account, null);
	}

	public static String getSignatureOTPWithPIN(EzAccount account, String pin, String[] data) throws IxbeToException {
		return sign(account, pin, new ArrayList<>(Arrays.asList(data)));
	}

	/** The signature (or challenge) OTP over the data. */
	public static String getSignatureOTP(EzAccount account, String[] data) throws IxbeToException {
		return getSignatureOTPWithPIN(account, null, data);
	}

	// ---- push transactions

	public static String getTransactionPullUid(String pushData) throws IxbeToException {
		return field(pushData, "uid");
	}

	public static String getTransactionPullGid(String pushData) throws IxbeToException {
		return field(pushData, "gid");
	}

	public static String getTransactionPullRef(String pushData) throws IxbeToException {
		return field(pushData, "ref");
	}

	/** The details of the pushed transaction, once the account's key opens (with its PIN, if set). */
	public static String pullTransactionDetailsWithPIN(EzAccount account, String pin, String pushData, InputStream cer)
			throws IxbeToException {
		certificate(cer);
		key(account, pin);
		return field(pushData, "tsd");
	}

	public static String pullTransactionDetails(EzAccount account, String pushData, InputStream cer)
			throws IxbeToException {
		return pullTransactionDetailsWithPIN(account, null, pushData, cer);
	}

	// ---- online signing: the answer for the bank "bit=...&token=...&otp=...", whose OTP signs the
	// accept or reject bit, the transaction's values and the enhanced data

	/** One transaction's fields. */
	public static LinkedHashMap<String, String> parseTransaction(String transaction) throws IxbeToException {
		return fields(transaction, false);
	}

	/** Transactions "header#details|..." as header → details (both records); indexed: see fields. */
	public static ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> parseTransactionDetails(
			String details, boolean indexed) throws IxbeToException {
		ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> list = new ArrayList<>();
		for (String transaction : details.split("\\|")) {
			int cut = transaction.indexOf('#');
			LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>> item = new LinkedHashMap<>();
			item.put(cut < 0 ? new LinkedHashMap<>() : fields(transaction.substring(0, cut), false),
					fields(transaction.substring(cut + 1), indexed));
			list.add(item);
		}
		return list;
	}

	public static String signTransactionWithDataWithPIN(EzAccount account, String pin, String bit,
			LinkedHashMap<String, String> transaction, int tokenId, String data, InputStream cer)
			throws IxbeToException {
		return answer(account, pin, bit, values(transaction), tokenId, data, cer);
	}

	public static String signTransactionWithData(EzAccount account, String bit,
			LinkedHashMap<String, String> transaction, int tokenId, String data, InputStream cer)
			throws IxbeToException {
		return answer(account, null, bit, values(transaction), tokenId, data, cer);
	}

	public static String signTransactionWithPIN(EzAccount account, String pin, String bit,
			LinkedHashMap<String, String> transaction, int tokenId, InputStream cer) throws IxbeToException {
		return answer(account, pin, bit, values(transaction), tokenId, null, cer);
	}

	public static String signTransaction(EzAccount account, String bit,
			LinkedHashMap<String, String> transaction, int tokenId, InputStream cer) throws IxbeToException {
		return answer(account, null, bit, values(transaction), tokenId, null, cer);
	}

	public static String signTransactionDetailsWithDataWithPIN(EzAccount account, String pin, String bit,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions,
			int tokenId, String data, InputStream cer) throws IxbeToException {
		return answer(account, pin, bit, values(transactions), tokenId, data, cer);
	}

	public static String signTransactionDetailsWithData(EzAccount account, String bit,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions,
			int tokenId, String data, InputStream cer) throws IxbeToException {
		return answer(account, null, bit, values(transactions), tokenId, data, cer);
	}

	public static String signTransactionDetailsWithPIN(EzAccount account, String pin, String bit,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions,
			int tokenId, InputStream cer) throws IxbeToException {
		return answer(account, pin, bit, values(transactions), tokenId, null, cer);
	}

	public static String signTransactionDetails(EzAccount account, String bit,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions,
			int tokenId, InputStream cer) throws IxbeToException {
		return answer(account, null, bit, values(transactions), tokenId, null, cer);
	}

	// ---- offline signing: the signature OTP over the transaction's values and the enhanced data,
	// which the user types in. Offline data carry the same fields as a push.

	public static String getOfflineTransactionUid(String offlineData) throws IxbeToException {
		return getTransactionPullUid(offlineData);
	}

	public static String getOfflineTransactionGid(String offlineData) throws IxbeToException {
		return getTransactionPullGid(offlineData);
	}

	public static String getOfflineTransactionRef(String offlineData) throws IxbeToException {
		return getTransactionPullRef(offlineData);
	}

	/** The fields of the offline data's transaction. */
	public static LinkedHashMap<String, String> parseOfflineTransaction(String offlineData, boolean indexed)
			throws IxbeToException {
		return fields(field(offlineData, "tsd"), indexed);
	}

	/** The offline data's transactions, as parseTransactionDetails reads them. */
	public static ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> parseOfflineTransactionDetails(
			String offlineData, boolean indexed) throws IxbeToException {
		return parseTransactionDetails(field(offlineData, "tsd"), indexed);
	}

	public static String signOfflineTransactionWithDataWithPIN(EzAccount account, String pin, String data,
			LinkedHashMap<String, String> transaction) throws IxbeToException {
		return offline(account, pin, data, values(transaction));
	}

	public static String signOfflineTransactionWithData(EzAccount account, String data, LinkedHashMap<String, String> transaction)
			throws IxbeToException {
		return offline(account, null, data, values(transaction));
	}

	public static String signOfflineTransactionWithPIN(EzAccount account, String pin, LinkedHashMap<String, String> transaction)
			throws IxbeToException {
		return offline(account, pin, null, values(transaction));
	}

	public static String signOfflineTransaction(EzAccount account, LinkedHashMap<String, String> transaction)
			throws IxbeToException {
		return offline(account, null, null, values(transaction));
	}

	public static String signOfflineTransactionDetailsWithDataWithPIN(EzAccount account, String pin, String data,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions)
			throws IxbeToException {
		return offline(account, pin, data, values(transactions));
	}

	public static String signOfflineTransactionDetailsWithData(EzAccount account, String data,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions)
			throws IxbeToException {
		return offline(account, null, data, values(transactions));
	}

	public static String signOfflineTransactionDetailsWithPIN(EzAccount account, String pin,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions)
			throws IxbeToException {
		return offline(account, pin, null, values(transactions));
	}

	public static String signOfflineTransactionDetails(EzAccount account,
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions)
			throws IxbeToException {
		return offline(account, null, null, values(transactions));
	}

	// ---- the work

	private static String answer(EzAccount account, String pin, String bit, List<String> values, int tokenId,
			String data, InputStream cer) throws IxbeToException {
		certificate(cer);
		values.add(0, bit);
		return "bit=" + encode(bit) + "&token=" + tokenId + "&otp=" + offline(account, pin, data, values);
	}

	private static String offline(EzAccount account, String pin, String data, List<String> values)
			throws IxbeToException {
		if (data != null) {
			values.add(data);
		}
		return sign(account, pin, values);
	}

	/** The RFC 6287 value of the account's suite, with the items joined by "|" as its question. */
	private static String sign(EzAccount account, String pin, List<String> items) throws IxbeToException {
		byte[] key = key(account, pin);
		try {
			return used(account, OcraGenerator.generateOcra(account.getSuiteString(), Hex.toHexString(key),
					Long.toHexString(counter(account)), String.join("|", items), "", "",
					Long.toHexString(timeStep(account))));
		} catch (RuntimeException e) {
			throw new IxbeToException("The data does not fit the suite " + account.getSuiteString());
		}
	}

	/** Moves an event-based account's counter on, and stores the account. */
	private static String used(EzAccount account, String otp) throws IxbeToException {
		if (account.isEventBased()) {
			ByteBuffer.wrap(account.getAccountTokenDevice()).putLong(0, counter(account) + 1);
		}
		save(account);
		return otp;
	}

	private static long counter(EzAccount account) {
		return ByteBuffer.wrap(account.getAccountTokenDevice()).getLong();
	}

	/** The current time step of the suite's "T" input (e.g. T30S, T1M, T1H); 30 seconds without one. */
	private static long timeStep(EzAccount account) {
		Matcher t = Pattern.compile("T(\\d+)([SMH])").matcher(account.getSuiteString());
		long seconds = t.find() ? Long.parseLong(t.group(1)) * new long[] {1, 60, 3600}["SMH".indexOf(t.group(2))] : 30;
		return System.currentTimeMillis() / 1000 / seconds;
	}

	/**
	 * The token device: the counter (8 bytes), the length of the PIN's salt and IV (28 bytes, or 0
	 * without a PIN), them, then the key, sealed with AES-GCM under a PBKDF2 key of the PIN if set.
	 */
	private static byte[] device(long counter, byte[] key, String pin) throws IxbeToException {
		byte[] salt = new byte[pin == null ? 0 : 28];
		new SecureRandom().nextBytes(salt);
		try {
			byte[] body = pin == null ? key : cipher(Cipher.ENCRYPT_MODE, pin, salt).doFinal(key);
			return ByteBuffer.allocate(9 + salt.length + body.length).putLong(counter).put((byte) salt.length)
					.put(salt).put(body).array();
		} catch (GeneralSecurityException e) {
			throw new IxbeToException(e.getMessage());
		}
	}

	/** The account's key; the PIN must be given exactly when one is set, and be right. */
	private static byte[] key(EzAccount account, String pin) throws IxbeToException {
		ByteBuffer device = ByteBuffer.wrap(account.getAccountTokenDevice());
		device.getLong();
		byte[] salt = new byte[device.get()];
		byte[] body = new byte[device.get(salt).remaining()];
		device.get(body);
		if ((pin == null) != (salt.length == 0)) {
			throw new IxbeToException(pin == null ? "PIN required" : "No PIN is set");
		}
		try {
			return pin == null ? body : cipher(Cipher.DECRYPT_MODE, pin, salt).doFinal(body);
		} catch (AEADBadTagException e) {
			throw new IxbeToException("Wrong PIN");
		} catch (GeneralSecurityException e) {
			throw new IxbeToException(e.getMessage());
		}
	}

	private static Cipher cipher(int mode, String pin, byte[] salt) throws GeneralSecurityException {
		byte[] key = new Pbkdf2KeyDeriver(pin.getBytes(StandardCharsets.UTF_8), Arrays.copyOf(salt, 16), 10000)
				.deriveKey(16);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, salt, 16, 12));
		return cipher;
	}

	private static void save(EzAccount account) throws IxbeToException {
		Parcel parcel = Parcel.obtain();
		account.writeToParcel(parcel, 0);
		store().edit().putString(account.getAccountSerialNumber(), Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
				.commit();
		parcel.recycle();
	}

	private static SharedPreferences store() throws IxbeToException {
		if (store == null) {
			throw new IxbeToException("The SDK is not initialised");
		}
		return store;
	}

	/** The bank's certificate, which must be one. */
	private static void certificate(InputStream cer) throws IxbeToException {
		try {
			CertificateFactory.getInstance("X.509").generateCertificate(cer);
		} catch (CertificateException e) {
			throw new IxbeToException("Invalid certificate");
		}
	}

	private static List<String> values(LinkedHashMap<String, String> transaction) {
		return new ArrayList<>(transaction.values());
	}

	private static List<String> values(
			ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> transactions) {
		List<String> values = new ArrayList<>();
		for (LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>> item : transactions) {
			for (Map.Entry<LinkedHashMap<String, String>, LinkedHashMap<String, String>> e : item.entrySet()) {
				values.addAll(e.getKey().values());
				values.addAll(e.getValue().values());
			}
		}
		return values;
	}

	/**
	 * The fields of a record "name=value&..."; when indexed, a value without a name is keyed by its
	 * position from 1.
	 */
	private static LinkedHashMap<String, String> fields(String record, boolean indexed) throws IxbeToException {
		if (record == null) {
			throw new IxbeToException("No data");
		}
		LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		String[] pairs = record.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq < 1 && !indexed) {
				throw new IxbeToException("Malformed data: " + pairs[i]);
			}
			fields.put(eq < 1 ? String.valueOf(i + 1) : pairs[i].substring(0, eq),
					URLDecoder.decode(pairs[i].substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static String field(String record, String name) throws IxbeToException {
		return required(fields(record, false), name);
	}

	private static String required(Map<String, String> fields, String name) throws IxbeToException {
		String value = fields.get(name);
		if (value == null) {
			throw new IxbeToException("Missing " + name);
		}
		return value;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
