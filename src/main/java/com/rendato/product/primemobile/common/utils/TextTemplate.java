/*
 * Holds a text template parsed from JSON: the template text, an optional list of reference names
 * and an optional data object. ItemParser.splitTemplate splits the text into parts once, at
 * construction. Each format call resolves the reference names against a source object into a
 * values array, then joins the parts, sending marked parts through ItemParser to fill in those
 * values. formatSpannable does the same, and then applies style spans and an optional alignment to
 * the joined text.
 */
package com.rendato.product.primemobile.common.utils;

import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;

import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.ui.component.imagecomponent.ActionNames;
import com.rendato.product.security.RootMessageLogger;

import java.io.Serializable;
import java.util.Vector;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class TextTemplate
implements Serializable {
    /**
     * Filled once by the constructor; both format methods only read it.
     */
    Vector<String> parts;
    /**
     * Reference names copied from the JSON array; they are stored as Object but are always
     * Strings, cast back when used. Null when the array is absent.
     */
    Object[] args;
    /**
     * Optional object passed only to applyStyleSpans; null when the source has no such key.
     */
    JSONObject data;
    String template;

    /**
     * When args is null, values stays null and is passed to the ItemParser resolvers as null.
     */
    public String format(JSONObject source) throws Exception {
        String part;
        Object[] values = null;
        if (this.args != null) {
            int n = this.args.length;
            values = new Object[n];
            // Names are resolved in order, so values[i] always matches args[i]. For example, args
            // ["a","b"] gives the objects found at "a" and "b" in source.
            for (int i = 0; i < n; ++i) {
                values[i] = Utils.getReferenceObject(source, (String)this.args[i]);
            }
        }
        // A single-part template returns straight away, without building a buffer.
        if (this.parts.size() == 1) {
            part = this.parts.elementAt(0);
            if (part.startsWith(RootMessageLogger.xorDecode("")) && part.endsWith(ActionNames.decode(""))) {
                return ItemParser.resolvePlaceholder(part, values);
            }
            return part.startsWith(RootMessageLogger.xorDecode("")) && part.endsWith(ActionNames.decode("")) ? ItemParser.resolveStyledPlaceholder(part, values) : part;
        }
        // Parts are appended in their original order; a part that fails the marker test is copied
        // through as literal text.
        StringBuffer stringBuffer = new StringBuffer(50);
        int n = 0;
        while (n < this.parts.size()) {
            part = this.parts.elementAt(n);
            if (part.startsWith(RootMessageLogger.xorDecode("")) && part.endsWith(ActionNames.decode(""))) {
                part = ItemParser.resolvePlaceholder(part, values);
            } else if (part.startsWith(RootMessageLogger.xorDecode("")) && part.endsWith(ActionNames.decode(""))) {
                part = ItemParser.resolveStyledPlaceholder(part, values);
            }
            ++n;
            stringBuffer.append(part);
        }
        return stringBuffer.toString();
    }

    public SpannableString formatSpannable(JSONObject source, JSONArray styles, TextStyle textStyle, String justify) throws Exception {
        int n;
        SpannableString spannableString;
        Object[] values = null;
        if (this.args != null) {
            int count = this.args.length;
            values = new Object[count];
            for (n = 0; n < count; ++n) {
                values[n] = Utils.getReferenceObject(source, (String)this.args[n]);
            }
        }
        AlignmentSpan.Standard alignment = null;
        // A null or unmatched justify leaves alignment null, and that null is passed on to
        // applyStyleSpans.
        if (justify != null) {
            if (RootMessageLogger.xorDecode("").equals(justify)) {
                alignment = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
            } else if (ActionNames.decode("").equals(justify)) {
                alignment = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
            } else if (RootMessageLogger.xorDecode("").equals(justify)) {
                alignment = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
            }
        }
        // A single part is returned as its own spannable string; in this path the alignment is not
        // applied.
        if (this.parts.size() == 1) {
            String part = this.parts.elementAt(0);
            if (part.startsWith(ActionNames.decode("")) && part.endsWith(RootMessageLogger.xorDecode(""))) {
                return new SpannableString(ItemParser.resolvePlaceholder(part, values));
            }
            if (part.startsWith(ActionNames.decode("")) && part.endsWith(RootMessageLogger.xorDecode(""))) {
                String formatted = ItemParser.resolveStyledPlaceholder(part, values);
                spannableString = new SpannableString(formatted);
                ItemParser.applyStyleSpans(spannableString, formatted, part, styles, textStyle, values, alignment, this.data);
                return spannableString;
            }
            return new SpannableString(part);
        }
        // First pass: build the full text, resolving marked parts exactly as format does.
        StringBuffer stringBuffer = new StringBuffer(50);
        int index = 0;
        while (index < this.parts.size()) {
            String part = this.parts.elementAt(index);
            if (part.startsWith(ActionNames.decode("")) && part.endsWith(RootMessageLogger.xorDecode(""))) {
                part = ItemParser.resolvePlaceholder(part, values);
            } else if (part.startsWith(ActionNames.decode("")) && part.endsWith(RootMessageLogger.xorDecode(""))) {
                part = ItemParser.resolveStyledPlaceholder(part, values);
            }
            ++index;
            stringBuffer.append(part);
        }
        // Second pass: spans are applied only after the joined text exists. For each part that
        // passes the same marker test, applyStyleSpans gets the full text together with that
        // unresolved part.
        spannableString = new SpannableString(stringBuffer.toString());
        n = 0;
        while (n < this.parts.size()) {
            String part = this.parts.elementAt(n);
            if (part.startsWith(ActionNames.decode("")) && part.endsWith(RootMessageLogger.xorDecode(""))) {
                ItemParser.applyStyleSpans(spannableString, stringBuffer.toString(), part, styles, textStyle, values, alignment, this.data);
            }
            ++n;
        }
        return spannableString;
    }

    /**
     * A missing template key makes getString throw JSONException, so the object is never created;
     * the data object and the argument array are optional.
     */
    public TextTemplate(JSONObject source) throws JSONException {
        if (source.has(RootMessageLogger.xorDecode(""))) {
            this.data = source.getJSONObject(ActionNames.decode(""));
        }
        this.template = source.getString(RootMessageLogger.xorDecode(""));
        JSONArray array = source.optJSONArray(ActionNames.decode(""));
        if (array != null) {
            // The array length fixes the number of arguments; an empty array gives a zero-length
            // args, so format builds an empty values array rather than null.
            this.args = new Object[array.length()];
            for (int i = 0; i < this.args.length; ++i) {
                this.args[i] = array.getString(i);
            }
        }
        this.parts = ItemParser.splitTemplate(this.template);
    }
}
