// Stand-in for the threat engine's configuration (held by its native library, absent here): only
// the member this app calls. It answers from the values below, which play the engine's config.
package com.prinevia.zips;

import java.util.HashMap;
import java.util.Map;

public class ZIAPInterface {
    /** The engine's configuration values by name. */
    public static final Map<String, String> config = new HashMap<>();

    static {
        // The password both users' listeners derive their profile keys from.
        config.put("WorkManager", "work-profile-exchange");
    }

    public static String getConfigValueFromNative(String name) {
        return config.get(name);
    }
}
