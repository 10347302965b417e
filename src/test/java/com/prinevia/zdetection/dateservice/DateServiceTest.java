/*
 * Checks that a client helper binds to the date service and ends up holding the service's own
 * binder, and that the generated remote-status interface sends each query to its own method. The
 * first test gives the service's binder to Robolectric's bind shadow before it binds, so the bind
 * resolves to that exact object. The second test wraps a local stub in a proxy and checks each
 * answer.
 */
package com.prinevia.zdetection.dateservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.prinevia.DateServiceBinder;
import com.prinevia.IRemoteStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateServiceTest {

    @Test
    public void bindDateServiceConnectsToTheServiceBinder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(DateService.class).onBind(new Intent());
        // This registration must come before bindDateService; without it the shadow bind has no
        // service to deliver to the connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DateService.class), binder);
        DateServiceBinder client = new DateServiceBinder(app);
        // bindDateService waits for the connection, which the main looper delivers
        Thread waiting = new Thread(() -> {
            try {
                client.bindDateService();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        waiting.start();
        // The test thread idles the main looper every 20 ms until the binding thread ends, because
        // the connection callback that unblocks it runs on that looper.
        while (waiting.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            waiting.join(20);
        }
        // assertSame shows that the client keeps the very binder the service returned, not some
        // other object.
        assertSame(binder, client.service);
        assertEquals("com.prinevia.IRemoteStatus", binder.getInterfaceDescriptor());
    }

    @Test
    public void proxyCarriesEachQueryToItsMethod() {
        IRemoteStatus.Stub stub = new IRemoteStatus.Stub() {
            public boolean a() { return true; }
            public boolean b() { return false; }
            public boolean c() { return true; }
        };
        IRemoteStatus proxy = new IRemoteStatus.Stub.Proxy(stub);
        // The stub answers true, false, true, so the test catches a proxy that sends b's call to a
        // or c: that would change the combined result.
        assertTrue(proxy.a() && !proxy.b() && proxy.c());
        // On a binder that is the local stub itself, asInterface returns the stub instead of
        // wrapping it in a proxy.
        assertSame(stub, IRemoteStatus.Stub.asInterface(stub));
    }
}
