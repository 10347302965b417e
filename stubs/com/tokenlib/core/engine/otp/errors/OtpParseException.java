// Stand-in for the IxbeTo token engine's checked parse exception.
package com.tokenlib.core.engine.otp.errors;

public class OtpParseException extends Exception {
	public OtpParseException(String message) {
		super(message);
	}
}
