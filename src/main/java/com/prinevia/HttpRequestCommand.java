/*
 * Runs one HTTP request described by a positional JSON argument array and returns a JSONObject.
 * The result holds the status code, the response headers and, in most cases, the body. execute
 * reads the arguments and opens the connection on the Wi-Fi network or the default route. It
 * registers the connection with the CommandContext, then sets the method, authorization, timeouts,
 * caching and headers. Finally it writes any body and reads the reply, so the request is sent only
 * once getResponseCode is called.
 */
package com.prinevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Network;
import android.net.TrafficStats;

import com.dynatrace.android.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequestCommand implements ContextualCommand {

    public final JsonArgReader reader;

    public HttpRequestCommand(JsonArgReader reader) {
        this.reader = reader;
    }


    @Override
    public Object execute(JSONArray args, CommandContext commandContext) {
        try {
            // Argument slots are: 0 method, 1 url, 2 body, 3 authorization, 4 parse JSON, 5 use
            // the shared SSL context, 6 use caches, 7 extra headers, 8 Wi-Fi only, 9 timeout, 10
            // no redirects, 11 expect a 2xx code. The opt calls give false, null or 0 for a
            // missing slot.
            String method = reader.getString(args, 0);
            String url = reader.getString(args, 1);
            Object body = reader.getValue(args, 2);
            String authorization_header = reader.getString(args, 3);
            boolean parse_json = args.optBoolean(4);
            boolean useSslContext = args.optBoolean(5);
            boolean cachePublic = args.optBoolean(6);
            JSONObject extra_header_dict = args.optJSONObject(7);
            boolean wifi_only = args.optBoolean(8);
            double timeout = args.optDouble(9, 0);
            // A missing timeout, or one of zero or below, becomes 5000. The value is used as
            // milliseconds for both the read and the connect timeout.
            if (timeout <= 0) {
                timeout = 5000.0;
            }
            boolean no_redirects = args.optBoolean(10);
            boolean expect_http_success_code = args.optBoolean(11);
            // A url starting with "assets" makes no request and returns status 200 with empty
            // Last-Modified and ETag headers and no result key.
            if (url.startsWith("assets")) {
                JSONObject toReturn = new JSONObject();
                toReturn.put("status_code", 200);
                JSONObject responseHeaderDict = new JSONObject();
                responseHeaderDict.put("Last-Modified", "");
                responseHeaderDict.put("ETag", "");
                toReturn.put("response_headers", responseHeaderDict);
                return toReturn;
            }

            JSONObject ret_json = new JSONObject();
            URLConnection urlConnection;

            if (wifi_only) {
                Network wifiNetwork = NetworkHolder.wifiNetwork;
                if (wifiNetwork != null) {
                    // The Wi-Fi branch opens the connection on that network directly and does not
                    // pass it through Callback.openConnection.
                    urlConnection = wifiNetwork.openConnection(new URL(url));
                }
                else
                {
                    throw new RuntimeException("wifi_only, but no wifi network available");
                }
            } else {
                urlConnection = new URL(url).openConnection();
                Callback.openConnection(urlConnection);
            }
            // The cast requires an http or https URL.
            HttpURLConnection connection = (HttpURLConnection) urlConnection;

            // The connection is attached to the call before it is configured or sent.
            commandContext.attach(new HttpConnectionInfo(reader, connection));

            if (useSslContext && connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
                // Only https connections take NetworkHolder.sslContext; for plain http the flag
                // has no effect.
                httpsConn.setSSLSocketFactory(NetworkHolder.sslContext.getSocketFactory());
            }

            connection.setRequestMethod(method);

            String authorization_header_value = authorization_header;
            if ("zddbearer".equals(authorization_header_value)) {
                // the bearer token is taken from the stored preferences
                Context context = this.reader.context;
                SharedPreferences prefs = context.getSharedPreferences("zdd", Context.MODE_PRIVATE);
                authorization_header_value = prefs.getString("bearer", null);
            }
            // A null or empty value, including a missing "bearer" preference, sends no
            // Authorization header.
            if (authorization_header_value != null && !authorization_header_value.isEmpty()) {
                connection.setRequestProperty("Authorization", authorization_header_value);
            }

            // The cast truncates, so a timeout of 2500.9 becomes 2500 ms.
            connection.setReadTimeout((int) timeout);
            connection.setConnectTimeout((int) timeout);

            if (no_redirects) {
                connection.setInstanceFollowRedirects(false);
            }
            connection.setUseCaches(cachePublic);

            // Socket traffic from this thread is tagged 9112 in TrafficStats from here on.
            TrafficStats.setThreadStatsTag(9112);

            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty("Accept", "application/json");
            }

            // Extra headers are set after the JSON defaults and replace any header of the same
            // name, including Authorization and Content-Type.
            if (extra_header_dict != null) {
                for (Iterator<String> iter = extra_header_dict.keys(); iter.hasNext(); ) {
                    String header_name = iter.next();
                    String header_value = extra_header_dict.getString(header_name);
                    connection.setRequestProperty(header_name, header_value);
                }
            }

            // The body is sent as its toString(), encoded as UTF-8.
            if (body != null) {
                connection.setDoOutput(true);

                // Write the object to the connection
                try (OutputStream os = Callback.getOutputStream(connection)) {
                    byte[] input = body.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
            }

            int response_status_code = Callback.getResponseCode(connection);

            ret_json.put("status_code", response_status_code);
            JSONObject json = new JSONObject();
            // HttpURLConnection lists the status line under a null key, which the null check
            // drops; only the first value of each header is kept.
            Map<String, List<String>> headers = connection.getHeaderFields();
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                String key = header.getKey();
                String value = header.getValue().get(0);
                if (key != null && value != null) {
                    json.put(header.getKey(), header.getValue().get(0));
                }
            }
            ret_json.put("response_headers", json);

            // the body is skipped only when a success code was expected and not received
            if (!expect_http_success_code || (response_status_code >= 200 && response_status_code < 300)) {
                // With expect_http_success_code set, a 404 returns only status_code and
                // response_headers; without it, the 404 error body is read into result.
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                // An error status has its body, if any, on the error stream.
                try (InputStream inputStream = response_status_code >= 400 ? connection.getErrorStream() : Callback.getInputStream(connection)) {
                    byte[] buffer = new byte[4096];
                    int lengthRead;
                    // getErrorStream gives null when there is no error body; a null stream leaves
                    // the response empty.
                    while (inputStream != null && (lengthRead = inputStream.read(buffer)) > 0) {
                        response.write(buffer, 0, lengthRead);
                    }
                }

                // toString() decodes the bytes with the platform default charset.
                String responseString = response.toString();
                if (parse_json) {
                    // A body starting with "[" becomes a JSONArray and anything else a JSONObject;
                    // an empty or non-JSON body then throws JSONException, which leaves through
                    // sneakyThrow.
                    if (responseString.startsWith("[")) {
                        ret_json.put("result", new JSONArray(responseString));
                    }
                    else {
                        ret_json.put("result", new JSONObject(responseString));
                    }
                }
                else {
                    ret_json.put("result", responseString);
                }
            }
            return ret_json;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast does no check,
        // so the original Throwable is thrown unchanged. The RuntimeException return type only
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
