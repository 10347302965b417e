/*
 * Collects language modules for the page: each code in the request's "languages" array is loaded
 * through Utils.invokeModule under the name "Language_" plus that code, and the results are keyed
 * by code.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Loads the language module of each language in the request's "languages":
 * <code>{params: {language: {code: module}}}</code>.
 */
public class GetLanguageValue implements INativeService {

    private final Context context;

    public GetLanguageValue(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        JSONArray languages = request.getJSONArray("languages");
        JSONObject language = new JSONObject();
        // For codes ["en", "de"] the modules Language_en and Language_de are loaded, giving
        // {language: {en: ..., de: ...}}; an empty array gives an empty language object, and a
        // repeated code is loaded again, its later result replacing the earlier.
        for (int i = 0; i < languages.length(); i++) {
            language.put(languages.getString(i), Utils.invokeModule(context, "Language_" + languages.getString(i)));
        }
        return new JSONObject().put(Menus.KEY_PARAMS, new JSONObject().put("language", language));
    }
}
