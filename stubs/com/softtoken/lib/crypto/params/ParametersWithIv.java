// Stand-in for the soft-token library's key-and-IV parameter: BouncyCastle's ParametersWithIV.
package com.softtoken.lib.crypto.params;

import org.bouncycastle.crypto.params.ParametersWithIV;

public class ParametersWithIv extends ParametersWithIV {
	public ParametersWithIv(KeyParameter key, byte[] iv) {
		super(key, iv);
	}
}
