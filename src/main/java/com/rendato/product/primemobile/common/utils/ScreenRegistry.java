/*
 * Maps page-type strings to Activity classes. getScreenMap lazily builds a two-entry map to
 * TabNavigation and DynamicScreen, and loadActivityClass looks a type up, stores the result in the
 * static lastClass and throws when the type is unknown. getActivityClass runs that lookup and then
 * returns lastClass, so the result travels between the two steps through shared static state.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.Activity;

import com.rendato.product.primemobile.ui.view.DynamicScreen;
import com.rendato.product.primemobile.ui.view.navigation.TabNavigation;
import com.google.zxing.client.android.history.hc;

import java.util.HashMap;
import java.util.Map;

import org.json.custom.JSONArray;

public class ScreenRegistry {
    private static Map<String, Class<? extends Activity>> classMap = null;
    private static Class<? extends Activity> lastClass = null;

    public static void loadActivityClass(String pageType) throws Exception {
        ScreenRegistry.getScreenMap();
        // The result is stored before the check, so an unknown type leaves lastClass null as well
        // as throwing.
        lastClass = classMap.get(pageType);
        if (lastClass == null) {
            // The exception message is the unknown page type placed between two decoded strings.
            throw new Exception(JSONArray.Fa("") + pageType + hc.Ab(""));
        }
    }

    public static Class<? extends Activity> getActivityClass(String pageType) throws Exception {
        ScreenRegistry.loadActivityClass(pageType);
        return lastClass;
    }

    public static Map<String, Class<? extends Activity>> getScreenMap() {
        // Built only on first use; later calls return the same map, and any changes callers make
        // to it persist.
        if (classMap == null) {
            classMap = new HashMap<String, Class<? extends Activity>>(1);
            classMap.put(JSONArray.Fa(""), TabNavigation.class);
            classMap.put(hc.Ab(""), DynamicScreen.class);
        }
        return classMap;
    }

    public static String decodeString(Object x) { return xorDecode(x); }

    // Decodes a string obfuscated with an alternating two-key XOR, working from the end.
    public static String xorDecode(Object encoded) {
        String text = (String)encoded;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Pairwise walk from the end, with 0x1c for the higher index of each pair and 0x3f for the
        // lower one. For length 3, indices 2 and 0 use 0x1c and index 1 uses 0x3f.
        while (i >= 0) {
            int j = i - 1;
            chars[i] = (char)(text.charAt(i) ^ 0x1c);
            if (j < 0) {
                break;
            }
            i = j - 1;
            chars[j] = (char)(text.charAt(j) ^ 0x3f);
        }
        return new String(chars);
    }
}
