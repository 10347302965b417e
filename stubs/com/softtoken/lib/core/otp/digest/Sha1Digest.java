// Stand-in for the soft-token library's SHA-1 digest: only the members this app calls, handed on to BouncyCastle.
package com.softtoken.lib.core.otp.digest;

import org.bouncycastle.crypto.digests.SHA1Digest;

public class Sha1Digest extends SHA1Digest {
	/** Finishes the digest and returns it. */
	public byte[] digest() {
		byte[] out = new byte[getDigestSize()];
		doFinal(out, 0);
		return out;
	}
}
