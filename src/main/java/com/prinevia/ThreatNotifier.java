/*
 * Polls the peer profile through ProfileServer.requestProfile in an endless loop, sleeping a
 * configured number of seconds between requests, and counts failures in a row. After two or more
 * failures in a row it sends a ZIPS_NOT_RUNNING_ON_CONTAINER threat event if no such threat is
 * active. The next success marks active threats of that type as mitigated and resets the count.
 */
package com.prinevia;

import com.prinevia.zdetection.afw.ZiapProfile;
import com.prinevia.zdetection.afw.ZiapProfileRequestIF;
import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.db.model.Threat;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zdetection.threats.ThreatUtil;
import com.prinevia.zips.Zcloud;
import com.prinevia.zips.zcloud.ZipsZcloud;

/**
 * This thread periodically requests the profile and reports a threat after repeated failures.
 */

public class ThreatNotifier extends Thread implements ZiapProfileRequestIF {
	public ProfileServer profileServer;
	/**
	 * Failed fetches in a row; any success sets it back to 0.
	 */
	public int failureCount = 0;

	public ThreatNotifier(ProfileServer profileServer) {
		this.profileServer = profileServer;
	}

	public void run() {
		while (true) {
			profileServer.requestProfile(this);
			try {
				// The interval is read again on every pass, so a changed setting applies from the
				// next sleep. An interrupt only cuts one sleep short and does not end the loop.
				sleep(ZDetectionInternal.getCheckActivationStatusSeconds() * 1000L);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void onResult(ZiapProfile profile) {
		// Mitigation runs only after failures, so steady successes skip the threat lookup.
		if (failureCount > 0) {
			for (Threat threat : ThreatUtil.getActiveThreats(ThreatType.ZIPS_NOT_RUNNING_ON_CONTAINER)) {
				threat.setMitigated(ZDetectionInternal.getAppContext());
			}
		}
		failureCount = 0;
	}

	@Override
	public void onException(Exception e) {
		failureCount++;
		// report the threat only while none is active
		if (failureCount >= 2 && ThreatUtil.getActiveThreats(ThreatType.ZIPS_NOT_RUNNING_ON_CONTAINER).isEmpty()) {
			// The event carries only the threat type's value; it is wrapped in an IPS event and
			// sent under the threat-detected event name.
			ZipsZcloud.zEventThreatDetected eventThreatDetected = ZipsZcloud.zEventThreatDetected.newBuilder().setType(ThreatType.ZIPS_NOT_RUNNING_ON_CONTAINER.getValue()).build();
			ZipsZcloud.zIPSEvent ips_event = ZipsZcloud.zIPSEvent.newBuilder().setThreatDetected(eventThreatDetected).build();
			Zcloud.notifyZipsEvent(ZipsZcloud.zips_event_names.EVENT_THREAT_DETECTED, ips_event);
		}
	}
}
