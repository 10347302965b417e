/*
 * Converts system signals into named JSON events and queues them for delivery. Each receiver or
 * network callback builds a small JSON payload and calls send(). send() posts a message whose what
 * is the MessageType ordinal and whose obj is the payload, and AndroidEventsHandler maps the
 * ordinal back to the event name. While handler is null, anything received is dropped. The Wi-Fi
 * network callback only tracks NetworkHolder.wifiNetwork and sends nothing.
 */
package com.prinevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.prinevia.zdeviceevents.JSON;
import com.prinevia.zdeviceevents.ZDeviceEventsConstants;
import com.prinevia.zlog.ZLog;

import java.util.Locale;

/**
 * Turns Android broadcasts, network callbacks and downloaded APK files into device events. ZDD
 * registers and unregisters the parts; each event is queued on the handler thread, whose handler
 * submits it to ZDeviceEvents.
 */
public class AndroidEvents extends FileWatcher {

    /**
     * The events, each with the name it is submitted under. Messages use the ordinal as what.
     */
    public enum MessageType {
        /**
         * Messages carry the ordinal, not the name, so it is only meaningful between sender and
         * handler of the same build, which share this enum.
         */
        APP_INSTALLED(ZDeviceEventsConstants.APP_INSTALLED),
        APP_UNINSTALLED(ZDeviceEventsConstants.APP_UNINSTALLED),
        APK_FILE_DOWNLOADED(ZDeviceEventsConstants.APK_FILE_DOWNLOADED),
        APK_FILE_DELETED(ZDeviceEventsConstants.APK_FILE_DELETED),
        WIFI_DISCONNECTED(ZDeviceEventsConstants.WIFI_DISCONNECTED),
        WIFI_CONNECTING(ZDeviceEventsConstants.WIFI_CONNECTING),
        WIFI_CONNECTED(ZDeviceEventsConstants.WIFI_CONNECTED),
        PROXY_CHANGED(ZDeviceEventsConstants.PROXY_CHANGED),
        BATTERY_CHANGED("com.prinevia.battery.changed"),
        LOCALE_CHANGED("com.prinevia.locale.changed"),
        NETWORK_CHANGED("com.prinevia.network.changed");

        public final String eventName;

        MessageType(String eventName) {
            this.eventName = eventName;
        }
    }

    public HandlerThread handlerThread;
    public Handler handler;
    /** The permission-granted listener while events are enabled. */
    public EventSubscription permissionSubscription;

    /** Queues an event; it is dropped while events are disabled. */
    public void send(MessageType type, String data) {
        // Reads the field once so the null check and the post use the same handler even if the
        // field is cleared concurrently.
        Handler handler = this.handler;
        if (handler != null) {
            handler.obtainMessage(type.ordinal(), data).sendToTarget();
        }
    }

    @Override
    public void startFileWatcher() {
        ZLog.i("AndroidEvents startFileWatcher()");
        // Only the public Downloads directory is watched, not other storage.
        fileObserver = new StorageFileObserver(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        fileObserver.startWatching();
    }

    public final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A broadcast without a NetworkInfo extra carries no state, so nothing is sent.
            if (info == null) {
                return;
            }
            String data = JSON.put("bssid", intent.getStringExtra(WifiManager.EXTRA_BSSID)).toString();
            // Only three states produce events. SUSPENDED, DISCONNECTING and UNKNOWN fall to
            // default and are ignored.
            switch (info.getState()) {
                case CONNECTING:
                    send(MessageType.WIFI_CONNECTING, data);
                    break;
                case CONNECTED:
                    send(MessageType.WIFI_CONNECTED, data);
                    break;
                case DISCONNECTED:
                    send(MessageType.WIFI_DISCONNECTED, data);
                    break;
                default:
                    break;
            }
        }
    };

    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data URI has the form package:<name>, so the scheme-specific part is the bare
            // name: package:com.example.app gives com.example.app.
            String data = JSON.put("packageName", intent.getData().getSchemeSpecificPart()).toString();
            // Every action other than ACTION_PACKAGE_ADDED is reported as an uninstall.
            send(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? MessageType.APP_INSTALLED : MessageType.APP_UNINSTALLED, data);
        }
    };

    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // level is the raw EXTRA_LEVEL, not scaled by EXTRA_SCALE, and is -1 when absent.
            // plugged defaults to 0, the value BatteryManager uses for running on battery.
            send(MessageType.BATTERY_CHANGED, JSON.put("level", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1))
                    .and("plugged", intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)).toString());
        }
    };

    public final BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is always an empty object, so listeners learn only that the proxy
            // changed.
            send(MessageType.PROXY_CHANGED, "{}");
        }
    };

    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The language comes from the process default Locale, not from the intent, for example
            // "en".
            send(MessageType.LOCALE_CHANGED, JSON.put("language", Locale.getDefault().getLanguage()).toString());
        }
    };

    public final ConnectivityManager.NetworkCallback internetCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Fires once per network that becomes available, so two networks give two true events.
            send(MessageType.NETWORK_CHANGED, JSON.put("available", true).toString());
        }

        @Override
        public void onLost(Network network) {
            send(MessageType.NETWORK_CHANGED, JSON.put("available", false).toString());
        }
    };

    /** Keeps NetworkHolder.wifiNetwork for the Wi-Fi-only HTTP commands. */
    public final ConnectivityManager.NetworkCallback wifiCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            NetworkHolder.wifiNetwork = network;
        }

        @Override
        public void onLost(Network network) {
            // Only the tracked network clears it, so losing an older Wi-Fi network after a newer
            // one became available keeps the newer one.
            if (network.equals(NetworkHolder.wifiNetwork)) {
                NetworkHolder.wifiNetwork = null;
            }
        }
    };
}
