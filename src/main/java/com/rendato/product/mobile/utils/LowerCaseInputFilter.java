/*
 * Lowercases typed or pasted text when it contains an uppercase letter, keeping any spans it
 * carries.
 */
package com.rendato.product.mobile.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class LowerCaseInputFilter implements InputFilter {

    public LowerCaseInputFilter() {
        super();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // If no character in start..end is uppercase, it returns null, which tells Android to
        // accept the input unchanged. Otherwise it lowercases the whole range, so "Ab" becomes
        // "ab".
        for(int i = start;i < end;i++) {
            if (Character.isUpperCase(source.charAt(i))) {
                char[] v = new char[ end - start ];
                TextUtils.getChars(source, start, end, v, 0);
                String s = new String( v ).toLowerCase();
                if ( source instanceof Spanned) {
                    SpannableString sp = new SpannableString( s );
                    // Copies spans from the source range onto the lowercased copy at offset 0,
                    // keeping styling aligned because the length is unchanged.
                    TextUtils.copySpansFrom( (Spanned) source, start, end, null, sp, 0 );
                    return sp;
                } else {
                    return s;
                }
            }
        }
        return null;
    }
}
