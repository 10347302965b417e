// Stand-in for the soft-token library's HOTP generator (RFC 4226), handed on to the JCA's HMAC.
package com.softtoken.lib.core.otp.hotp;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HotpGenerator {
	/**
	 * RFC 4226 HOTP (HMAC-SHA1) of the counter. A truncation offset outside 0..15 selects dynamic
	 * truncation. The checksum digit is not served: the app never asks for it.
	 */
	public static String generateOtp(byte[] secret, long counter, int digits, boolean checksum, int truncationOffset) {
		if (checksum) {
			throw new UnsupportedOperationException("checksum digit");
		}
		return hmacOtp("HmacSHA1", secret, ByteBuffer.allocate(8).putLong(counter).array(), digits, truncationOffset);
	}

	/**
	 * The HMAC of the message under the key, truncated (RFC 4226 5.3) to the given number of
	 * decimal digits; a fixed offset applies when it lies in 0..(hash length - 5).
	 */
	public static String hmacOtp(String algorithm, byte[] key, byte[] message, int digits, int truncationOffset) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key, "RAW"));
			byte[] hash = mac.doFinal(message);
			int offset = hash[hash.length - 1] & 0xf;
			if (truncationOffset >= 0 && truncationOffset < hash.length - 4) {
				offset = truncationOffset;
			}
			long binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffffL;
			String otp = Long.toString(binary % (long) Math.pow(10, digits));
			while (otp.length() < digits) {
				otp = "0" + otp;
			}
			return otp;
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
