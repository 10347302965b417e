/*
 * Looks up UI strings in a JSON object loaded from a server language module. It falls back to the
 * key itself when no strings are loaded or the key is absent. loadServerLanguage must run before
 * lookups return translations. It picks the saved language from shared preferences and stores the
 * module result in static state shared by all callers. getString with params fills numbered
 * placeholders, each built from a decoded prefix, the index and a decoded suffix, using a
 * recursive replace-all.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.fingerprint2.FingerprintHelper;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.ContentPage;

import org.json.custom.JSONObject;

public class Local {
    /**
     * Null until loadServerLanguage succeeds, then replaced as a whole on each successful load.
     */
    private static JSONObject serverStrings;

    public static String getString(String key, String... params) {
        key = getString(key);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // Placeholders are filled in index order, so a parameter value that contains a
                // later placeholder is replaced as well.
                key = replace(key, new StringBuilder().insert(0, FingerprintHelper.xorDecode("")).append(i).append(ContentPage.decrypt("")).toString(), params[i]);
            }
        }
        return key;
    }

    public static JSONObject getAllString() {
        return serverStrings;
    }

    /**
     * Replaces every occurrence of from in src from left to right without rescanning the inserted
     * text, and returns src unchanged when any argument is null. For example, replacing a with b
     * in xax gives x, then b, then the recursive result for x.
     */
    public static String replace(String src, String from, String to) {
        if (src == null) {
            return src;
        }
        if (from == null || to == null) {
            return src;
        }
        int index = src.indexOf(from);
        if (index < 0) {
            return src;
        }
        int src_len = src.length();
        int from_len = from.length();
        int src_end = index + from_len;
        // from was found, so equal lengths mean src is exactly from.
        if (src_len == from_len) {
            return to;
        }
        // The match ends the string, so nothing follows and no recursion is needed.
        if (src_end == src_len) {
            return new StringBuilder().insert(0, src.substring(0, index)).append(to).toString();
        }
        String s1 = src.substring(0, index);
        String s2 = src.substring(src_end);
        // Replace the remaining occurrences in the tail recursively
        return new StringBuilder().insert(0, s1).append(to).append(replace(s2, from, to)).toString();
    }

    public static void initializeServerLanguage(Context context) {
        // Uses the language saved in private preferences, or the app's locale resource when none
        // is saved, and writes it under two config keys.
        String defaultLang = context.getSharedPreferences(FingerprintHelper.xorDecode(""), Context.MODE_PRIVATE).getString(ContentPage.decrypt(""), context.getString(R.string.locale));
        Utils.putConfig(FingerprintHelper.xorDecode(""), defaultLang);
        Utils.putConfig(ContentPage.decrypt(""), defaultLang);
    }

    public static void loadServerLanguage(Context activity) throws Exception {
        String savedLang = activity.getSharedPreferences(FingerprintHelper.xorDecode(""), Context.MODE_PRIVATE).getString(ContentPage.decrypt(""), FingerprintHelper.xorDecode(""));
        // One specific saved value is mapped to another module name; any other value is used as it
        // is.
        String lang = savedLang.equalsIgnoreCase(ContentPage.decrypt("")) ? FingerprintHelper.xorDecode("") : savedLang;
        // An exception from the module call propagates before assignment and leaves the previous
        // strings in place.
        serverStrings = Utils.invokeModule(activity, new StringBuilder().insert(0, ContentPage.decrypt("")).append(lang).toString());
    }

    public static String getString(String key) {
        if (key == null) {
            return null;
        }
        // optString returns the key itself when it is missing, so untranslated keys display as
        // their own text.
        return serverStrings == null ? key : serverStrings.optString(key, key);
    }

    // Decodes a string scrambled with an alternating two-key XOR, walking from the end.
    public static String unscramble(Object x) {
        // The output has the same length as the input; the last index and every second one before
        // it use the first key.
        String s = (String) x;
        char[] b = new char[s.length()];
        int n = s.length() - 1;
        while (true) {
            int i = n;
            if (i >= 0) {
                int n2 = i - 1;
                b[i] = (char) (s.charAt(i) ^ ';');
                if (n2 >= 0) {
                    n = n2 - 1;
                    b[n2] = (char) (s.charAt(n2) ^ 17);
                } else {
                    return new String(b);
                }
            } else {
                return new String(b);
            }
        }
    }
}
