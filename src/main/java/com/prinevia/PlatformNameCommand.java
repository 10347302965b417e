/*
 * Command that ignores its arguments and returns the fixed platform name "Android".
 */
package com.prinevia;

import org.json.JSONArray;

public class PlatformNameCommand implements JsonCommand {
    public final PlatformInfoProvider provider;

    public PlatformNameCommand(PlatformInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object execute(JSONArray args) {
        return "Android";
    }
}
