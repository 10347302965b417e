// Stand-in for the soft-token library's checked exception ConfigException.
package com.softtoken.lib.core.otp.exceptions;

public class ConfigException extends Exception {
	public ConfigException(String message) {
		super(message);
	}
}
