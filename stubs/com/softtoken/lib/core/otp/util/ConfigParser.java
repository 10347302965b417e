// Stand-in for the soft-token library's token-config parser: only the members this app calls.
// Its format is not shown by the app; this stand-in reads "name=value" entries separated by ';'
// (pin, primary, secondary, feature: 1 or 0; protection: mode number; step: seconds), e.g.
// "pin=0;primary=1;secondary=0;feature=0;protection=0;step=30". OathToken stores and reads the
// string as it was given.
package com.softtoken.lib.core.otp.util;

import com.softtoken.lib.core.otp.exceptions.ConfigException;
import com.softtoken.lib.core.otp.exceptions.OtpParseException;

public class ConfigParser {
	private final String config;

	public ConfigParser(String config) throws ConfigException, OtpParseException {
		if (config == null || config.isEmpty()) {
			throw new ConfigException("No token config");
		}
		for (String entry : config.split(";")) {
			if (entry.indexOf('=') < 1) {
				throw new OtpParseException("Token config entry without a name: [" + entry + "]");
			}
		}
		this.config = config;
	}

	/** The config in the form the static queries read. */
	public String decode() throws OtpParseException {
		return config;
	}

	public static int getProtectionMode(String config) throws OtpParseException {
		return number(config, "protection");
	}

	public static boolean isPinMode(String config) throws OtpParseException {
		return number(config, "pin") == 1;
	}

	public static boolean hasPrimaryType(String config) throws OtpParseException {
		return number(config, "primary") == 1;
	}

	public static boolean hasSecondaryType(String config) throws OtpParseException {
		return number(config, "secondary") == 1;
	}

	public static boolean hasFeatureFlag(String config) throws OtpParseException {
		return number(config, "feature") == 1;
	}

	public static int getTimeStep(String config) throws OtpParseException {
		return number(config, "step");
	}

	/** The number given for the name; a missing or non-numeric entry throws. */
	private static int number(String config, String name) throws OtpParseException {
		if (config != null) {
			for (String entry : config.split(";")) {
				String[] pair = entry.split("=", 2);
				if (pair.length == 2 && pair[0].trim().equals(name)) {
					try {
						return Integer.parseInt(pair[1].trim());
					} catch (NumberFormatException e) {
						throw new OtpParseException("Token config entry not a number: [" + entry + "]");
					}
				}
			}
		}
		throw new OtpParseException("Token config entry missing: [" + name + "]");
	}
}
