// Stand-in for the soft-token library's OCRA generator (RFC 6287), handed on to the JCA's HMAC.
package com.softtoken.lib.core.otp.ocra;

import com.softtoken.lib.core.otp.hotp.HotpGenerator;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;

public class OcraGenerator {
	/**
	 * RFC 6287 OCRA value for a suite such as "OCRA-1:HOTP-SHA1-6:C-QA08". The key, counter,
	 * password, session and time are hex; the question is given as the suite's Q type says:
	 * text (QA), decimal (QN) or hex (QH). Inputs the suite does not name are ignored.
	 */
	public static String generateOcra(String suite, String keyHex, String counterHex, String question,
			String passwordHex, String sessionHex, String timeHex) {
		String[] parts = suite.split(":");
		String[] function = parts[1].split("-");
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		message.writeBytes(suite.getBytes(StandardCharsets.US_ASCII));
		message.write(0);
		for (String input : parts[2].split("-")) {
			if (input.equals("C")) {
				message.writeBytes(padLeft(counterHex, 8));
			} else if (input.startsWith("Q")) {
				String hex = input.charAt(1) == 'A' ? Hex.toHexString(question.getBytes(StandardCharsets.US_ASCII))
						: input.charAt(1) == 'N' ? new BigInteger(question).toString(16) : question;
				while (hex.length() < 256) {
					hex = hex + "0";
				}
				message.writeBytes(Hex.decode(hex));
			} else if (input.startsWith("PSHA")) {
				message.writeBytes(padLeft(passwordHex, input.equals("PSHA1") ? 20 : Integer.parseInt(input.substring(4)) / 8));
			} else if (input.startsWith("S")) {
				message.writeBytes(padLeft(sessionHex, Integer.parseInt(input.substring(1))));
			} else if (input.startsWith("T")) {
				message.writeBytes(padLeft(timeHex, 8));
			}
		}
		return HotpGenerator.hmacOtp("Hmac" + function[1], Hex.decode(keyHex), message.toByteArray(),
				Integer.parseInt(function[2]), -1);
	}

	/** The hex value as a big-endian field of the given byte length. */
	private static byte[] padLeft(String hex, int length) {
		while (hex.length() < length * 2) {
			hex = "0" + hex;
		}
		return Hex.decode(hex);
	}
}
