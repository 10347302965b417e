package com.prinevia;

import android.os.Binder;

import com.prinevia.zips.NPAService;

/**
 * The binder NPAService gives the peers that bind it; it holds the service it was made for.
 */
public class i6 extends Binder {
    public final NPAService service;

    public i6(NPAService service) {
        this.service = service;
    }
}
