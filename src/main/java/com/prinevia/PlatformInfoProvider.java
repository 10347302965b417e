/*
 * Gives the platform-name command a JsonArgReader built on the given Context.
 */
package com.prinevia;

import android.content.Context;

/**
 * Holder of the platform command.
 */
public class PlatformInfoProvider extends JsonArgReader {
    public PlatformInfoProvider(Context context) {
        super(context);
    }
}
