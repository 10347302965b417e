/*
 * Background fetch of danger-zone Wi-Fi points for a rectangle given by two corners.
 * doInBackground builds the query URL, reads the whole body, and parses a JSON array into
 * DangerZoneWifiPoint objects with their threat details. It stores any exception in error instead
 * of throwing. onPostExecute runs on the main thread and calls exactly one of onError or onResult.
 * location1 and location2 must be set before execute().
 */
package com.prinevia;

import android.net.Uri;
import android.os.AsyncTask;

import com.prinevia.dangerzone.DangerZoneFilterMode;
import com.prinevia.dangerzone.DangerZoneWifiPoint;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZoneLocation;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZonePoint;
import com.prinevia.zdetection.api.v1.dangerzone.DangerZoneRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the danger zone server (its URL is the "dangerzone" entry of UrlPreferences) for the Wi-Fi
 * points between two corners that the filter mode lets through, and hands them to the listener.
 */
public class DangerZoneRequestTask extends AsyncTask<Void, Void, List<DangerZonePoint>> {
    public final DangerZoneRequestListener.DZ_REQUEST_TYPE requestType;
    public final DangerZoneFilterMode filterMode;
    public final DangerZoneRequestListener listener;
    /**
     * Both corners are read only in doInBackground. A missing one becomes a NullPointerException
     * that is reported through onError.
     */
    public DangerZoneLocation location1;
    public DangerZoneLocation location2;
    /**
     * Written on the background thread and read in onPostExecute. AsyncTask makes the write
     * visible there.
     */
    public Exception error;

    public DangerZoneRequestTask(DangerZoneRequestListener.DZ_REQUEST_TYPE requestType, DangerZoneFilterMode filterMode, DangerZoneRequestListener listener) {
        this.requestType = requestType;
        this.filterMode = filterMode;
        this.listener = listener;
    }

    @Override
    protected List<DangerZonePoint> doInBackground(Void... voids) {
        List<DangerZonePoint> points = new ArrayList<>();
        try {
            // Each coordinate becomes a query parameter through String.valueOf, so a first corner
            // at latitude 48.1 adds lat1=48.1. filter is the mode's toString().
            String url = Uri.parse(UrlPreferences.getUrl("dangerzone")).buildUpon()
                    .appendQueryParameter("lat1", String.valueOf(location1.latitude)).appendQueryParameter("lng1", String.valueOf(location1.longitude))
                    .appendQueryParameter("lat2", String.valueOf(location2.latitude)).appendQueryParameter("lng2", String.valueOf(location2.longitude))
                    .appendQueryParameter("filter", filterMode.toString()).build().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For HTTP error statuses getInputStream throws IOException, so those responses also
            // end up in error. disconnect runs either way.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing point fields do not fail the parse, because optString and optBoolean
                // supply defaults.
                DangerZoneWifiPoint point = new DangerZoneWifiPoint(item.optString("ssid"), item.optString("bssid"), item.optString("capabilities"),
                        item.optString("id"), item.optString("lat"), item.optString("lng"), item.optBoolean("open"), false);
                JSONArray threats = item.optJSONArray("threats");
                for (int j = 0; threats != null && j < threats.length(); j++) {
                    JSONObject threat = threats.getJSONObject(j);
                    // count and type use getInt, so a threat without them throws JSONException and
                    // fails the whole request.
                    point.addDetail(threat.getInt("count"), threat.optString("time"), threat.getInt("type"));
                }
                points.add(point);
            }
        } catch (Exception e) {
            error = e;
        }
        return points;
    }

    @Override
    protected void onPostExecute(List<DangerZonePoint> points) {
        // On failure the partly filled list is discarded and only the error is reported.
        if (error != null) {
            listener.onError(requestType, error);
        } else {
            listener.onResult(requestType, points);
        }
    }
}
