// Stand-in for the threat engine's licence check (its native engine asks the licence server, which
// this build does not have): only the member this app calls. With no licence server, no key is
// accepted.
package com.prinevia.zips;

public class ZipsEngine {

    /** @return whether the licence server accepted the key; there is none, so it never does */
    public static boolean checkLicense(byte[] licenseKey) {
        return false;
    }
}
