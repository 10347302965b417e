/*
 * Holds one private static debug switch, initialised to true.
 */
package com.telrinia.sdk.ixbeto;

class SdkFlags {

	private static boolean debugEnabled = true;

}
