/*
 * Keeps the threat policy in two collections keyed by the threat type's integer value. The
 * constructor seeds one response per ThreatType with that type's default severity.
 * getThreatResponse looks a type up by value, so an id that no ThreatType has yields null.
 */
package com.prinevia;

import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.api.v1.enums.ThreatSeverity;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The threat policy: the response to each threat type, and the types that are handed to the
 * callback chain instead of being listed with the other threats. Until a policy is received, each
 * type has its default severity and no type goes to the callback chain.
 */
public class ThreatResponseManager {

    /**
     * The response to one threat type.
     */
    public static class ThreatResponse {
        /**
         * Not final, so a received policy can change a type's severity in place.
         */
        public ThreatSeverity severity;

        public ThreatResponse(ThreatSeverity severity) {
            this.severity = severity;
        }
    }

    /** ThreatType values, as Integers. */
    public final Collection<Integer> threatsFromCallbackChain = new HashSet<>();
    /**
     * Keyed by ThreatType.getValue(), such as 78 for ZIPS_NOT_RUNNING_ON_CONTAINER.
     */
    public final Map<Integer, ThreatResponse> threatResponses = new HashMap<>();

    public ThreatResponseManager() {
        for (ThreatType threatType : ThreatType.values()) {
            // Every enum constant gets an entry, so for a known value the lookup never returns
            // null until an entry is removed.
            threatResponses.put(threatType.getValue(), new ThreatResponse(threatType.severity));
        }
    }

    /**
     * @return the response to the threat type value, or null for an unknown type
     */
    public ThreatResponse getThreatResponse(int threatType) {
        return threatResponses.get(threatType);
    }
}
