/*
 * Gives the DNS command a JsonArgReader built on the given Context.
 */
package com.prinevia;

import android.content.Context;

/**
 * Holder of the DNS command.
 */
public class NetworkContextHolder extends JsonArgReader {
    public NetworkContextHolder(Context context) {
        super(context);
    }
}
