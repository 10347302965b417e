/*
 * Exercises ProfileServer and ThreatNotifier under Robolectric. One test runs an owner and a
 * secondary-user client in the same process and checks a profile request answered over a local
 * datagram, plus a request with mismatched keys that gets no answer. The other checks when
 * ThreatNotifier reports the ZIPS_NOT_RUNNING_ON_CONTAINER threat and clears it. The fields
 * profile and error are written by request callbacks and polled by request.
 */
package com.prinevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import com.prinevia.zdetection.afw.ZiapProfile;
import com.prinevia.zdetection.afw.ZiapProfileRequestIF;
import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.db.contentprovider.ZDetectionProvider;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zdetection.threats.ThreatUtil;
import com.prinevia.zips.Zcloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class ProfileServerTest {
    ZiapProfile profile;
    Exception error;

    @Test
    public void ownerAnswersAnEncryptedProfileRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The static context is set before anything is constructed, since the servers and the
        // notifier run against it.
        ZDetectionInternal.appContext = app;
        ProfileServer owner = new ProfileServer(app, null);
        owner.startListening();
        // The socket is opened on the listener's own thread. Waiting for it keeps requests from
        // going out before the owner is listening.
        while (owner.socket == null) {
            Thread.sleep(10);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            // an unreadable datagram must not stop the listener
            socket.send(new DatagramPacket(new byte[]{'x'}, 1, InetAddress.getByName("127.0.0.1"), 12223));
        }
        ProfileServer secondary = new ProfileServer(app, null);
        // Handle 10 makes this server act as another user's client. The answer must come from the
        // owner, user 0.
        secondary.userHandle = 10;
        request(secondary);
        assertEquals(app.getPackageName(), profile.packageName);
        assertEquals(0, profile.userId);

        // keys derived for another package fail the MAC check, so no answer comes
        secondary.packageName = "com.example.other";
        // Clearing the cached keys makes the client derive them again from the changed package
        // name.
        secondary.cipherKeys = null;
        request(secondary);
        assertNotNull(error);
        owner.running = false;
        // Closing the socket wakes a receive that is blocked, so the listener thread can see
        // running is false and stop.
        owner.socket.close();
    }

    @Test
    public void notifierReportsRepeatedFailuresAndMitigatesOnSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        ZDetectionInternal.appContext = app;
        // Events are static and kept across tests, so they are cleared before counting.
        Zcloud.events.clear();
        ThreatNotifier notifier = new ThreatNotifier(null);
        notifier.onException(new Exception());
        assertTrue(Zcloud.events.isEmpty());
        notifier.onException(new Exception());
        // The first exception produces no event, and the second reports one.
        assertEquals(78, Zcloud.events.get(0).threatDetected.type);

        ContentValues values = new ContentValues();
        values.put("threatUUID", "z1");
        values.put("threatInternalId", ThreatType.ZIPS_NOT_RUNNING_ON_CONTAINER.getValue());
        // Inserts an active threat row through the content provider, as the notifier would find
        // after an earlier report.
        app.getContentResolver().insert(ZDetectionProvider.getContentUriThreats(app), values);
        // no second report while the threat is active
        notifier.onException(new Exception());
        assertEquals(1, Zcloud.events.size());
        // A result marks the active threat as mitigated, so none is left active.
        notifier.onResult(null);
        assertTrue(ThreatUtil.getActiveThreats(ThreatType.ZIPS_NOT_RUNNING_ON_CONTAINER).isEmpty());
    }

    void request(ProfileServer client) throws InterruptedException {
        // Cleared first, so a value left from an earlier call cannot end the wait or satisfy an
        // assertion.
        profile = null;
        error = null;
        client.requestProfile(new ZiapProfileRequestIF() {
            public void onResult(ZiapProfile result) {
                profile = result;
            }

            public void onException(Exception e) {
                error = e;
            }
        });
        // Waits up to 300 times 10 ms, about three seconds, stopping as soon as either callback
        // has fired. On timeout, both fields stay null.
        for (int i = 0; i < 300 && profile == null && error == null; i++) {
            Thread.sleep(10);
            // Idling the main looper runs anything posted there under Robolectric, which the
            // callbacks may depend on.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
