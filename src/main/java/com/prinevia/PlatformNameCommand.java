package com.prinevia;

import org.json.JSONArray;

public class PlatformNameCommand implements JsonCommand {
    public final PlatformInfoProvider l;

    public PlatformNameCommand(PlatformInfoProvider l) {
        this.l = l;
    }

    /**
     * Always "Android". The args and the provider are ignored.
     */
    @Override
    public Object execute(JSONArray args) {
        return "Android";
    }
}
