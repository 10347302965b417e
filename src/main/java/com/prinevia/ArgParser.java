/*
 * Adds nothing to JsonArgReader and only forwards the Context to it.
 */
package com.prinevia;

import android.content.Context;

/**
 * Holder of the batch command.
 */
public class ArgParser extends JsonArgReader {
    public ArgParser(Context context) {
        super(context);
    }
}
