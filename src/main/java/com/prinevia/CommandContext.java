/*
 * Tracks the connections one command call opens so they can all be closed together.
 */
package com.prinevia;

import java.util.ArrayList;
import java.util.List;

/**
 * One call of a ContextualCommand: the caller's data and the connections the command opens, which
 * release() closes when the call ends.
 */
public class CommandContext {
    public final String customData;
    public final List<HttpConnectionInfo> connections = new ArrayList<>();

    public CommandContext(String customData) {
        this.customData = customData;
    }

    public synchronized void attach(HttpConnectionInfo info) {
        connections.add(info);
    }

    /**
     * Both methods lock the instance, so attach on another thread cannot race release. Clearing
     * the list makes a second release do nothing.
     */
    public synchronized void release() {
        for (HttpConnectionInfo info : connections) {
            info.connection.disconnect();
        }
        connections.clear();
    }
}
