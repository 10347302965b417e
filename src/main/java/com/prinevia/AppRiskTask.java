/*
 * Gathers a list of AppRisk entries for a subclass and reports it through the subclass callbacks.
 * call() first asks getRisks() for a ready list. Only when that list is null does it fetch the
 * subclass URL over HTTPS with fetchUrl, pass the body to parseRisks and collect the parsed
 * entries. Either way onResult gets the list before call() returns it, and any exception goes to
 * onError and is then rethrown.
 */
package com.prinevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.dynatrace.android.callback.Callback;
import com.prinevia.zdetection.api.v1.apprisk.AppRisk;
import com.prinevia.zdetection.apisecurity.PinnedCertStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class AppRiskTask implements Callable {
    public abstract String getUrl();
    public abstract List<AppRisk> parseRisks(String cert_info);
    public abstract List<AppRisk> getRisks();
    public abstract void onResult(List<AppRisk> risks);
    public abstract void onError(Exception e);

    /**
     * Used for the connectivity check in call() and to get the token for the authorization header
     * in fetchUrl.
     */
    public Context context;

    public AppRiskTask(Context context) {
        this.context = context;
    }


    @Override
    public Object call() throws IOException {
        try {
            List<AppRisk> risks = getRisks();

            // A non-null list from getRisks() skips the network entirely and is passed on as it
            // is.
            if (risks  == null) {
                risks = new ArrayList<>();
                String urlString = getUrl();
                // An empty or null URL, or no connected active network, ends with onResult
                // receiving an empty list rather than an error.
                if (!TextUtils.isEmpty(urlString)) {

                    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();

                    boolean isConnected = info != null && info.isConnected();
                    if (isConnected) {
                        String result = fetchUrl(urlString);
                        List<AppRisk> parsed = parseRisks(result);
                        // parseRisks may receive an empty string, since fetchUrl returns one for
                        // every status other than 200.
                        if (parsed != null && parsed.size() > 0) {
                            risks.addAll(parsed);
                        }
                    }
                }
            }

            onResult(risks);
            return risks;
        }
        catch(Exception e) {
            onError(e);
            throw e;
        }
    }

    public final String fetchUrl(String urlString) throws IOException {
        HttpsURLConnection conn = null;
        try {
            // Socket traffic on this thread is tagged 10000 in TrafficStats from here on.
            TrafficStats.setThreadStatsTag(10000);

            PinnedCertStore certStore = PinnedCertStore.getInstance();

            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();
            Callback.openConnection(urlConnection);
            // The cast means the URL must use https; any other scheme gives a ClassCastException,
            // which call() passes to onError.
            conn = (HttpsURLConnection) urlConnection;

            SSLContext sslContext = certStore.getContext();

            conn.setSSLSocketFactory(sslContext.getSocketFactory());

            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");

            String head = "token " + TokenProvider.getInstance().getToken(context);
            conn.setRequestProperty("authorization",  head);

            conn.connect();

            String cert_info = null;

           // HttpURLConnection keeps the response code after the first read, so the check below
           // reuses it without a second request.
           Callback.getResponseCode(conn);

            if (Callback.getResponseCode(conn)==200) {
                // Lines are appended without separators, so a multi-line body comes back as a
                // single line.
                BufferedReader br = new BufferedReader(new InputStreamReader(Callback.getInputStream(conn)));

                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                br.close();

                cert_info = sb.toString();

                return cert_info;
            }
        } finally {
            // Disconnect runs on every exit, including the early return of the body.
            if(conn != null) {
                conn.disconnect();
            }
        }

        return "";
    }

}
