// Stand-in for Google Play services' SafetyNet entry point: only the member this app calls.
package com.google.android.gms.safetynet;

import android.content.Context;

public class SafetyNet {
    public static SafetyNetClient getClient(Context context) {
        // The context is ignored in this stub, unlike Play services, whose client is bound to it.
        return new SafetyNetClient();
    }
}
