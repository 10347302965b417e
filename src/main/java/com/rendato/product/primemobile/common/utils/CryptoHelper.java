/*
 * Looks up strings by id through CommonStrings on Android 6.0 (API 23) and later and through
 * LegacyCommonStrings on older versions, behind a lazily created shared instance. It also offers
 * static character decoders that depend on nothing else in the class.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.os.Build;

import com.rendato.product.mobile.utils.CommonStrings;
import com.rendato.product.mobile.utils.LegacyCommonStrings;

public class CryptoHelper {
	private Context mcontext;
	/**
	 * The first caller's context is kept; later calls return that same instance and ignore the
	 * context they pass.
	 */
	public static CryptoHelper getInstance(Context context) {
		if (instance == null)
			instance = new CryptoHelper(context);
		return instance;
	}
	
	private static CryptoHelper instance;
	public CryptoHelper(Context context) {
		mcontext = context;
		
	}
	
	public String getString(String id) {
		// The platform check runs on every call, so each lookup is routed to one of the two string
		// sources by the running SDK level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return CommonStrings.getInstance(mcontext).getString(id);
		else
			return LegacyCommonStrings.getInstance(mcontext).getString(id);
		
	}
	
	public String getStringLegacy(String id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return CommonStrings.getInstance(mcontext).getStringLegacy(id);
		else
			return LegacyCommonStrings.getInstance(mcontext).getStringLegacy(id);
		
	}
	
	/**
	 * decrypt and decodeString are plain aliases that forward to xorDecode.
	 */
	public static String decrypt(Object x) { return xorDecode(x); }
	public static String decodeString(Object x) { return xorDecode(x); }

	// Decodes a string obfuscated with an alternating two-key XOR, working from the end.
	public static String xorDecode(Object encoded) {
		// The argument must be a String: any other type throws ClassCastException, and null throws
		// NullPointerException at length().
		String text = (String) encoded;
		int length = text.length();
		char[] chars = new char[length];
		// Indices are taken in pairs from the end: the higher one uses 0x77 and the one below it
		// uses 0x12. For length 5, indices 4, 2 and 0 use 0x77 and 3 and 1 use 0x12; for length 4,
		// indices 3 and 1 use 0x77 and 2 and 0 use 0x12.
		int i = length - 1;
		while (i >= 0) {
			int j = i - 1;
			chars[i] = (char) (text.charAt(i) ^ 0x77);
			// With an odd length the last step has no lower partner (j is -1), so the loop stops
			// here before reading charAt(-1).
			if (j < 0)
				break;
			i = j - 1;
			chars[j] = (char) (text.charAt(j) ^ 0x12);
		}
		return new String(chars);
	}
	
}
