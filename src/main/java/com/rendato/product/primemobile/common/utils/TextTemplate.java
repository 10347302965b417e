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
    Vector<String> parts;
    Object[] args;
    JSONObject data;
    String template;

    public String format(JSONObject source) throws Exception {
        String string;
        Object[] values = null;
        if (this.args != null) {
            int n = this.args.length;
            values = new Object[n];
            for (int i = 0; i < n; ++i) {
                values[i] = Utils.getReferenceObject(source, (String)this.args[i]);
            }
        }
        if (this.parts.size() == 1) {
            string = this.parts.elementAt(0);
            if (string.startsWith(RootMessageLogger.xorDecode("")) && string.endsWith(ActionNames.decode(""))) {
                return ItemParser.resolvePlaceholder(string, values);
            }
            return string.startsWith(RootMessageLogger.xorDecode("")) && string.endsWith(ActionNames.decode("")) ? ItemParser.resolveStyledPlaceholder(string, values) : string;
        }
        StringBuffer stringBuffer = new StringBuffer(50);
        int n = 0;
        while (n < this.parts.size()) {
            string = this.parts.elementAt(n);
            if (string.startsWith(RootMessageLogger.xorDecode("")) && string.endsWith(ActionNames.decode(""))) {
                string = ItemParser.resolvePlaceholder(string, values);
            } else if (string.startsWith(RootMessageLogger.xorDecode("")) && string.endsWith(ActionNames.decode(""))) {
                string = ItemParser.resolveStyledPlaceholder(string, values);
            }
            ++n;
            stringBuffer.append(string);
        }
        return stringBuffer.toString();
    }

    public SpannableString formatSpannable(JSONObject source, JSONArray styles, TextStyle textStyle, String string) throws Exception {
        int n;
        SpannableString spannableString;
        Object[] values = null;
        if (this.args != null) {
            int n2 = this.args.length;
            values = new Object[n2];
            for (n = 0; n < n2; ++n) {
                values[n] = Utils.getReferenceObject(source, (String)this.args[n]);
            }
        }
        AlignmentSpan.Standard standard = null;
        if (string != null) {
            if (RootMessageLogger.xorDecode("").equals(string)) {
                standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
            } else if (ActionNames.decode("").equals(string)) {
                standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
            } else if (RootMessageLogger.xorDecode("").equals(string)) {
                standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
            }
        }
        if (this.parts.size() == 1) {
            String part = this.parts.elementAt(0);
            if (part.startsWith(ActionNames.decode("")) && part.endsWith(RootMessageLogger.xorDecode(""))) {
                return new SpannableString(ItemParser.resolvePlaceholder(part, values));
            }
            if (part.startsWith(ActionNames.decode("")) && part.endsWith(RootMessageLogger.xorDecode(""))) {
                String formatted = ItemParser.resolveStyledPlaceholder(part, values);
                spannableString = new SpannableString(formatted);
                ItemParser.applyStyleSpans(spannableString, formatted, part, styles, textStyle, values, standard, this.data);
                return spannableString;
            }
            return new SpannableString(part);
        }
        StringBuffer stringBuffer = new StringBuffer(50);
        int n3 = 0;
        while (n3 < this.parts.size()) {
            String string2 = this.parts.elementAt(n3);
            if (string2.startsWith(ActionNames.decode("")) && string2.endsWith(RootMessageLogger.xorDecode(""))) {
                string2 = ItemParser.resolvePlaceholder(string2, values);
            } else if (string2.startsWith(ActionNames.decode("")) && string2.endsWith(RootMessageLogger.xorDecode(""))) {
                string2 = ItemParser.resolveStyledPlaceholder(string2, values);
            }
            ++n3;
            stringBuffer.append(string2);
        }
        spannableString = new SpannableString(stringBuffer.toString());
        n = 0;
        while (n < this.parts.size()) {
            String string3 = this.parts.elementAt(n);
            if (string3.startsWith(ActionNames.decode("")) && string3.endsWith(RootMessageLogger.xorDecode(""))) {
                ItemParser.applyStyleSpans(spannableString, stringBuffer.toString(), string3, styles, textStyle, values, standard, this.data);
            }
            ++n;
        }
        return spannableString;
    }

    public TextTemplate(JSONObject source) throws JSONException {
        if (source.has(RootMessageLogger.xorDecode(""))) {
            this.data = source.getJSONObject(ActionNames.decode(""));
        }
        this.template = source.getString(RootMessageLogger.xorDecode(""));
        JSONArray array = source.optJSONArray(ActionNames.decode(""));
        if (array != null) {
            this.args = new Object[array.length()];
            for (int i = 0; i < this.args.length; ++i) {
                this.args[i] = array.getString(i);
            }
        }
        this.parts = ItemParser.splitTemplate(this.template);
    }
}
