/*
 * Makes Google Play services SafetyNet calls synchronous: it registers a completion listener, then
 * blocks the caller on a shared AtomicBoolean monitor until the listener fires. attest2 requests
 * an attestation with a fresh random nonce and returns the decoded JWS payload as JSON. When no
 * key is passed, it uses an API key stored in the safety_net preferences. isVerifyAppsDisabled
 * asks whether Verify Apps is enabled and inverts the answer. Both rethrow any failure unchecked,
 * and both block, so neither can run on the main thread, where Task listeners are delivered by
 * default.
 */
package com.prinevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.prinevia.zdeviceevents.JSON;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SafetyNetChecker extends JsonArgReader {
    public SafetyNetChecker(final Context context) {
        super(context);
    }
    
    public static JSONObject attest2(final Context context, String apiKey) {
        try {
        	// An empty key is treated like a missing one. If no stored key exists either, an error
        	// object is returned instead of an exception.
        	if (apiKey == null || apiKey.isEmpty()) {
		    	final SharedPreferences preferences = context.getSharedPreferences("safety_net", Context.MODE_PRIVATE);
		    	apiKey = preferences.getString("apikey", null);
		    	if (apiKey == null) {
		    		return JSON.put("error", "no apikey").asObj();
		    	}
        	}
	        final SecureRandom secureRandom = new SecureRandom();
	        final byte[] nonce = new byte[32];
	        secureRandom.nextBytes(nonce);
	        final Task<SafetyNetApi.AttestationResponse> attestation = SafetyNet.getClient(context).attest(nonce, apiKey);
	        final AtomicBoolean completed = new AtomicBoolean(false);
	        attestation.addOnCompleteListener(new OnCompleteListener<SafetyNetApi.AttestationResponse>() {
	            @Override
	            public void onComplete(final Task<SafetyNetApi.AttestationResponse> task) {
	                // The flag is set under the lock before notifyAll. A waiter that checks the
	                // flag therefore cannot miss the signal, even if the task finishes before the
	                // wait starts.
	                synchronized (completed) {
	                    completed.set(true);
	                    completed.notifyAll();
	                }
	            }
	        });
	        synchronized (completed) {
	            // The loop guards against spurious wakeups. There is no timeout, so a task that
	            // never completes blocks the caller forever.
	            while (!completed.get()) {
	                completed.wait();
	            }
	        }
	        // getResult throws if the task failed. A JWS has the form header.payload.signature, so
	        // split[1] is the payload.
	        final String[] split = attestation.getResult().getJwsResult().split("\\.");
	        return new JSONObject(new String(Base64.decode(split[1], Base64.DEFAULT)));
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public final boolean isVerifyAppsDisabled(final Context context, String apiKey) {
       try {
	        // Unlike attest2, a missing key throws here. A key is only checked for presence,
	        // because isVerifyAppsEnabled takes none.
	        if ((apiKey == null || apiKey.isEmpty()) && context.getSharedPreferences("safety_net", Context.MODE_PRIVATE).getString("apikey", null) == null) {
	            throw new RuntimeException("No apikey");
	        }
	        final Task<SafetyNetApi.VerifyAppsUserResponse> verification = SafetyNet.getClient(context).isVerifyAppsEnabled();
	        final AtomicBoolean completed = new AtomicBoolean(false);
	        verification.addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
	            @Override
	            public void onComplete(final Task<SafetyNetApi.VerifyAppsUserResponse> task) {
	                synchronized (completed) {
	                    completed.set(true);
	                    completed.notifyAll();
	                }
	            }
	        });
	        synchronized (completed) {
	            while (!completed.get()) {
	                completed.wait();
	            }
	        }
	        // Inverted, so true means Verify Apps is off.
	        return !verification.getResult().isVerifyAppsEnabled();
       }
       catch (Throwable t) {
           throw sneakyThrow(t);
       }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
