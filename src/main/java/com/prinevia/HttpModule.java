/*
 * Gives the two HTTP commands one shared JsonArgReader built on the given Context.
 */
package com.prinevia;

import android.content.Context;

/**
 * Holder of the HTTP commands.
 */
public class HttpModule extends JsonArgReader {
    public HttpModule(Context context) {
        super(context);
    }
}
