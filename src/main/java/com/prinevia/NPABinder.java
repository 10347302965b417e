/*
 * Lets a client that binds NPAService reach that same service instance through the binder's final
 * field.
 */
package com.prinevia;

import android.os.Binder;

import com.prinevia.zips.NPAService;

/**
 * The binder NPAService gives the peers that bind it; it holds the service it was made for.
 */
public class NPABinder extends Binder {
    public final NPAService service;

    public NPABinder(NPAService service) {
        this.service = service;
    }
}
