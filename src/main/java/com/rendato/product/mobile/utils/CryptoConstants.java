/*
 * Holds string constants that SecureActivation.decryptString produces when the class loads. The
 * derived values use baseValue as their second argument, so it must be declared first, because
 * static fields initialise in textual order. basePath and cachePath are aliases for baseValue and
 * firstDerivedValue.
 */
package com.rendato.product.mobile.utils;

import com.rendato.product.primemobile.common.utils.SecurityToolProxy;
import com.rendato.product.primemobile.ui.locale.LocaleKeys;

public class CryptoConstants {

    final private static String privateValue = SecurityToolProxy.decodeString("");

    public final static String baseValue = SecureActivation.decryptString(LocaleKeys.decodeString(""),
            SecurityToolProxy.decodeString(""));

    public final static String firstDerivedValue = SecureActivation.decryptString(LocaleKeys.decodeString(""), baseValue);

    public final static String secondDerivedValue = SecureActivation.decryptString(SecurityToolProxy.decodeString(""), baseValue);

    public final static String thirdDerivedValue = SecureActivation.decryptString(LocaleKeys.decodeString(""), baseValue);

    public final static String basePath = baseValue;

    public final static String cachePath = firstDerivedValue;
}
