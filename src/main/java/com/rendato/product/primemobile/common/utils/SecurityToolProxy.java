/*
 * Static facade over SecureActivation: each operation takes an alias, and its one-argument
 * overload fills in CryptoConstants.cachePath as that alias. The simple* methods map to
 * encryptToString, decryptToString, encryptBytes and decryptBytes, while encrypt and decrypt map
 * to encryptText and decryptString, so the two String families reach different methods. A static
 * XOR decoder with its own key pair is also included.
 */
package com.rendato.product.primemobile.common.utils;

import com.rendato.product.mobile.utils.CryptoConstants;
import com.rendato.product.mobile.utils.SecureActivation;

public class SecurityToolProxy {

	public static byte[] simpleDecrypt(byte[] encrypted) {
		return simpleDecrypt(encrypted, CryptoConstants.cachePath);
	}

	public static String simpleDecrypt(String text, String alias) {
		return SecureActivation.decryptToString(text, alias);
	}

	public static byte[] simpleEncrypt(byte[] encrypted) {
		return simpleEncrypt(encrypted, CryptoConstants.cachePath);
	}

	public static String simpleDecrypt(String text) {
		return simpleDecrypt(text, CryptoConstants.cachePath);
	}

	public static String decrypt(String text, String alias) {
		return  SecureActivation.decryptString(text, alias);
	}

	public static String encrypt(String text) {
		return encrypt(text, CryptoConstants.cachePath);
	}
	
	public static String simpleEncrypt(String text) {
		return simpleEncrypt(text, CryptoConstants.cachePath);
	}

	public static String encrypt(String text, String alias) {
		return SecureActivation.encryptText(text, alias);
	}

	public static String simpleEncrypt(String text, String alias) {
		return SecureActivation.encryptToString(text, alias);
	}

	public static String decrypt(String text) {
		return decrypt(text, CryptoConstants.cachePath);
	}

	public static byte[] simpleEncrypt(byte[] text,  String alias) {
		return SecureActivation.encryptBytes(text, alias);
	}

	public static byte[] simpleDecrypt(byte[] bytes,  String alias) {
		return SecureActivation.decryptBytes(bytes, alias);
	}

	public static String decodeString(Object x) { return decode(x); }

	// Decodes a string XOR-ed with two alternating keys, working from the end.
	public static String decode(Object src) {
	        // A null argument throws NullPointerException at length(), and a non-String one throws
	        // ClassCastException here.
	        String s = (String) src;
	        int n = s.length();
	        char[] data = new char[n];
	        int i = n - 1;
	        while (i >= 0) {
	            char c = s.charAt(i);
	            int j = i - 1;
	            data[i] = (char) (c ^ 0x29);
	            // The last character always takes key 0x29 and the one before it 0x34; an empty
	            // string returns empty.
	            if (j < 0) break;
	            i = j - 1;
	            c = s.charAt(j);
	            data[j] = (char) (c ^ 0x34);
	        }
	        return new String(data);
	    }

}
