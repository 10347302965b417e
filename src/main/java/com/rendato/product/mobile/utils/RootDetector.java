/*
 * Checks for a Magisk daemon socket through NativeDetection and builds a message in the shared
 * static errorMsg as a side effect. checkRootStatus resets errorMsg, appends an extra part only
 * when the socket is found, then appends a closing part. decodeXorString is a standalone helper
 * that TokenConfigStore also calls to decode its JSON keys.
 */
package com.rendato.product.mobile.utils;

import android.content.Context;

import com.rendato.product.primemobile.ui.base.LocaleKeys;
import com.rendato.product.security.RootMessageLogger;

public class RootDetector {

    public static String errorMsg;
    public static String errorROM;

    private static boolean isMagiskPresent(){

        // Any positive result from the native lookup counts as present, and zero or a negative
        // value means not found.
        if(NativeDetection.findMagiskdSocket() > 0) {
            return true;
        }
        return false;
    }


    public static boolean checkRootStatus(Context context) {

        boolean isRooted = false;

        // Reassigning here drops the message from any earlier call, so errorMsg reflects only the
        // latest check.
        errorMsg = RootMessageLogger.xorDecode("");

        isRooted = isMagiskPresent();

        if(isRooted){
            errorMsg+= LocaleKeys.decodeString("");
        }

        errorMsg+= RootMessageLogger.xorDecode("");

        return isRooted;
    }

    // Walks backwards from the last character, alternating between two XOR keys.
    public static String decodeXorString(Object input) {
        String xorStr = (String) input;
        char[] xorChar = new char[xorStr.length()];
        // For a length of 3, index 2 takes the first key, index 1 the second and index 0 the first
        // again. The break stops an odd-length string from writing index -1.
        for (int xor = xorStr.length()-1; xor >= 0; xor--) {
            xorChar[xor] = (char) (xorStr.charAt(xor) ^ 0x56);
            xor--;
            if(xor<0){break;}
            xorChar[xor] = (char) (xorStr.charAt(xor) ^ 0x77);
        }
        return new String(xorChar);
    }

}
