/*
 * Drives the VPN service through its static entry points and event methods, and reads from the
 * shadow builder which DNS servers each session was established with. setUp clears the service's
 * static state, gives the active network one address and one DNS server, installs the notification
 * callback, creates a service and registers its binder for binding. The tests idle the main looper
 * so that posted work runs before they assert. They cover consent that is already granted and
 * consent granted later, the fallback DNS servers after a timeout, rebuilding the session when
 * another app's VPN goes away, and the URL allow-list helpers.
 */
package com.prinevia.zdetection.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Looper;

import com.prinevia.zdetection.api.v1.ZDetection;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnServiceBuilder.class)
public class ZVpnServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ZVpnService service;

    /** The system's part: the current network with its DNS server, and the bind that reaches the service. */
    @Before
    public void setUp() throws Exception {
        // These static fields outlive a single test, so they are cleared here to keep one test's
        // state from leaking into the next.
        ZVpnService.configuredIpNetworks = null;
        ZVpnService.is_starting = false;
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        LinkProperties properties = new LinkProperties();
        properties.addLinkAddress(new LinkAddress(InetAddress.getByName("192.0.2.10"), 24));
        properties.setDnsServers(Arrays.asList(InetAddress.getByName("192.0.2.53")));
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), properties);
        // A foreground start needs a notification, and this callback supplies one on the "vpn"
        // channel.
        ZDetection.setVpnNotificationCallback(context -> new Notification.Builder(context, "vpn").build());
        service = Robolectric.buildService(ZVpnService.class).create().get();
        // Registering mBinder makes a bind to ZVpnService reach this same instance, so the test
        // can inspect its fields afterwards.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZVpnService.class), service.mBinder);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionStartsTheServiceWithTheNetworksDns() {
        // A null prepare result means consent is already given, so the service can start without
        // the consent screen.
        ShadowVpnService.setPrepareResult(null);
        ZVpnService.enableLocalVpnAndAskPermission(app, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ZVpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(Arrays.asList("192.0.2.53"), ShadowVpnServiceBuilder.established);
        assertTrue(service.vpnApi.hasVpnInterface());
        // With one IPv4 DNS server in the session, the flags hold DNS_IPV4_AVAILABLE and nothing
        // else.
        assertEquals(service.DNS_IPV4_AVAILABLE, service.vpnApi.dnsAvailableFlags);
    }

    @Test
    public void withoutConsentTheConsentScreenShowsAndPollingStartsTheServiceOnceGiven() throws Exception {
        // Consent is not set up yet, so the consent screen is started and the permission timer is
        // left polling.
        ZVpnService.enableLocalVpnAndAskPermission(app, null, null);
        assertNotNull(shadowOf(app).getNextStartedActivity());

        ShadowVpnService.setPrepareResult(null);
        // Waits up to 5 s (50 steps of 100 ms) for the timer, which runs off the main thread, to
        // see the grant and clear itself. Idling then delivers the service start.
        for (int i = 0; i < 50 && ZVpnService.permissionCheckTimer != null; i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ZVpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void dnsTimeoutMovesToTheNextTier() {
        service.dnsMonitorEvent(service.DNS_TIMEOUT_IPV4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("8.8.8.8", "1.1.1.1"), ShadowVpnServiceBuilder.established);
    }

    @Test
    public void theSessionIsBuiltAgainWhenAnotherAppsVpnStops() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connected network with the VPN transport, plus a VpnService resolve entry from another
        // package, makes the service see an external VPN as soon as it is created.
        Network vpn = ShadowNetwork.newInstance(99);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).addNetwork(vpn, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(vpn, capabilities);
        ResolveInfo other = new ResolveInfo();
        other.serviceInfo = new ServiceInfo();
        other.serviceInfo.packageName = "org.example.vpn";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(VpnService.SERVICE_INTERFACE), other);

        ZVpnService watching = Robolectric.buildService(ZVpnService.class).create().get();
        assertTrue(watching.isExternalVpnRunning);
        // While the other app's VPN runs, the system gives this one no interface.
        watching.vpnApi.setVpnInterface(null);
        // Clearing the list means a non-null value afterwards can only come from a session
        // established after the other VPN is removed.
        ShadowVpnServiceBuilder.established = null;
        shadowOf(connectivity).removeNetwork(vpn);
        // The rebuild is scheduled with a delay, so the looper is advanced 3 seconds instead of
        // being idled once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(watching.isExternalVpnRunning);
        assertEquals(Arrays.asList("192.0.2.53"), ShadowVpnServiceBuilder.established);
    }

    @Test
    public void helpersChangeTheAllowLists() {
        // Both helpers put a URL on the allow list, while c.example is never added. The changes
        // are posted, so the looper is idled before the check.
        ZVpnService.whitelistUrl(app, "https://a.example/");
        ZVpnService.allowUrl(app, "https://b.example/", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ZVpnService.isAllowedUrl(app, "https://a.example/"));
        assertTrue(ZVpnService.isAllowedUrl(app, "https://b.example/"));
        assertFalse(ZVpnService.isAllowedUrl(app, "https://c.example/"));
    }
}
