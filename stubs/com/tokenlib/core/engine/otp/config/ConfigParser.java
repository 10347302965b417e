// Stand-in for the IxbeTo token engine's suite parser: only the member this app calls.
// Suites are read in the RFC 6287 form "OCRA-1:HOTP-SHA1-6:C-QN08".
package com.tokenlib.core.engine.otp.config;

import com.tokenlib.core.engine.otp.errors.OtpParseException;

public class ConfigParser {
	/** "HOTP" for a suite whose data input holds a counter (event-based), else "TOTP". */
	public static String parseAlgorithm(String suite) throws OtpParseException {
		String[] parts = suite.split(":");
		if (parts.length != 3 || !parts[0].startsWith("OCRA-")) {
			throw new OtpParseException("Not an OCRA suite: [" + suite + "]");
		}
		return parts[2].startsWith("C") ? "HOTP" : "TOTP";
	}
}
