/*
 * Keeps one process-wide boolean flag backed by SharedPreferences. The first getInstance call
 * opens the private preferences file and reads the stored value, which defaults to true when
 * absent. It then passes that value through setEnabled, which commits it and caches it. Later
 * calls return the same instance and ignore their Context.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendato.product.primemobile.ui.contents.type.carousel.Rotator;

public class BooleanPrefStore {
	
	private boolean enabled;
	/**
	 * Stays null until the first getInstance call, and prefs is assigned only in that call.
	 */
	private static BooleanPrefStore instance;
	private SharedPreferences prefs;
	
	public static BooleanPrefStore getInstance(Context _context) {
		if (instance == null){
		instance = new  BooleanPrefStore();
		instance.prefs = _context.getSharedPreferences(Rotator.decodeString(""), Context.MODE_PRIVATE);
		instance.setEnabled(instance.prefs.getBoolean(decodeString(""),true));
		}
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// commit() writes synchronously before the cached field changes.
		prefs.edit().putBoolean(Rotator.decodeString(""),enabled).commit();
		this.enabled = enabled;
	}
	
	public BooleanPrefStore() {
		
	
	}

	// Decodes a string whose characters alternate between two XOR keys.
	public static String decodeString(Object str) {
		String input = (String) str;
		int length = input.length();
		char[] chars = new char[length];
		int index = length - 1;
		// Walks backwards from the last character in steps of two, so the key pattern is anchored
		// at the end: the character at index gets 0x10 and the one before it gets 0x79. For
		// example, with length 3, chars 2 and 0 get 0x10 and char 1 gets 0x79. An empty string
		// skips the loop.
		while (index >= 0) {
			chars[index] = (char) (input.charAt(index) ^ 0x10);
			int previous = index - 1;
			if (previous < 0)
				break;
			index = previous - 1;
			chars[previous] = (char) (input.charAt(previous) ^ 0x79);
		}
		return new String(chars);
	}
}
