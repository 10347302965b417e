package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.graphics.Point;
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
    public static View buildRow(Context context, String identifier, JSONObject obj, JSONObject obj2, String type) throws Exception {
        JSONArray cells = obj.getJSONArray(StringDecoder.decode(""));
        JSONArray rowStyles = obj.optJSONArray(sc.cA(""));
        String rowData = (String) Utils.getReferenceObject(obj2, obj.optString(StringDecoder.decode(""), null));
        boolean hasCondition = hasCondition(obj);
        Point rowSize;
        if (obj.has(sc.cA(""))) {
            JSONObject size = obj.getJSONObject(StringDecoder.decode(""));
            rowSize = new Point(size.getInt(sc.cA("")), size.getInt(StringDecoder.decode("")));
        } else {
            rowSize = null;
        }
        ATableRow row = ATableRow.create(context, identifier, rowData, rowSize, null, null, hasCondition);
        ItemRenderer.applyLayout(obj, obj2, row, rowSize);
        if (rowStyles != null) {
            RowStyleUtils.applyRowStyles(rowStyles, obj2, row);
        } else if (obj.has(sc.cA("")) && obj.has(StringDecoder.decode("")) && obj.has(sc.cA("")) && obj.has(StringDecoder.decode(""))) {
            row.setReDrawBackground(true, false);
            row.setData(obj);
        } else {
            int optInt = Utils.getColor(obj.optString(sc.cA(""), null));
            if (optInt != -2) {
                row.setBackgroundColor(optInt);
            }
        }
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
        if (obj.has(StringDecoder.decode("")) && !obj.optBoolean(sc.cA(""))) {
            row.setReDrawBackground(true, true);
            row.setBackgroundDrawable(UiDrawables.createTransparentDrawable());
        }
        for (int i = 0; i < cells.length(); i++) {
            JSONObject jSONObject = cells.getJSONObject(i);
            if (!passesCondition(jSONObject, obj2)) {
                TextStyle textStyle;
                if (jSONObject.has(StringDecoder.decode(""))) {
                    textStyle = Utils.getFont(jSONObject, null, (int) font.getTextSize(), font.getTextColor(), font.getBackgroundColor());
                } else {
                    textStyle = font;
                }
                int cellGravity = gravity;
                if (jSONObject.has(sc.cA(""))) {
                    String string = jSONObject.getString(StringDecoder.decode(""));
                    if (sc.cA("").equals(string)) {
                        cellGravity = 3;
                    } else if (StringDecoder.decode("").equals(string)) {
                        cellGravity = 5;
                    } else if (sc.cA("").equals(string)) {
                        cellGravity = 17;
                    }
                }
                if (jSONObject.has(StringDecoder.decode(""))) {
                    row.addStyledCell(ItemParser.parseItem(jSONObject), jSONObject.optJSONArray(sc.cA("")), obj2, textStyle, cellGravity);
                } else {
                    row.addCell(ItemParser.parseItem(jSONObject), obj2, textStyle, cellGravity);
                }
            }
        }
        if (hasCondition) {
            row.setOnClickListener(new ActionClickListener(obj, obj2));
        }
        return row;
    }

    public static boolean passesCondition(JSONObject jSONObject, JSONObject jSONObject2) throws Exception {
        JsonCondition parseExpression;
        Object opt = jSONObject.opt(StringDecoder.decode(""));
        if (opt != null) {
            if (opt instanceof String) {
                // Cache the parsed expression in place of its source text.
                parseExpression = ExpressionParser.parseExpression((String) opt);
                jSONObject.put(sc.cA(""), parseExpression);
            } else if (opt instanceof Boolean) {
                return ((Boolean) opt).booleanValue();
            } else {
                parseExpression = (JsonCondition) opt;
            }
        } else {
            parseExpression = null;
        }
        return parseExpression != null && parseExpression.evaluateOn(jSONObject2);
    }

    public static boolean hasCondition(JSONObject jSONObject) {
        return jSONObject.has(StringDecoder.decode("")) || jSONObject.has(sc.cA(""));
    }

    public static String decodeString(Object x) { return unscramble(x); }
    public static String decode(Object x) { return unscramble(x); }

    // Reverses the alternating XOR applied to obfuscated strings, walking from the end.
    public static String unscramble(Object obj) {
        String str = (String) obj;
        char[] chars = new char[str.length()];
        int length = chars.length - 1;
        while (length >= 0) {
            chars[length] = (char) (str.charAt(length) ^ 0x67);
            length--;
            if (length < 0) {
                break;
            }
            chars[length] = (char) (str.charAt(length) ^ 0x28);
            length--;
        }
        return new String(chars);
    }
}
