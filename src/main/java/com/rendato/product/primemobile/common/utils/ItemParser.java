/*
 * Turns item templates into text. splitTemplate cuts a template into literal runs and placeholder
 * tokens, resolvePlaceholder swaps a token for its argument, and applyStyleSpans colors, sizes and
 * styles where that argument falls in a SpannableString and aligns the whole text. parseItemText
 * hands the item to TextTemplate, formats it with the data and passes the result to
 * Local.getString. The only shared state is the compiled pattern, so the methods can be called in
 * any order and from any thread.
 */
package com.rendato.product.primemobile.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.TextStyle;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Parses the text templates of items. A template mixes text with placeholders: <code>{n}</code>
 * stands for the n-th argument, <code>[n]</code> for the n-th argument drawn in the n-th style.
 */
public class ItemParser {
    /**
     * Group 1 holds the digits of {n} and group 2 those of [n]; on a match exactly one of them is
     * set. Only digits count, so {-1} or { 1} stay literal text.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}|\\[(\\d+)\\]");

    public static TextTemplate parseTemplate(JSONObject item) throws Exception {
        // parseItem and parseTemplate both build a new TextTemplate on every call; nothing is
        // cached.
        return new TextTemplate(item);
    }

    public static TextTemplate parseItem(JSONObject item) throws Exception {
        return parseTemplate(item);
    }

    /** Formats the item's template with the data, then translates it. */
    public static String parseItemText(JSONObject item, JSONObject data) throws Exception {
        // Translation comes after formatting, so Local.getString receives the text with the
        // arguments already filled in.
        return Local.getString(parseTemplate(item).format(data));
    }

    public static String resolveText(JSONObject item, JSONObject data) throws Exception {
        return parseItemText(item, data);
    }

    /** Splits a template into its text and its placeholders. */
    public static Vector<String> splitTemplate(String template) {
        Vector<String> parts = new Vector<String>();
        Matcher matcher = PLACEHOLDER.matcher(template);
        // start marks where the last token ended, so the text between tokens is kept.
        int start = 0;
        while (matcher.find()) {
            // Empty runs are skipped, so "{0}{1}" gives just "{0}" and "{1}".
            if (matcher.start() > start) {
                parts.add(template.substring(start, matcher.start()));
            }
            parts.add(matcher.group());
            start = matcher.end();
        }
        // Keeps trailing text; "Pay {0} to [1]." gives "Pay ", "{0}", " to ", "[1]", ".". An empty
        // template gives one empty part, so the result is never empty.
        if (start < template.length() || parts.isEmpty()) {
            parts.add(template.substring(start));
        }
        return parts;
    }

    /** @return the argument that the placeholder names; other text comes back unchanged */
    public static String resolvePlaceholder(String part, Object[] values) {
        int index = indexOf(part);
        // Plain text, a missing values array or an index past the end gives the part back as it
        // is: "{5}" with three values stays "{5}".
        if (index < 0 || values == null || index >= values.length) {
            return part;
        }
        // A null argument becomes empty text rather than "null".
        return values[index] == null ? "" : values[index].toString();
    }

    public static String resolveStyledPlaceholder(String part, Object[] values) {
        // Same text as resolvePlaceholder; styling is added separately by applyStyleSpans.
        return resolvePlaceholder(part, values);
    }

    private static int indexOf(String part) {
        Matcher matcher = PLACEHOLDER.matcher(part);
        // matches needs the whole part to be a single token, so "a{0}" gives -1.
        if (!matcher.matches()) {
            return -1;
        }
        // Digits beyond int range, as in {99999999999}, make parseInt throw NumberFormatException.
        return Integer.parseInt(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
    }

    /**
     * Draws the argument of a placeholder in its style (or the default style), and aligns the text.
     */
    public static void applyStyleSpans(SpannableString spannable, String text, String part, JSONArray styles,
                                       TextStyle textStyle, Object[] values, AlignmentSpan.Standard alignment,
                                       JSONObject data) throws Exception {
        int index = indexOf(part);
        // Index and value come from the same part; for plain text the value is the part itself and
        // the index is -1, so no span is set below.
        String value = resolvePlaceholder(part, values);
        // The value is found by search, so the spans go on its first occurrence in text.
        int start = text.indexOf(value);
        // An empty value, or one not found in text, gets no spans; the alignment below is applied
        // either way.
        if (index >= 0 && start >= 0 && value.length() > 0) {
            TextStyle style = textStyle;
            // The per-index style is used only when styles holds a JSON object at that index; a
            // null, short or non-object entry keeps textStyle. Utils.getFont receives the
            // default's size and colors along with that object.
            if (styles != null && index < styles.length() && styles.get(index) instanceof JSONObject) {
                style = Utils.getFont(styles.getJSONObject(index), null, (int) textStyle.getTextSize(),
                        textStyle.getTextColor(), textStyle.getBackgroundColor());
            }
            // end is exclusive: a value "12.50" found at 4 spans 4 to 9.
            int end = start + value.length();
            spannable.setSpan(new ForegroundColorSpan(style.getTextColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan((int) style.getTextSize()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // StyleSpan takes the typeface's style flags, such as bold or italic.
            spannable.setSpan(new StyleSpan(style.getTypeface().getStyle()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (alignment != null) {
            // The alignment covers the whole spannable, not just the value, and
            // INCLUSIVE_INCLUSIVE makes it stretch over text inserted at either end.
            spannable.setSpan(alignment, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
