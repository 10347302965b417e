package com.prinevia;

/**
 * Handle of one listener registration on the device event bus.
 */
public class h6 {
    /** The id the bus gave the registration. */
    public final long a;

    public h6(long a) {
        this.a = a;
    }
}
