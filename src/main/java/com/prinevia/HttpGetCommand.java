/*
 * Runs an HTTP GET from positional JSON arguments (url, authorization value, wifi-only flag) and
 * returns the whole response body as a string. The connection goes either through the Wi-Fi
 * network held in NetworkHolder or through the default route wrapped by Callback. It is attached
 * to the command context before the request is configured, then read fully into memory. Any
 * failure, checked or not, leaves execute through rethrowUnchecked.
 */
package com.prinevia;

import android.content.Context;
import android.net.Network;
import android.net.TrafficStats;

import com.dynatrace.android.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class HttpGetCommand implements ContextualCommand {
    public final HttpModule module;

    public HttpGetCommand(HttpModule module) {
        this.module = module;
    }

    @Override
    public Object execute(JSONArray args, CommandContext commandCtx) {
        try {
            String url = module.getString(args, 0);
            String auth = module.getString(args, 1);
            boolean wifi = args.optBoolean(2);
            // The literal "zddbearer" is a marker: the real header value comes from the "zdd"
            // preferences, and if none is stored, auth becomes null and no Authorization header is
            // sent.
            if ("zddbearer".equals(auth)) {
                auth = module.context.getSharedPreferences("zdd", Context.MODE_PRIVATE).getString("bearer", null);
            }
            URLConnection connection;
            if (wifi) {
                Network wifiNetwork = NetworkHolder.wifiNetwork;
                if (wifiNetwork == null) {
                    // With the wifi flag set and no Wi-Fi network held, the request fails instead
                    // of falling back to the default network.
                    throw new RuntimeException("wifi_only, but no wifi network available");
                }
                connection = wifiNetwork.openConnection(new URL(url));
            } else {
                connection = new URL(url).openConnection();
                Callback.openConnection(connection);
            }
            HttpURLConnection conn = (HttpURLConnection) connection;
            commandCtx.attach(new HttpConnectionInfo(module, conn));
            conn.setRequestMethod("GET");
            if (auth != null) {
                conn.setRequestProperty("Authorization", auth);
            }
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            // TrafficStats applies this tag to sockets this thread opens afterwards, so the
            // request's traffic is counted under it in network statistics.
            TrafficStats.setThreadStatsTag(9111);
            // Sends the request; the status code is not checked before the body is read.
            Callback.getResponseCode(conn);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (InputStream is = Callback.getInputStream(conn)) {
                byte[] buf = new byte[4 * 1024];
                int n;
                // read returns -1 at end of stream, and it does not return 0 here because the
                // buffer is never empty.
                while ((n = is.read(buf)) > 0) {
                    baos.write(buf, 0, n);
                }
            }
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            return baos.toString();
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
