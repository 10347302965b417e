/*
 * Exception carrying a user-facing message, shown by showDialog in an OK dialog built from this
 * object and posted through Utils.runOnUIThread; it also holds a static two-key XOR decoder.
 */
package com.rendato.product.primemobile.common.error;

import android.content.Context;

import com.rendato.product.primemobile.common.utils.Utils;

public class AlertException extends Exception {

    String message;

    public void showDialog(Context context) {
        IntentClickListener clickListener = new IntentClickListener(this, context);
        Runnable runnable = new ShowErrorDialogRunnable(this, context, clickListener);
        Utils.runOnUIThread(runnable);
    }

    public AlertException(String message) {
        super(message);
        this.message = message;
    }

    public static String decodeString(Object x) { return decode(x); }

    // Decodes a string XOR-ed with two alternating keys, working from the end.
    public static String decode(Object src) {
        String s = (String) src;
        int n = s.length();
        char[] data = new char[n];
        int i = n - 1;
        while (i >= 0) {
            char c = s.charAt(i);
            int j = i - 1;
            data[i] = (char) (c ^ 0x7C);
            // The last character always takes key 0x7C; an odd length ends here at index 0, so
            // every slot is filled. An empty string returns empty, and a non-String argument
            // throws ClassCastException.
            if (j < 0) break;
            i = j - 1;
            c = s.charAt(j);
            data[j] = (char) (c ^ 0x56);
        }
        return new String(data);
    }
}
