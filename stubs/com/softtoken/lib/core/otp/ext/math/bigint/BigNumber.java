// Stand-in for the soft-token library's big integer: only the members this app calls, handed on to java.math.BigInteger.
package com.softtoken.lib.core.otp.ext.math.bigint;

import java.math.BigInteger;

public class BigNumber {
	private final BigInteger value;

	public BigNumber(String decimal) {
		this(new BigInteger(decimal));
	}

	private BigNumber(BigInteger value) {
		this.value = value;
	}

	public BigNumber subtract(BigNumber other) {
		return new BigNumber(value.subtract(other.value));
	}

	public BigNumber divide(BigNumber other) {
		return new BigNumber(value.divide(other.value));
	}

	public String toString(int radix) {
		return value.toString(radix);
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
