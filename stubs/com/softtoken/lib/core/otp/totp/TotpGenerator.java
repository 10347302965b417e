// Stand-in for the soft-token library's TOTP generator (RFC 6238), handed on to the JCA's HMAC.
package com.softtoken.lib.core.otp.totp;

import com.softtoken.lib.core.otp.hotp.HotpGenerator;

import org.bouncycastle.util.encoders.Hex;

public class TotpGenerator {
	/** RFC 6238 TOTP of the hex key for the hex time step, with the given digits and "HmacSHA*" algorithm. */
	public static String generateTotp(String keyHex, String timeHex, String digits, String algorithm) {
		while (timeHex.length() < 16) {
			timeHex = "0" + timeHex;
		}
		return HotpGenerator.hmacOtp(algorithm, Hex.decode(keyHex), Hex.decode(timeHex), Integer.parseInt(digits), -1);
	}
}
