/*
 * Stand-in for the bank's server: a small HTTP server on 127.0.0.1 that answers the app's
 * protocol from the request it gets. The app reaches it only through the server URL saved in its
 * settings (ServerSettings).
 *
 * - POST /?action=CODE with a JSON object body: {ok: true, params: the body plus "action": CODE}.
 *   A session id is issued in the Session-Id header and must come back on later calls; an unknown
 *   one gets {ok: false, message, code: 7}. A body that is not a JSON object gets
 *   {ok: false, message, code: 6}; a request without an action, code 4.
 * - GET /NAME: the module file NAME from the folder the server was given, or 404.
 * - POST /PAGE (any other path): an HTML page listing the posted JSON fields.
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.rendato.product.primemobile.common.Menus;

import org.json.custom.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BankServer {
    private static final String SESSION_HEADER = "Session-Id";
    private final File modules;
    private final Set<String> sessions = new HashSet<String>();
    private HttpServer server;

    /** @param modules the folder whose files are served as modules */
    public BankServer(File modules) {
        this.modules = modules;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL to save in the app's settings. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(modules, path);
                if (path.isEmpty() || !file.isFile()) {
                    send(exchange, 404, "text/plain", "no module " + path);
                } else {
                    send(exchange, 200, "application/json", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                }
            } else if (path.isEmpty()) {
                send(exchange, 200, "application/json", answer(exchange).toString());
            } else {
                send(exchange, 200, "text/html", page(path, new JSONObject(read(exchange.getRequestBody()))));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject answer(HttpExchange exchange) throws IOException {
        String session = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
        synchronized (sessions) {
            if (session == null) {
                session = UUID.randomUUID().toString();
                sessions.add(session);
            } else if (!sessions.contains(session)) {
                return failure("Session expired", 7);
            }
        }
        exchange.getResponseHeaders().set(SESSION_HEADER, session);
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || query.isEmpty()) {
            return failure("No action", 4);
        }
        String action = URLDecoder.decode(query.startsWith(Menus.KEY_ACTION + "=") ? query.substring(Menus.KEY_ACTION.length() + 1) : query, "UTF-8");
        JSONObject params;
        try {
            params = new JSONObject(read(exchange.getRequestBody()));
        } catch (RuntimeException e) {
            return failure("Bad request data: " + e.getMessage(), 6);
        }
        params.put(Menus.KEY_ACTION, action);
        return new JSONObject().put(Menus.KEY_OK, true).put(Menus.KEY_PARAMS, params);
    }

    private static JSONObject failure(String message, int code) {
        return new JSONObject().put(Menus.KEY_OK, false).put(Menus.KEY_MESSAGE, message).put(Menus.KEY_CODE, code);
    }

    private static String page(String title, JSONObject fields) {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(title)).append("</h1><dl>");
        for (Enumeration<String> keys = fields.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            html.append("<dt>").append(escape(key)).append("</dt><dd>").append(escape(String.valueOf(fields.opt(key)))).append("</dd>");
        }
        return html.append("</dl></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
