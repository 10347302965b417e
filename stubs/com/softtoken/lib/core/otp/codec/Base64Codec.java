// Stand-in for the soft-token library's Base64 codec (RFC 4648): only the members this app calls, handed on to java.util.Base64.
package com.softtoken.lib.core.otp.codec;

import java.util.Base64;

public class Base64Codec {
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data) {
		return Base64.getDecoder().decode(data);
	}
}
