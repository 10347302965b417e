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
        final JsonArgReader target = this.source;
        final String name = target.getString(jsonArray, 0);
        // Argument 0 is the Settings.Global key. An unset key gives "" instead of null, so the
        // result is always a string.
        final String s = Settings.Global.getString(target.context.getContentResolver(), name);
        String s2;
        if ((s2 = s) == null) {
            s2 = "";
        }
        return s2;
    }
}
