/*
 * Local VpnService whose static helpers bind to it to start it, run work on the live instance and
 * request VPN permission, while its instance methods build the tun interface and hand it to
 * ZVpnApi. createSession snapshots the active network, picks address families and routes, chooses
 * up to two DNS servers per family through a tiered priority scheme, and establishes the
 * interface. dnsMonitorEvent takes timeout or confirmation bits, moves a family to its next DNS
 * tier and rebuilds the session. Static fields such as configuredIpNetworks, is_starting and
 * IsRunning are shared between these paths.
 */
package com.prinevia.zdetection.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.OsConstants;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prinevia.ExternalVpnWatcher;
import com.prinevia.TaskScheduler;
import com.prinevia.zdetection.R;
import com.prinevia.zdetection.WifiHelper;
import com.prinevia.zdetection.api.v1.enums.ZLogLevel;
import com.prinevia.zdetection.api.v1.siteinsight.VpnNotificationCallback;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zdetection.utils.VpnUtil;
import com.prinevia.zdetection.utils.ZPermissionChecker;
import com.prinevia.zdetection.utils.ZVpnSettings;
import com.prinevia.zlog.ZLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ZVpnService extends VpnService {
    public static final String TAG = "ZVpnService";

    /**
     * Returned by onBind for every intent; start and runOnVpnService cast the IBinder they receive
     * back to MyBinder to reach this instance directly.
     */
    public final MyBinder mBinder = new MyBinder();
    /**
     * Traffic engine owned by this instance; most public instance methods forward to it, and
     * createSession hands it each newly established interface.
     */
    public final ZVpnApi vpnApi = new ZVpnApi(this);

    public ExternalVpnWatcher vpnWatcher = null;
    /**
     * True when onCreate found another VPN package to watch; onDestroy then schedules a new
     * permission request, and onExternalVpnStopped sets it back to false while this VPN is
     * running.
     */
    public boolean isExternalVpnRunning = false;

    public static final String VPN_ADDRESS = "10.22.100.2";
    public static final String VPN_ANDROID_PERMISSION = "prinevia.mock.permission.localvpn";
    public static final String VPN_V6ADDRESS = "fd12:1:1:1::2";
    public static final String IPv4_ROUTE = "0.0.0.0";
    public static final String IPv6_ROUTE = "::";

    /**
     * Shared by VpnPermissionListener, which cancels any previous timer before creating a new one,
     * and PermissionPollTask, which cancels it and sets it to null when polling ends.
     */
    public static Timer permissionCheckTimer;

    public static volatile boolean isVpnFeatureEnabled = false;
    public static volatile boolean isNetworkSinkholeEnabled = false;
    public static volatile boolean WasStartedBySinkhole = false;
    public static volatile String sinkholeOriginalThreatUUID = null;
    public static volatile boolean isTunnelUnsecureTrafficEnabled = false;
    public static volatile boolean WasStartedByTunnelUnsecureTrafficAction = false;
    public static volatile String tunnelUnsecureTrafficOriginalThreatUUID = null;
    public static volatile boolean IsRunning = false;

    public static ZVpnApi _vpnApi = null;

    /**
     * Guard against overlapping start requests: set by enableLocalVpnAndAskPermission, cleared by
     * onStartCommand, onDestroy, or PermissionPollTask after its final failed check.
     */
    public static boolean is_starting = false;
    public static volatile boolean WasStartedByUser = false;

    /**
     * Network state the current session was built for, read by dnsMonitorEvent and compared
     * against in the next createSession call.
     */
    public static NetworkState configuredIpNetworks = null;
    public IpWatcher ipWatcher = null;

    /**
     * Bits exchanged with the traffic engine: dnsMonitorEvent reads the CONFIRMED and TIMEOUT bits
     * per family, and createSession sends the AVAILABLE bits through resetDnsMonitor.
     */
    public final int DNS_CONFIRMED_IPV4 = 0x01;
    public final int DNS_CONFIRMED_IPV6 = 0x02;
    public final int DNS_TIMEOUT_IPV4 = 0x04;
    public final int DNS_TIMEOUT_IPV6 = 0x08;
    public final int DNS_IPV4_AVAILABLE = 0x100;
    public final int DNS_IPV6_AVAILABLE = 0x200;
    /**
     * Bits of NetworkState.ipFlags: the low nibble (IP_HAS_MASK) holds address families, 0x10 and
     * 0x20 record confirmed DNS, IP_DNS_TIMEOUT marks a pending tier change and
     * IP_PROTECTED_NETWORK narrows the routes; IP_WATCHER_RUNNING appears only in IpWatcher.flags.
     */
    public static final int IP_HAS_NONE = 0x0;
    public static final int IP_HAS_IPV4 = 0x1;
    public static final int IP_HAS_IPV6 = 0x2;
    public static final int IP_HAS_MASK = 0xf;
    public static final int IP_PROTECTED_NETWORK = 0x200;
    public static final int IP_DNS_IPV4_CONFIRMED = 0x10;
    public static final int IP_DNS_IPV6_CONFIRMED = 0x20;
    public static final int IP_DNS_TIMEOUT = 0x100;
    public static final int IP_WATCHER_RUNNING = 0x1000;

    /**
     * Both are -1, so a state with no connected network (TYPE_NONE) makes a watcher built from it
     * query the active network, as TYPE_ANY does.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_ANY = -1;

    /**
     * DNS source tiers, one bit each, in the order getDnsEntries tries them: per-SSID or per-SIM
     * custom lists, the network's own servers, configured defaults, then built-in public
     * resolvers. DNS_ANY sets all four bits and is what getNextDnsPriority returns after
     * DNS_DEFAULT when earlier tiers had candidates.
     */
    public static final int DNS_NONE = 0x00;
    public static final int DNS_CUSTOM_MNC = 0x01;
    public static final int DNS_CARRIER = 0x02;
    public static final int DNS_CUSTOM_DEFAULT = 0x04;
    public static final int DNS_DEFAULT = 0x08;
    public static final int DNS_ANY = 0x0f;

    public static synchronized boolean isRunning() {
        return IsRunning;
    }

    public static synchronized ZVpnApi getVpnApi() {
        return isRunning() ? _vpnApi : null;
    }

    /**
     * Sets the flag and the api in one locked step so getVpnApi sees them change together;
     * getVpnApi returns null unless running.
     */
    public static synchronized void setIsRunning(boolean isRunning, ZVpnApi vpnApi) {
        IsRunning = isRunning;
        _vpnApi = vpnApi;
    }

    public static synchronized boolean isVpnFeatureEnabled() {
        return ZVpnService.isVpnFeatureEnabled;
    }

    public static synchronized void setVpnFeatureEnabled(boolean enabled) {
        isVpnFeatureEnabled = enabled;
    }

    //**********
    // IBinder interface
    //****************

    public class MyBinder extends Binder {
        public ZVpnService getService() {
            return ZVpnService.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            // Because onBind returns this binder for every intent, the LAST_CALL_TRANSACTION code
            // lands here; it is treated as a revocation, onRevoke is called and false is returned
            // without passing the call to super.
            if (code == IBinder.LAST_CALL_TRANSACTION) {
                trace("IBinder.LAST_CALL_TRANSACTION");
                onRevoke();
                return false;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //************
    // Vpn Lifecycle methods
    //******************

    @Override
    public void onCreate() {
        // Before the first session, checks for another VPN app; if one is found its package is
        // watched, polling every 250 ms after a 25 ms start delay, and callback handles it
        // stopping.
        super.onCreate();
        vpnWatcher = new ExternalVpnWatcher(this.getApplicationContext());
        String externalVPNPackageName = vpnWatcher.findExternalVpnPackage();
        if(!TextUtils.isEmpty(externalVPNPackageName)) {
            vpnWatcher.watchedPackage = externalVPNPackageName;
            vpnWatcher.watchPackage(externalVPNPackageName);
            isExternalVpnRunning = true;
        } else {
            isExternalVpnRunning = false;
        }
        if(isExternalVpnRunning){
            vpnWatcher.pollIntervalMillis = 250L;
            vpnWatcher.callback = callback;
            vpnWatcher.start(25L);
        }

        // vpnApi.onCreate runs first; createSession, which hands the new interface to vpnApi, is
        // queued on TaskScheduler with zero delay instead of running inside this callback.
        vpnApi.onCreate();
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                createSession();
            }
        }, 0L);
    }

    @Override
    public void onDestroy() {
        // Detaches the external-VPN callback and stops both watchers; IpWatcher.stop also clears
        // the ipWatcher field.
        super.onDestroy();
        vpnWatcher.callback = null;
        vpnWatcher.stop();
        if (ipWatcher != null) {
            ipWatcher.stop();
        }

        is_starting = false;

        // If another VPN was present when this instance was created and the VPN should still run,
        // a new permission request is made one second later with no runnable and no click intent.
        if (isExternalVpnRunning && VpnUtil.shouldBeRunning()) {
            TaskScheduler.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    ZDetectionInternal.getDebugLogger().logEvent(ZLogLevel.DEBUG, "Requesting VPN permission. Stopped, but should be running.");
                    ZVpnService.enableLocalVpnAndAskPermission(getApplicationContext(), null, null);
                }
            }, 1000);
        }

        // vpnApi.onDestroy runs on its own thread, so onDestroy returns without waiting for it.
        new Thread() {
            public void run() {
                vpnApi.onDestroy();
            }
        }.start();
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
        vpnApi.onRevoke();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command means the pending start finished, so the request guard is released.
        is_starting = false;

        // start() already calls startForeground on Android O and later and sets calledForeground
        // first; this covers any other way the service was started, with the same notification id
        // 7337.
        if (!calledForeground) {
            calledForeground = true;
            startForeground(7337, this.getNotification(getApplicationContext()));
        }

        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void stopVpn() {
        vpnApi.stopVpn();
    }

    public void disableNetworkSinkhole() {
        vpnApi.disableNetworkSinkhole();
    }

    public void disablePhishing() {
        vpnApi.disablePhishing();
    }

    public void disableTunnelUnsecureTraffic() {
        vpnApi.disableTunnelUnsecureTraffic();
    }

    public void enableNetworkSinkhole(String threatUUID) {
        vpnApi.enableNetworkSinkhole(threatUUID);
    }

    public void enablePhishing() {
        vpnApi.enablePhishing();
    }

    public void reloadVPNSettings(boolean forceInstallCertificate) {
        vpnApi.reloadVPNSettings(forceInstallCertificate);
    }

    public void enableTunnelUnsecureTraffic(String threatUUID) {
        vpnApi.enableTunnelUnsecureTraffic(threatUUID);
    }

    public void deviceLog(String msg) {
        ZDetectionInternal.logEvent(ZLogLevel.DEBUG, msg);
    }

    public JSONObject getStats() {
        return vpnApi.getStats();
    }

    public static void info(String fmt, Object... args) {
        ZLog.w(TAG + ": " + fmt, args);
    }

    // Debug tracing; produces no output.
    public static void trace(String message, Object... args) {
    }

    /**
     * Binds with flags 0, so the service is not created here and the runnable runs only when an
     * instance exists to connect to; the connection is unbound after one use, and exceptions from
     * the runnable or unbinding are swallowed.
     */
    public static void runOnVpnService(final Context cxt, final VpnRunnable runnable) {
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                try {
                    trace("\tonServiceConnected()");
                    MyBinder binder = (MyBinder) service;
                    ZVpnService zVpnService = binder.getService();
                    if (zVpnService != null) {
                        try {
                            runnable.run(zVpnService);
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                    cxt.unbindService(this);
                } catch (Exception e) {
                    //ignore
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                trace("\tDisconnected from zVPN service");
            }
        };
        try {
            boolean bound = cxt.bindService(new Intent(cxt, ZVpnService.class), conn, 0);
            // A false result still leaves the connection registered under the bindService
            // contract, so it is unbound here.
            if (!bound) {
                cxt.unbindService(conn);
            }
        } catch (Exception e) {
            // ignore any exception
        }
    }

    public interface VpnRunnable {

        void run(ZVpnService zVpnService);
    }

    public static void whitelistUrl(final Context cxt, final String url) {
        runOnVpnService(cxt, new VpnRunnable() {
            @Override
            public void run(ZVpnService zVpnService) {
                zVpnService.vpnApi.notifyWhitelisted(url);
            }
        });
    }

    /**
     * Reads the static api under the class lock instead of binding, so it answers at once; false
     * while the VPN is not running.
     */
    public static boolean isAllowedUrl(final Context cxt, final String url) {
        ZVpnApi vpnApi = getVpnApi();
        if (vpnApi != null) {
            return vpnApi.isAllowedUrl(url);
        }
        return false;
    }

    public static void allowUrl(final Context cxt, final String url, final boolean shouldRetry) {
        runOnVpnService(cxt, new VpnRunnable() {
            @Override
            public void run(ZVpnService zVpnService) {
                zVpnService.vpnApi.notifyAllowedUrl(url, shouldRetry);
            }
        });
    }

    /**
     * Throws IllegalArgumentException when no VpnNotificationCallback is registered; it propagates
     * into start()'s connection callback or onStartCommand.
     */
    private Notification getNotification(final Context cxt) {
        //Get our notification callback
        final VpnNotificationCallback vpnNotificationCallback = ZDetectionInternal.getVpnNotificationCallback();
        if (vpnNotificationCallback == null) {
            throw new IllegalArgumentException("A VpnNotificationCallback must be provided to the ZProtect.setVpnNotificationCallback method");
        }
        return vpnNotificationCallback.onVpnNotificationRequired(cxt);
    }

    /**
     * Set by start() before it calls startForeground so onStartCommand does not call it again; it
     * stays true for the life of the instance.
     */
    public boolean calledForeground = false;

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; on connection it is also
     * started as a started service, then the runnable runs and the binding is released. If
     * bindService throws a RuntimeException, the service is started directly and the runnable goes
     * through runOnVpnService instead.
     */
    public static void start(final Context cxt, final VpnRunnable runnable) {
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder binder) {
                trace("\tonServiceConnected()");
                final ZVpnService zVpnService = ((MyBinder) binder).getService();

                Intent intent = new Intent(cxt, ZVpnService.class);
                // On Android O and later, startForegroundService must be followed by
                // startForeground; it is called here with calledForeground set first, so
                // onStartCommand skips its own call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    zVpnService.calledForeground = true;
                    cxt.startForegroundService(intent);
                    trace("\tstartForeground");
                    zVpnService.startForeground(7337, zVpnService.getNotification(cxt));
                } else {
                    cxt.startService(intent);
                }
                if (runnable != null) {
                    runnable.run(zVpnService);
                }
                // After startService, the started state rather than this binding keeps the service
                // alive.
                cxt.unbindService(this);
            }

            public void onServiceDisconnected(ComponentName className) {
            }
        };

        try {
            cxt.bindService(new Intent(cxt, ZVpnService.class), conn, BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cxt.startForegroundService(new Intent(cxt, ZVpnService.class));
            } else {
                cxt.startService(new Intent(cxt, ZVpnService.class));
            }
            if (runnable != null) {
                runOnVpnService(cxt, runnable);
            }
        }
    }

    public static void reloadVPNSettingsIfRunning(final Context cxt) {
        if (IsRunning) {
            runOnVpnService(cxt, new VpnRunnable() {
                @Override
                public void run(ZVpnService zVpnService) {
                    zVpnService.reloadVPNSettings(false);
                }
            });
        }
    }

    public static void stopVpnIfRunning(final Context cxt) {
        if (IsRunning) {
            runOnVpnService(cxt, new VpnRunnable() {
                @Override
                public void run(ZVpnService zVpnService) {
                    zVpnService.stopVpn();
                }
            });
        }
    }

    /**
     * Asks for the VPN permission and starts the local vpn once it has been granted.
     */
    public static void enableLocalVpnAndAskPermission(final Context cxt, final VpnRunnable runnable, final Intent clickIntent) {
        // Below Android M the request is dropped and is_starting is left as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (ZVpnService.is_starting) {
            return;
        }

        ZVpnService.is_starting = true;

        //ask for permissions
        final ZPermissionChecker permissionChecker = new ZPermissionChecker(cxt, false);
        permissionChecker.setAlwaysShowJustification(false);

        List<String> permissions = new ArrayList<>();
        permissions.add(VPN_ANDROID_PERMISSION);
        ZDetectionInternal.getDebugLogger().logEvent(ZLogLevel.DEBUG, "Starting VPN");
        // The outcome arrives in VpnPermissionListener.onPermissionResult, which starts the
        // service or begins polling prepare().
        permissionChecker.checkPermissions(new VpnPermissionListener(cxt, runnable, clickIntent), permissions);
    }

    //******************************************
    // Network state and IP Watcher
    //******************************************

    public static class NetworkState {
        /**
         * Snapshot of one network from getCurrentNetworks; getDnsEntries fills its DNS fields and
         * dnsMonitorEvent changes them in place.
         */
        public int type = TYPE_NONE;
        public int ipFlags = 0;
        /**
         * Per family: dnsUsed is an OR of every tier that offered a usable entry, dnsPriority the
         * single tier whose entries were taken, dnsPrimary restricts the next selection to one
         * tier (0 means none), and dnsAttempts counts timeouts seen while on DNS_DEFAULT.
         */
        public int dnsUsedIpv4 = 0;
        public int dnsUsedIpv6 = 0;
        public int dnsPriorityIpv4 = 0;
        public int dnsPriorityIpv6 = 0;
        public int dnsPrimaryIpv4 = 0;
        public int dnsPrimaryIpv6 = 0;
        public int dnsAttemptsIpv4 = 0;
        public int dnsAttemptsIpv6 = 0;
        public String extraInfo;
        public ProxyInfo proxy;
        public List<String> networkDnsServers = new ArrayList<>();
        public List<String> configuredDnsEntries;
    }

    private void addDnsEntries(List<String> dnsList, List<String> entries, NetworkState state, int priority) {
        boolean ipv6;

        for (String entry : entries) {
            if (!TextUtils.isEmpty(entry)) {
                ipv6 = (entry.indexOf(':') != -1);
                if (ipv6 || (state.ipFlags & IP_HAS_IPV4) == 0) {
                    if (ipv6 && (state.ipFlags & IP_HAS_IPV6) != 0) {
                        // Recorded before the skip checks so getNextDnsPriority knows which tiers
                        // had candidates.
                        state.dnsUsedIpv6 |= priority;
                        if (state.dnsPriorityIpv6 != 0 && state.dnsPriorityIpv6 != priority) {
                            continue;
                        }
                        if (state.dnsPrimaryIpv6 != 0 && state.dnsPrimaryIpv6 != priority) {
                            continue;
                        }
                        dnsList.add(entry);
                        state.dnsPriorityIpv6 = priority;
                    }
                } else {
                    state.dnsUsedIpv4 |= priority;
                    if (state.dnsPriorityIpv4 != 0 && state.dnsPriorityIpv4 != priority) {
                        continue;
                    }
                    if (state.dnsPrimaryIpv4 != 0 && state.dnsPrimaryIpv4 != priority) {
                        continue;
                    }
                    dnsList.add(entry);
                    state.dnsPriorityIpv4 = priority;
                }
            }
        }
    }

    /**
     * Returns the next tier after priority that mask says had candidates, falling through the
     * cases: from DNS_CUSTOM_MNC with mask 0x0c it skips DNS_CARRIER and returns
     * DNS_CUSTOM_DEFAULT, and DNS_CUSTOM_DEFAULT always leads to DNS_DEFAULT. Any other value
     * gives DNS_ANY if an earlier tier had candidates, else DNS_NONE.
     */
    public static int getNextDnsPriority(int priority, int mask) {
        switch (priority) {
            case DNS_CUSTOM_MNC:
                if ((mask & DNS_CARRIER) != 0) {
                    return DNS_CARRIER;
                }
            case DNS_CARRIER:
                if ((mask & DNS_CUSTOM_DEFAULT) != 0) {
                    return DNS_CUSTOM_DEFAULT;
                }
            case DNS_CUSTOM_DEFAULT:
                return DNS_DEFAULT;
            default:
                if ((mask & (DNS_CUSTOM_MNC | DNS_CARRIER | DNS_CUSTOM_DEFAULT)) != 0) {
                    return DNS_ANY;
                }
                return DNS_NONE;
        }
    }

    /**
     * Returns the list held by the current state, or a new empty list when no session has chosen
     * DNS entries yet.
     */
    public static List<String> getConfiguredIpNetworks() {
        if (configuredIpNetworks != null && configuredIpNetworks.configuredDnsEntries != null) {
            return configuredIpNetworks.configuredDnsEntries;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Hands the DNS_IPV4_AVAILABLE / DNS_IPV6_AVAILABLE mask of the new session to the traffic engine.
     */
    private void resetDnsMonitor(int flags) {
        vpnApi.resetDnsMonitor(flags);
    }

    private void applyNetworkState(NetworkState state, ZVpnService service) {
        // Rebuilds only while the VPN is marked running; createSession takes a fresh snapshot and
        // carries DNS choices over from configuredIpNetworks.
        if (isRunning()) {
            createSession();
        }
    }

    public void dnsMonitorEvent(int flags) {
        NetworkState state;
        if (!isRunning()) {
            return;
        }

        state = configuredIpNetworks;
        // A timeout moves that family to the next tier that had candidates, e.g. IPv4 on
        // DNS_CARRIER with dnsUsedIpv4 0x0e gets dnsPrimaryIpv4 = DNS_CUSTOM_DEFAULT. On
        // DNS_DEFAULT each timeout counts an attempt, and from the second one on nothing changes
        // for that family. Confirmation bits are read only when there was no timeout.
        if ((flags & DNS_TIMEOUT_IPV4) != 0) {
            if ((state.ipFlags & IP_HAS_IPV4) != 0) {
                int nextPriority = getNextDnsPriority(state.dnsPriorityIpv4, state.dnsUsedIpv4);
                if (nextPriority != 0) {
                    if (state.dnsPriorityIpv4 == DNS_DEFAULT) {
                        state.dnsAttemptsIpv4++;
                    }
                    if (state.dnsAttemptsIpv4 < 2) {
                        state.dnsPrimaryIpv4 = nextPriority;
                        state.ipFlags |= IP_DNS_TIMEOUT;
                    }
                }
            }
        } else if ((flags & DNS_CONFIRMED_IPV4) != 0) {
            state.ipFlags |= IP_DNS_IPV4_CONFIRMED;
        }
        if ((flags & DNS_TIMEOUT_IPV6) != 0) {
            if ((state.ipFlags & IP_HAS_IPV6) != 0) {
                int nextPriority = getNextDnsPriority(state.dnsPriorityIpv6, state.dnsUsedIpv6);
                if (nextPriority != 0) {
                    if (state.dnsPriorityIpv6 == DNS_DEFAULT) {
                        state.dnsAttemptsIpv6++;
                    }
                    if (state.dnsAttemptsIpv6 < 2) {
                        state.dnsPrimaryIpv6 = nextPriority;
                        state.ipFlags |= IP_DNS_TIMEOUT;
                    }
                }
            }
        } else if ((flags & DNS_CONFIRMED_IPV6) != 0) {
            state.ipFlags |= IP_DNS_IPV6_CONFIRMED;
        }
        // Before rebuilding, a family with no forced tier is pinned to its current tier so only
        // the timed-out family changes; because of the else-if, at most one family is pinned per
        // call.
        if ((state.ipFlags & IP_DNS_TIMEOUT) != 0) {
            if ((state.dnsPrimaryIpv4 == 0)) {
                state.dnsPrimaryIpv4 = state.dnsPriorityIpv4;
            } else if ((state.dnsPrimaryIpv6 == 0)) {
                state.dnsPrimaryIpv6 = state.dnsPriorityIpv6;
            }
            // The rebuild runs from the bind callback, on the thread that delivers service
            // connections, not on the caller's thread.
            runOnVpnService(getApplicationContext(), service -> applyNetworkState(state, service));
        }
    }

    /**
     * Runs on its own thread after a session is built on a network lacking IPv4 or IPv6,
     * re-reading the same network every 5 seconds up to 6 times; when the address families change
     * it rebuilds the session once and exits.
     */
    public class IpWatcher implements Runnable {

        public int flags;
        public int type;
        public String extraInfo;
        public int retries;

        public IpWatcher(NetworkState networkState) {
            // IP_WATCHER_RUNNING is OR-ed in so stop can end the loop by zeroing flags; the low
            // nibble keeps the families to compare against.
            flags = networkState.ipFlags | IP_WATCHER_RUNNING;
            type = networkState.type;
            extraInfo = networkState.extraInfo;
        }

        private void restartIfChanged(ZVpnService service) {
            if (isRunning()) {
                trace("VpnIpWatcher restarting vpn for updated network");
                createSession();
            }
        }

        /**
         * run holds this monitor except while in wait, so stop takes effect between checks, and
         * notifyAll cuts the current 5 second wait short.
         */
        synchronized public void stop() {
            flags = 0;
            notifyAll();
            if (ipWatcher == this) {
                ipWatcher = null;
            }
        }

        public void run() {
            NetworkState state;

            trace("VpnIpWatcher thread starting");
            synchronized (this) {
                if (!isRunning() || (flags & IP_WATCHER_RUNNING) == 0) {
                    return;
                }
                // retries only grows, so each watcher makes at most six checks, about 30 seconds
                // in all.
                while (retries++ < 6) {
                    try {
                        wait(5000);
                        if (!isRunning() || (flags & IP_WATCHER_RUNNING) == 0) {
                            break;
                        }
                        state = getCurrentNetworks(type, extraInfo);
                        trace("VpnIpWatcher: type=" + type + " current=0x" + Integer.toHexString(state.ipFlags) + " ipFlags=0x" + Integer.toHexString(flags & IP_HAS_MASK));
                        // Example: a session built IPv4-only (low nibble 0x1) sees 0x3 once IPv6
                        // appears, triggers one rebuild and stops checking.
                        if ((state.ipFlags & IP_HAS_MASK) != (flags & IP_HAS_MASK)) {
                            runOnVpnService(getApplicationContext(), service -> restartIfChanged(service));
                            break;
                        }
                    } catch (InterruptedException ex) {
                    }
                }
                // Clears the field only if no newer watcher has replaced this one.
                if (ipWatcher == this) {
                    ipWatcher = null;
                }
            }

            trace("VpnIpWatcher exiting");
        }
    }

    /**
     * The traffic engine's check, consulted only for IPv6-only mobile networks.
     */
    private boolean isIpv4Available() {
        return vpnApi.isIpv4Available();
    }

    /**
     * With TYPE_ANY the type and extra info come from the active network, otherwise from the
     * cached values. Families come from every matching connected network's non-loopback,
     * non-link-local addresses, DNS servers are collected once any family has been found, and an
     * exception ends the scan with what was gathered.
     */
    private NetworkState getCurrentNetworks(int cachedType, String cachedExtra) {
        NetworkState state = new NetworkState();

        try {
            ConnectivityManager connMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                if (cachedType == TYPE_ANY) {
                    NetworkInfo activeNetwork;
                    activeNetwork = connMgr.getActiveNetworkInfo();
                    if (activeNetwork == null || !activeNetwork.isConnected()) {
                        // With no connected active network the state returns here with TYPE_NONE
                        // and ipFlags 0, skipping the IPv4 default and protection check below.
                        return state;
                    }
                    state.type = activeNetwork.getType();
                    state.extraInfo = activeNetwork.getExtraInfo();
                } else {
                    state.type = cachedType;
                    state.extraInfo = cachedExtra;
                }

                int type = state.type;
                String extraInfo = state.extraInfo;

                for (Network network : connMgr.getAllNetworks()) {
                    NetworkInfo activeNetwork = connMgr.getNetworkInfo(network);
                    if (!activeNetwork.isConnected() || activeNetwork.getType() != state.type || !TextUtils.equals(state.extraInfo, activeNetwork.getExtraInfo())) {
                        continue;
                    }
                    LinkProperties props = connMgr.getLinkProperties(network);

                    Iterator<LinkAddress> addresses = props.getLinkAddresses().iterator();
                    while (addresses.hasNext()) {
                        LinkAddress address = addresses.next();
                        InetAddress inetAddress = address.getAddress();
                        if (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) {
                            continue;
                        }

                        String ipstr = inetAddress.getHostAddress();
                        if (ipstr != null) {
                            if (ipstr.indexOf(':') == -1) {
                                state.ipFlags |= IP_HAS_IPV4;
                            } else {
                                state.ipFlags |= IP_HAS_IPV6;
                            }
                            if (state.proxy == null) {
                                state.proxy = props.getHttpProxy();
                            }
                        }
                    }
                    if ((state.ipFlags & IP_HAS_MASK) != 0) {
                        Iterator<InetAddress> dnsServers = props.getDnsServers().iterator();
                        while (dnsServers.hasNext()) {
                            InetAddress inetAddress = dnsServers.next();
                            String ipstr = inetAddress.getHostAddress();
                            if (!TextUtils.isEmpty(ipstr)) {
                                state.networkDnsServers.add(ipstr);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // An IPv6-only mobile network is still treated as having IPv4 when the traffic engine
        // reports IPv4 reachable or the SIM operator matches the listed code.
        if ((state.ipFlags & IP_HAS_MASK) == IP_HAS_IPV6 && state.type == ConnectivityManager.TYPE_MOBILE) {
            if (isIpv4Available() || getSimOperator().trim().equals("302370")) {
                state.ipFlags |= IP_HAS_IPV4;
            }
        }
        if (state.ipFlags == 0) {
            state.ipFlags = IP_HAS_IPV4;
        }
        if (isProtectedNetwork(state)) {
            state.ipFlags |= IP_PROTECTED_NETWORK;
        }

        return state;
    }

    private boolean isProtectedNetwork(NetworkState state) {
        // Protected means a mobile network whose extra info equals the listed name and that has an
        // HTTP proxy; createSession then narrows the routes.
        if (state.type == ConnectivityManager.TYPE_MOBILE && state.extraInfo != null) {
            if (state.extraInfo.equals("gn.gov.ie") && state.proxy != null) {
                return true;
            }
        }
        return false;
    }

    // Adds the count-th entry of the requested address family as a DNS server.
    private void addDnsEntry(VpnService.Builder b, List<String> entries, int count, boolean ipv4) {
        boolean isIpv6;

        for (String entry : entries) {
            isIpv6 = (entry.indexOf(':') != -1);
            if (ipv4 && !isIpv6 || !ipv4 && isIpv6) {
                if (count-- == 1) {
                    b.addDnsServer(entry);
                    break;
                }
            }
        }
    }

    private String getSimOperator() {
        String simOperator = "";
        try {
            TelephonyManager telmgmr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            simOperator = telmgmr.getSimOperator();
        } catch (Exception ignored) {
        }
        return simOperator;
    }

    /**
     * Tiers are tried in order: the per-SSID list on Wi-Fi or the per-SIM list otherwise, then the
     * network's own servers, the configured defaults, and finally four built-in public resolvers.
     * Each family ends up with entries from one tier only, the first that yields one unless
     * dnsPrimary restricts the choice.
     */
    public List<String> getDnsEntries(ZVpnSettings settings, NetworkState state, boolean isWifi, String wifiSsid, String simOperator) {
        List<String> entries = new ArrayList<>();

        if (isWifi) {
            if (!TextUtils.isEmpty(wifiSsid)) {
                addDnsEntries(entries, settings.getLocalVpnDnsWiFi(wifiSsid), state, DNS_CUSTOM_MNC);
            }
        } else {
            if (!TextUtils.isEmpty(simOperator)) {
                addDnsEntries(entries, settings.getLocalVpnDnsSim(simOperator), state, DNS_CUSTOM_MNC);
            }
        }

        addDnsEntries(entries, state.networkDnsServers, state, DNS_CARRIER);

        addDnsEntries(entries, settings.getLocalVpnDefaults(), state, DNS_CUSTOM_DEFAULT);
        // If a restricted family got no entry from the first three tiers, the restriction is
        // lifted so the built-in resolvers can still supply one, e.g. dnsPrimaryIpv4 =
        // DNS_CUSTOM_DEFAULT with an empty defaults list.
        if (((state.ipFlags & IP_HAS_IPV4) != 0) && state.dnsPriorityIpv4 == 0) {
            state.dnsPrimaryIpv4 = DNS_NONE;
        }
        if (((state.ipFlags & IP_HAS_IPV6) != 0) && state.dnsPriorityIpv6 == 0) {
            state.dnsPrimaryIpv6 = DNS_NONE;
        }

        addDnsEntries(entries, Arrays.asList(new String[]{"8.8.8.8", "1.1.1.1", "2606:4700:4700::1111", "2001:4860:4860::8888"}),
                state, DNS_DEFAULT);

        // Restrictions apply to one selection only; clearing them lets dnsMonitorEvent treat 0 as
        // a family not yet forced.
        state.dnsPrimaryIpv4 = DNS_NONE;
        state.dnsPrimaryIpv6 = DNS_NONE;
        return entries;
    }

    private List<String> getDnsEntries(NetworkState state) {
        boolean isWifi = WifiHelper.isWifiConnected(getApplicationContext());
        String ssid = WifiHelper.getCurrentSSID(getApplicationContext());
        String simOperator = getSimOperator();

        return getDnsEntries(new ZVpnSettings(getApplicationContext()), state, isWifi, ssid, simOperator);
    }

    /**
     * Stops the old watcher, snapshots the active network, carries DNS choices over when it looks
     * unchanged, adds addresses, routes and up to two DNS servers per family, establishes the
     * interface and hands it to vpnApi, then starts an IpWatcher if a family is missing and resets
     * the DNS monitor. Any exception stops the VPN.
     */
    private void createSession() {
        NetworkState current;

        if (ipWatcher != null) {
            ipWatcher.stop();
        }

        VpnService.Builder builder = new Builder();

        current = getCurrentNetworks(TYPE_ANY, "");
        // When the network type, address families and protection are unchanged, DNS choices carry over. After a timeout,
        // the forced tiers (unless DNS_ANY) and the attempt counters carry over; otherwise each
        // confirmed family keeps its tier.
        if (configuredIpNetworks != null && configuredIpNetworks.type == current.type && (configuredIpNetworks.ipFlags & (IP_HAS_MASK | IP_PROTECTED_NETWORK)) == current.ipFlags) {
            // The match above compares against current.ipFlags directly because a fresh snapshot
            // holds only family and protection bits. Under a timeout a carried DNS_ANY is dropped,
            // leaving that family unrestricted so selection starts again from the first tier.
            if ((configuredIpNetworks.ipFlags & IP_DNS_TIMEOUT) != 0) {
                if (configuredIpNetworks.dnsPrimaryIpv4 != DNS_ANY) {
                    current.dnsPrimaryIpv4 = configuredIpNetworks.dnsPrimaryIpv4;
                }
                if (configuredIpNetworks.dnsPrimaryIpv6 != DNS_ANY) {
                    current.dnsPrimaryIpv6 = configuredIpNetworks.dnsPrimaryIpv6;
                }
                current.dnsAttemptsIpv4 = configuredIpNetworks.dnsAttemptsIpv4;
                current.dnsAttemptsIpv6 = configuredIpNetworks.dnsAttemptsIpv6;
            } else {
                if ((configuredIpNetworks.ipFlags & IP_DNS_IPV4_CONFIRMED) != 0) {
                    current.dnsPrimaryIpv4 = configuredIpNetworks.dnsPriorityIpv4;
                }
                if ((configuredIpNetworks.ipFlags & IP_DNS_IPV6_CONFIRMED) != 0) {
                    current.dnsPrimaryIpv6 = configuredIpNetworks.dnsPriorityIpv6;
                }
            }
        }
        // Replaced before DNS selection, so getDnsEntries writes dnsUsed and dnsPriority into the
        // object dnsMonitorEvent will later read.
        configuredIpNetworks = current;

        if ((current.ipFlags & IP_HAS_IPV4) != 0) {
            builder.addAddress(VPN_ADDRESS, 32);
            // On a protected network only VPN_ADDRESS/32 and ::/64 are routed instead of the
            // default routes, so traffic to other destinations stays off the tunnel.
            if ((configuredIpNetworks.ipFlags & IP_PROTECTED_NETWORK) == 0) {
                builder.addRoute(IPv4_ROUTE, 0);
            } else {
                builder.addRoute(VPN_ADDRESS, 32);
            }
            builder.allowFamily(OsConstants.AF_INET);
        }

        if ((configuredIpNetworks.ipFlags & IP_HAS_IPV6) != 0) {
            builder.addAddress(VPN_V6ADDRESS, 64);
            if ((configuredIpNetworks.ipFlags & IP_PROTECTED_NETWORK) == 0) {
                builder.addRoute(IPv6_ROUTE, 0);
            } else {
                builder.addRoute(IPv6_ROUTE, 64);
            }
            builder.allowFamily(OsConstants.AF_INET6);
        }

        configuredIpNetworks.configuredDnsEntries = getDnsEntries(configuredIpNetworks);

        addDnsEntry(builder, configuredIpNetworks.configuredDnsEntries, 1, true);
        addDnsEntry(builder, configuredIpNetworks.configuredDnsEntries, 1, false);
        addDnsEntry(builder, configuredIpNetworks.configuredDnsEntries, 2, true);
        addDnsEntry(builder, configuredIpNetworks.configuredDnsEntries, 2, false);

        builder.setMtu(1600);

        ParcelFileDescriptor vpnFd = null;

        try {
            String appName = getString(R.string.app_name);
            // establish returns null when the app has no VPN consent, and then vpnApi, the watcher
            // and the DNS monitor are left unchanged.
            vpnFd = builder.setSession(appName).establish();
            if (vpnFd != null) {
                vpnApi.setVpnInterface(vpnFd);
                // A watcher is only started when a family is missing, to notice the family mask of
                // the same network changing.
                if ((configuredIpNetworks.ipFlags & IP_HAS_MASK) != (IP_HAS_IPV4 | IP_HAS_IPV6)) {
                    ipWatcher = new IpWatcher(configuredIpNetworks);
                    Thread ipWatcherThread = new Thread(ipWatcher);
                    ipWatcherThread.start();
                }
                // e.g. an IPv4-only network sends 0x100, a dual-stack one 0x300.
                int mask = 0;
                if ((configuredIpNetworks.ipFlags & IP_HAS_IPV4) != 0) {
                    mask |= DNS_IPV4_AVAILABLE;
                }
                if ((configuredIpNetworks.ipFlags & IP_HAS_IPV6) != 0) {
                    mask |= DNS_IPV6_AVAILABLE;
                }
                resetDnsMonitor(mask);
            }
        } catch (Exception e) {
            stopVpn();
        }
    }

    /**
     * Reacts to the watched external VPN going away by stopping both watchers and, two seconds
     * later, either rebuilding the session or telling vpnApi the network changed.
     */
    private final class MyExternalVpnMonitorCallback implements ExternalVpnWatcher.ExternalVpnWatcherCallback {


        @Override
        public void onExternalVpnStarted() {

        }

        @Override
        public void onExternalVpnStopped() {
            trace("onExternalVpnStopped");
            trace("\tRemoving listener.");
            vpnWatcher.callback = null;
            vpnWatcher.stop();
            if(ipWatcher != null){
                ipWatcher.stop();
            }

            // Cleared only while this VPN is running, so onDestroy's restart request is skipped
            // afterwards.
            if(ZVpnService.isRunning()){
                isExternalVpnRunning = false;
            }

            TaskScheduler.getInstance().schedule(new Runnable() {
                @Override
                public void run () {
                    // Nothing happens if the VPN stopped during the delay. Without an interface,
                    // prepare is called and a full session is built; with one, vpnApi is notified
                    // of the network change.
                    if(ZVpnService.isRunning()){
                        if(!vpnApi.hasVpnInterface()){
                            VpnService.prepare(getApplicationContext());
                            trace("\tVpnApi does not have a FD. ");
                            createSession();
                        } else {
                            trace("\tNotify to VPN that the network changed. ");
                            vpnApi.notifyVpnWifiChangeIfRunning(true);
                        }
                    }
                }
            }, 2000);


        }
    }

    /**
     * Handed to vpnWatcher in onCreate and detached in onDestroy and onExternalVpnStopped.
     */
    public final ExternalVpnWatcher.ExternalVpnWatcherCallback callback = new MyExternalVpnMonitorCallback();

}
