// Stand-in for the soft-token library's checked exception OtpGenerationException.
package com.softtoken.lib.core.otp.exceptions;

public class OtpGenerationException extends Exception {
	public OtpGenerationException(String message) {
		super(message);
	}
}
