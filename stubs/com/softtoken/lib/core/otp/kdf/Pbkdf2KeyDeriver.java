// Stand-in for the soft-token library's PBKDF2 (PKCS #5 v2, HMAC-SHA1) key deriver, handed on to BouncyCastle.
package com.softtoken.lib.core.otp.kdf;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

public class Pbkdf2KeyDeriver {
	private final PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA1Digest());

	public Pbkdf2KeyDeriver(byte[] password, byte[] salt, int iterations) {
		generator.init(password, salt, iterations);
	}

	/** Returns a key of the given number of bytes. */
	public byte[] deriveKey(int length) {
		return ((KeyParameter) generator.generateDerivedParameters(length * 8)).getKey();
	}
}
