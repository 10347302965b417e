/*
 * Looks up the Settings.Global value named by the first JSON argument and answers an empty string
 * when that setting is absent.
 */
package com.prinevia;

import android.provider.Settings;

import org.json.JSONArray;

public class GlobalSettingCommand implements JsonCommand {
    public final DeviceInfo source;
    
    public GlobalSettingCommand(final DeviceInfo source) {
        this.source = source;
    }
    
    @Override
    public Object execute(final JSONArray jsonArray) {
        final String name = this.source.getString(jsonArray, 0);
        String value = Settings.Global.getString(this.source.context.getContentResolver(), name);
        // Turning null into "" means callers never receive null.
        if (value == null) {
            value = "";
        }
        return value;
    }
}
