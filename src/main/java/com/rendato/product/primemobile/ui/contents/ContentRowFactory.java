/*
 * Builds one table row view from a JSON row definition and a data object, and holds the condition
 * helpers and string unscrambling that go with it. buildRow resolves the row's data, optional size
 * and background, picks a default font and gravity by type, then adds one cell per definition
 * entry with its own style and alignment, skipping entries whose condition test passes. A row for
 * which hasCondition is true gets a click listener. passesCondition parses string conditions once
 * and stores the parsed result back into the item, so later calls on the same item reuse it.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;

import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.common.utils.ExpressionParser;
import com.rendato.product.primemobile.common.utils.ItemParser;
import com.rendato.product.primemobile.common.utils.JsonCondition;
import com.rendato.product.primemobile.common.utils.RowStyleUtils;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.contents.type.action.ActionClickListener;
import com.rendato.product.primemobile.ui.contents.type.table.loop.ItemRenderer;
import com.rendato.product.text.StringDecoder;
import com.google.zxing.client.android.camera.open.sc;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

public class ContentRowFactory {
    public static View buildRow(Context context, String identifier, JSONObject rowDef, JSONObject data, String type) throws Exception {
        JSONArray cells = rowDef.getJSONArray(StringDecoder.decode(""));
        JSONArray rowStyles = rowDef.optJSONArray(sc.cA(""));
        // The row data is resolved by reference from the data object; the cast means the
        // referenced value must be a String or null.
        String rowData = (String) Utils.getReferenceObject(data, rowDef.optString(StringDecoder.decode(""), null));
        boolean hasCondition = hasCondition(rowDef);
        // rowSize stays null unless the definition carries a size object, whose two integer
        // entries become the point's x and y.
        Point rowSize;
        if (rowDef.has(sc.cA(""))) {
            JSONObject size = rowDef.getJSONObject(StringDecoder.decode(""));
            rowSize = new Point(size.getInt(sc.cA("")), size.getInt(StringDecoder.decode("")));
        } else {
            rowSize = null;
        }
        ATableRow row = ATableRow.create(context, identifier, rowData, rowSize, null, null, hasCondition);
        ItemRenderer.applyLayout(rowDef, data, row, rowSize);
        // Background precedence: a style array wins, then a group of four keys that makes the row
        // redraw its own background from the definition, and only then a plain color.
        if (rowStyles != null) {
            RowStyleUtils.applyRowStyles(rowStyles, data, row);
        } else if (rowDef.has(sc.cA("")) && rowDef.has(StringDecoder.decode("")) && rowDef.has(sc.cA("")) && rowDef.has(StringDecoder.decode(""))) {
            row.setReDrawBackground(true, false);
            row.setData(rowDef);
        } else {
            int color = Utils.getColor(rowDef.optString(sc.cA(""), null));
            // -2 from Utils.getColor is treated as no color, so the row's default background is
            // left alone in that case.
            if (color != -2) {
                row.setBackgroundColor(color);
            }
        }
        // Font and gravity default to the alternate font and 0; each matching type check replaces
        // both together.
        TextStyle font = ThemeStyles.getAltFont(context);
        int gravity = 0;
        if (StringDecoder.decode("").equals(type)) {
            font = ThemeStyles.getTertiaryFont(context);
            gravity = ThemeStyles.getAlignmentFromConfig(context);
        }
        if (sc.cA("").equals(type)) {
            font = ThemeStyles.getSecondaryFont(context);
            gravity = ThemeStyles.getGravityFromConfig(context);
        }
        // When this key is present and its flag reads false, redrawing is turned on and the
        // background becomes a transparent drawable.
        if (rowDef.has(StringDecoder.decode("")) && !rowDef.optBoolean(sc.cA(""))) {
            row.setReDrawBackground(true, true);
            row.setBackgroundDrawable(UiDrawables.createTransparentDrawable());
        }
        for (int i = 0; i < cells.length(); i++) {
            JSONObject cell = cells.getJSONObject(i);
            // Only cells for which passesCondition returns false are built; a cell with no
            // condition returns false and is therefore always built.
            if (!passesCondition(cell, data)) {
                TextStyle textStyle;
                if (cell.has(StringDecoder.decode(""))) {
                    // A cell with its own font settings gets a style derived from the default
                    // font's size and colors; otherwise the shared default style object is reused.
                    textStyle = Utils.getFont(cell, null, (int) font.getTextSize(), font.getTextColor(), font.getBackgroundColor());
                } else {
                    textStyle = font;
                }
                // Per-cell alignment overrides the row gravity; an alignment value matching none
                // of the three checks keeps the row gravity.
                int cellGravity = gravity;
                if (cell.has(sc.cA(""))) {
                    String align = cell.getString(StringDecoder.decode(""));
                    if (sc.cA("").equals(align)) {
                        cellGravity = Gravity.LEFT;
                    } else if (StringDecoder.decode("").equals(align)) {
                        cellGravity = Gravity.RIGHT;
                    } else if (sc.cA("").equals(align)) {
                        cellGravity = Gravity.CENTER;
                    }
                }
                // Cells with a style key go through addStyledCell with their style array, which
                // optJSONArray may return as null.
                if (cell.has(StringDecoder.decode(""))) {
                    row.addStyledCell(ItemParser.parseItem(cell), cell.optJSONArray(sc.cA("")), data, textStyle, cellGravity);
                } else {
                    row.addCell(ItemParser.parseItem(cell), data, textStyle, cellGravity);
                }
            }
        }
        if (hasCondition) {
            row.setOnClickListener(new ActionClickListener(rowDef, data));
        }
        return row;
    }

    /**
     * Returns false when the item has no condition, a stored Boolean as it is, and otherwise the
     * parsed or previously stored JsonCondition evaluated against data. Any other non-String,
     * non-Boolean value makes the cast throw ClassCastException.
     */
    public static boolean passesCondition(JSONObject item, JSONObject data) throws Exception {
        JsonCondition condition;
        Object value = item.opt(StringDecoder.decode(""));
        if (value != null) {
            if (value instanceof String) {
                // Cache the parsed expression in place of its source text.
                condition = ExpressionParser.parseExpression((String) value);
                item.put(sc.cA(""), condition);
            } else if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue();
            } else {
                condition = (JsonCondition) value;
            }
        } else {
            condition = null;
        }
        return condition != null && condition.evaluateOn(data);
    }

    /**
     * True when either of two keys is present, whatever their values; buildRow uses it both for
     * the ATableRow flag and to decide on a click listener.
     */
    public static boolean hasCondition(JSONObject item) {
        return item.has(StringDecoder.decode("")) || item.has(sc.cA(""));
    }

    /**
     * Both aliases delegate to unscramble, so they behave identically.
     */
    public static String decodeString(Object x) { return unscramble(x); }
    public static String decode(Object x) { return unscramble(x); }

    // Reverses the alternating XOR applied to obfuscated strings, walking from the end.
    public static String unscramble(Object obj) {
        // Example for a three-character input: index 2 is XORed with 0x67, index 1 with 0x28 and
        // index 0 with 0x67 again, so the last character always takes 0x67. A non-String argument
        // throws ClassCastException and null throws NullPointerException.
        String str = (String) obj;
        char[] chars = new char[str.length()];
        int length = chars.length - 1;
        while (length >= 0) {
            chars[length] = (char) (str.charAt(length) ^ 0x67);
            length--;
            // The break stops odd-length input from reading index -1 after the final 0x67 step.
            if (length < 0) {
                break;
            }
            chars[length] = (char) (str.charAt(length) ^ 0x28);
            length--;
        }
        return new String(chars);
    }
}
