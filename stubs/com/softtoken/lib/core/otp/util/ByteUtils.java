// Stand-in for the soft-token library's byte helpers: only the members this app calls.
package com.softtoken.lib.core.otp.util;

import org.bouncycastle.util.encoders.Hex;

public class ByteUtils {
	/** Upper-case hex of the bytes. */
	public static String bytesToHex(byte[] bytes) {
		return Hex.toHexString(bytes).toUpperCase();
	}

	/** Upper-case hex of the value, without leading zeros. */
	public static char[] longToHex(long value) {
		return Long.toHexString(value).toUpperCase().toCharArray();
	}
}
