// Stand-in for Google Play services' SafetyNet response types: only the members this app calls.
package com.google.android.gms.safetynet;

public interface SafetyNetApi {
    interface AttestationResponse {
        String getJwsResult();
    }

    interface VerifyAppsUserResponse {
        boolean isVerifyAppsEnabled();
    }
}
