// Stand-in for the soft-token library's cipher wrapper: DES-EDE3-CBC with PKCS #7 padding, handed on to BouncyCastle.
package com.softtoken.lib.crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class CipherWrapper {
	/** The object identifier of DES-EDE3-CBC, the only cipher served. */
	private static final String DES_EDE3_CBC = "1.2.840.113549.3.7";

	private ParametersWithIV params;
	private byte[] output;

	/** Returns false for any cipher but DES-EDE3-CBC. */
	public boolean init(String oid, ParametersWithIV params) {
		this.params = params;
		return DES_EDE3_CBC.equals(oid);
	}

	public boolean encrypt(byte[] data, int offset, int length) {
		return process(true, data, offset, length);
	}

	/** Returns false when the padding is wrong (a wrong key). */
	public boolean decrypt(byte[] data, int offset, int length) {
		return process(false, data, offset, length);
	}

	public byte[] getOutput() {
		return output;
	}

	private boolean process(boolean encrypt, byte[] data, int offset, int length) {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new DESedeEngine()));
		cipher.init(encrypt, params);
		byte[] buf = new byte[cipher.getOutputSize(length)];
		try {
			int n = cipher.processBytes(data, offset, length, buf, 0);
			n += cipher.doFinal(buf, n);
			output = java.util.Arrays.copyOf(buf, n);
			return true;
		} catch (InvalidCipherTextException e) {
			return false;
		}
	}
}
