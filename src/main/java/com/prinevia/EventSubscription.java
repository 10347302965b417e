/*
 * Value handed back by the bus and passed to unlisten to cancel one listener.
 */
package com.prinevia;

/**
 * Handle of one listener registration on the device event bus.
 */
public class EventSubscription {
    /** The id the bus gave the registration. */
    public final long id;

    public EventSubscription(long id) {
        this.id = id;
    }
}
