// Stand-in for the soft-token library's checked exception OtpParseException.
package com.softtoken.lib.core.otp.exceptions;

public class OtpParseException extends Exception {
	public OtpParseException(String message) {
		super(message);
	}
}
