// Stand-in for the soft-token library's key parameter: BouncyCastle's KeyParameter.
package com.softtoken.lib.crypto.params;

public class KeyParameter extends org.bouncycastle.crypto.params.KeyParameter {
	public KeyParameter(byte[] key) {
		super(key);
	}
}
