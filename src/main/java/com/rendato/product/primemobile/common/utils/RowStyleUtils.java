/*
 * Applies conditional style rules to a table row, reads the configured theme colour, and provides
 * a string decoder used across the package. applyRowStyles goes through a JSON array of rules in
 * order: each rule's optional condition string is parsed by ExpressionParser and evaluated on the
 * current record. Each matching rule sets background data, caret colours or padding on the
 * ATableRow. getThemeColor turns the colour name read from ThemeStyles.themeJson into a colour
 * through Utils.getColor and falls back to gray.
 */
package com.rendato.product.primemobile.common.utils;

import android.graphics.Color;

import com.rendato.product.mobile.utils.CommonStrings;
import com.rendato.product.primemobile.ui.component.ATableRow;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class RowStyleUtils {
    /**
     * Rules apply in array order, so a later matching rule overrides the padding, caret colours or
     * data set by an earlier one.
     */
    public static void applyRowStyles(JSONArray rowStylesArray, JSONObject currentRecord, ATableRow resultRow) throws Exception {
        for (int i = 0; i < rowStylesArray.length(); i++) {
            // A rule without the condition key passes null to the parser; when parseExpression
            // returns null, the rule applies unconditionally.
            JsonCondition condition = ExpressionParser.parseExpression(rowStylesArray.getJSONObject(i).optString(JSONException.Ja(""), null));
            if (condition == null || condition.evaluateOn(currentRecord).booleanValue()) {
                // When the rule has the tested keys, the row is flagged for a background redraw
                // and receives the whole rule object as its data; the second test runs only when
                // the first fails.
                if ((rowStylesArray.getJSONObject(i).has(CommonStrings.decodeString("")) && rowStylesArray.getJSONObject(i).has(JSONException.Ja("")))) {
                    resultRow.setReDrawBackground(true, false);
                    resultRow.setData(rowStylesArray.getJSONObject(i));
                } else if (rowStylesArray.getJSONObject(i).has(CommonStrings.decodeString("")) && rowStylesArray.getJSONObject(i).has(JSONException.Ja("")) && rowStylesArray.getJSONObject(i).has(CommonStrings.decodeString("")) && rowStylesArray.getJSONObject(i).has(JSONException.Ja(""))) {
                    resultRow.setReDrawBackground(true, false);
                    resultRow.setData(rowStylesArray.getJSONObject(i));
                }
                if (rowStylesArray.getJSONObject(i).has(CommonStrings.decodeString(""))) {
                    JSONObject rg = rowStylesArray.getJSONObject(i).getJSONObject(JSONException.Ja(""));
                    // Each caret colour falls back to the default string when the nested object
                    // lacks its key.
                    resultRow.setDrawCaretColor(rg.optString(CommonStrings.decodeString(""), JSONException.Ja("")), rg.optString(CommonStrings.decodeString(""), JSONException.Ja("")));
                }
                if (rowStylesArray.getJSONObject(i).has(CommonStrings.decodeString(""))) {
                    JSONObject rg = rowStylesArray.getJSONObject(i).getJSONObject(JSONException.Ja(""));
                    // Missing padding values keep the row's current padding; for example, px 8
                    // with no py on a row with top padding 4 gives left 8, top 4, right 8, bottom
                    // 4.
                    int px = rg.optInt(CommonStrings.decodeString(""), resultRow.getPaddingLeft());
                    int py = rg.optInt(JSONException.Ja(""), resultRow.getPaddingTop());
                    resultRow.setPadding(px, py, px, py);
                }
            }
        }
    }

    /**
     * Any exception from Utils.getColor falls back to Color.GRAY.
     */
    public static int getThemeColor() {
        String colorName = getConfiguredColorName();
        try {
            return Utils.getColor(colorName);
        } catch (Exception e) {
            return Color.GRAY;
        }
    }

    /**
     * Returns null when the theme lacks the section or when reading it throws a JSONException.
     */
    public static String getConfiguredColorName() {
        String colorName = null;
        if (ThemeStyles.themeJson.has(CommonStrings.decodeString(""))) {
            try {
                colorName = ThemeStyles.themeJson.getJSONObject(JSONException.Ja("")).optString(CommonStrings.decodeString(""));
            } catch (JSONException e) {
            }
        }
        return colorName;
    }

    public static String decodeString(Object x) { return xorDecode(x); }

    // Decodes a string whose characters are XOR-ed with alternating keys, starting from the end
    public static String xorDecode(Object encoded) {
        String str = (String) encoded;
        int len = str.length();
        char[] result = new char[len];
        // Characters are handled in pairs from the end: the last uses key 13, the one before it
        // key 6, and so on; for length 3, indices 2, 1 and 0 use 13, 6 and 13.
        int i = len - 1;
        while (i >= 0) {
            char c = str.charAt(i);
            int i2 = i - 1;
            result[i] = (char) (c ^ 13);
            // Exits once index 0 has been handled by the first step, which happens for odd
            // lengths; even lengths end when i reaches -1.
            if (i2 < 0) {
                break;
            }
            i = i2 - 1;
            result[i2] = (char) (str.charAt(i2) ^ 6);
        }
        return new String(result);
    }
}
