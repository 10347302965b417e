// Stand-in for the SDK maker's danger zone server (not available): a small HTTP server on
// 127.0.0.1 that answers the request DangerZoneRequestTask sends, from the points added to it.
package com.prinevia.dangerzone;

import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.api.v1.enums.ThreatSeverity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DangerZoneServer {
    /** Points as the server sends them: ssid, bssid, capabilities, id, lat, lng, open, threats. */
    public final List<JSONObject> points = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public DangerZoneServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            JSONArray answer = new JSONArray();
            for (JSONObject point : points) {
                if (between(point.optDouble("lat"), query.get("lat1"), query.get("lat2"))
                        && between(point.optDouble("lng"), query.get("lng1"), query.get("lng2"))
                        && passes(point, query.get("filter"))) {
                    answer.put(point);
                }
            }
            byte[] body = answer.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dangerzone";
    }

    public void stop() {
        server.stop(0);
    }

    static boolean between(double value, String corner1, String corner2) {
        double a = Double.parseDouble(corner1), b = Double.parseDouble(corner2);
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    /** "paranoid" shows every point, "high" those with important or critical threats, "normal" critical ones. */
    static boolean passes(JSONObject point, String filter) {
        if ("paranoid".equals(filter)) {
            return true;
        }
        JSONArray threats = point.optJSONArray("threats");
        for (int i = 0; threats != null && i < threats.length(); i++) {
            ThreatType type = ThreatType.getThreatType(threats.optJSONObject(i).optInt("type"));
            if (type != null && (type.severity == ThreatSeverity.CRITICAL || type.severity == ThreatSeverity.IMPORTANT && "high".equals(filter))) {
                return true;
            }
        }
        return false;
    }
}
