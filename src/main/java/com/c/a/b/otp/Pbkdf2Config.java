package com.c.a.b.otp;

/** PBKDF2 settings shared by the token's PIN protection. */
public class Pbkdf2Config {

	/** Iteration count of the next key derivation; OathToken sets it per serial and resets it to 5000 **/
	public static int iterations = 5000;
}
