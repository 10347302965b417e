/*
 * For every key of the first object, passes that key and its value to Utils.updateReferenceKey
 * against the second object. It then returns the second object, so the result depends entirely on
 * that helper.
 */
package com.rendato.product.primemobile.ui.actions;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import java.util.Enumeration;

import org.json.custom.JSONObject;

public class ReferenceMergeService implements INativeService {
      @Override
    public JSONObject invokeService(JSONObject referenceList, JSONObject referenceInstance) throws Exception {
        // Keys are visited in whatever order keys() gives, which matters if the helper's updates
        // overlap.
        Enumeration<String> e = referenceList.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            Utils.updateReferenceKey(referenceInstance, key, referenceList.get(key));
        }
        return referenceInstance;
    }
}
