/*
 * Calls each command that SdkInitializer registers with ZDD, by numeric function id, through
 * ZDD.evaluateJavaFunction as the rules core calls it. Each result is checked against shadowed
 * Android services, temporary files and local HTTP or HTTPS servers. ShadowZDD replaces native
 * registration, so the command objects land in a static map keyed by id. Before each test a
 * RecordingEvents bus is installed ahead of init. call() fails the test on any "error" in the
 * reply and returns its "result".
 */
package com.prinevia.zdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.prinevia.CommandContext;
import com.prinevia.ContextualCommand;
import com.prinevia.SdkInitializer;
import com.prinevia.zdeviceevents.ZDeviceEvents;
import com.rendato.product.security.CertificatePinningTest;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

/** Each command that SdkInitializer registers, called as the native rules core calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZddCommandsTest.ShadowZDD.class)
public class ZddCommandsTest {

    /** Plays the native core: keeps what is registered, does nothing else. */
    @Implements(ZDD.class)
    public static class ShadowZDD {
        static final Map<Integer, Object> funcs = new HashMap<>();

        @Implementation
        protected static void nativeRegisterFunc(int funcId, Object func, int priority, boolean contextual) {
            // A later registration under the same id replaces the earlier one; the priority and
            // contextual flags are not kept.
            funcs.put(funcId, func);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void register() {
        ZDeviceEvents.setInstance(new RecordingEvents());
        SdkInitializer.init(context);
    }

    private Object call(int funcId, Object... args) throws Exception {
        // Arguments are passed in order as a JSON array, and "rule" is the third argument.
        JSONObject reply = (JSONObject) ZDD.evaluateJavaFunction(ShadowZDD.funcs.get(funcId), new JSONArray(Arrays.asList(args)), "rule");
        // The whole reply is the failure message, so an error shows its text.
        assertFalse(reply.toString(), reply.has("error"));
        return reply.get("result");
    }

    @Test
    public void deviceCommands() throws Exception {
        ShadowSystemProperties.override("ro.product.model", "Pixel 7 Pro");
        ShadowSystemProperties.override("ro.build.version.security_patch", "2024-05-05");
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
        JSONObject info = (JSONObject) call(1);
        // Command 1 lowercases the model and replaces spaces with underscores, and it drops the
        // dashes from the patch value.
        assertEquals("pixel_7_pro", info.getString("devicemodel"));
        assertEquals("20240505", info.getString("devicepatch"));
        assertEquals("310260", info.getString("networkoperator"));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 1000;
        memoryInfo.totalMem = 4000;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        // Command 2 reports the total memory from the shadowed MemoryInfo.
        assertEquals(4000, ((JSONObject) call(2)).getLong("total"));
        // Command 3 returns the string form of ZDD's class loader.
        assertEquals(ZDD.class.getClassLoader().toString(), call(3));
        assertEquals("Pixel 7 Pro", call(4, "ro.product.model"));
        Settings.Global.putString(context.getContentResolver(), "adb_enabled", "1");
        assertEquals("1", call(5, "adb_enabled"));
        // Command 5 reads a global setting by name and returns an empty string, not null, when the
        // setting is missing.
        assertEquals("", call(5, "no_such_setting"));
    }

    @Test
    public void packageAndStorageCommands() throws Exception {
        install("com.example.sideloaded", "com.example.store");
        install("com.example.fromplay", "com.android.vending");
        // Command 6 takes a list of accepted installers and returns only the package installed
        // from another source.
        assertEquals("[\"com.example.sideloaded\"]", call(6, new JSONArray().put("com.android.vending")).toString());
        // As on a device, every package is signed.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {new Signature("0102")};
        // Command 7 with false lists installed packages, including their packageName.
        JSONArray packages = (JSONArray) call(7, false);
        assertTrue(packages.toString(), packages.toString().contains("\"packageName\":\"com.example.fromplay\""));
        assertEquals(context.getPackageName(), call(8));
        ShadowSystemProperties.override("ro.crypto.state", "encrypted");
        assertEquals(false, call(9));
        File target = File.createTempFile("target", ".txt");
        File link = new File(target.getParent(), "link-" + target.getName());
        Files.createSymbolicLink(link.toPath(), target.toPath());
        // Command 10 answers true for a symbolic link and false for the regular file it points to.
        assertEquals(true, call(10, link.getPath()));
        assertEquals(false, call(10, target.getPath()));
    }

    private void install(String packageName, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis();
        // Each fake package is signed and gets the same package as both its installing and
        // initiating installer.
        info.signatures = new Signature[] {new Signature("0102")};
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setInstallSourceInfo(packageName, installer, installer);
    }

    @Test
    public void networkCommands() throws Exception {
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = "home";
        scanResult.BSSID = "00:11:22:33:44:55";
        shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult));
        // Command 11 returns the scan results with each SSID under "ssid".
        assertEquals("home", ((JSONArray) call(11)).getJSONObject(0).getString("ssid"));
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Command 12 answers true once wifi is shown as connected.
        assertEquals(true, call(12));
        WifiConfiguration config = new WifiConfiguration();
        // Saved configurations keep the SSID in quotes, and command 13 matches the bare name
        // against it.
        config.SSID = "\"home\"";
        wifiManager.addNetwork(config);
        assertEquals(true, call(13, "home"));
        assertEquals(false, call(13, "elsewhere"));
        LinkProperties linkProperties = new LinkProperties();
        linkProperties.addDnsServer(InetAddress.getByName("9.9.9.9"));
        shadowOf(connectivityManager).setLinkProperties(connectivityManager.getActiveNetwork(), linkProperties);
        // Command 14 lists the DNS servers from the active network's link properties.
        assertEquals("[\"9.9.9.9\"]", call(14).toString());
        assertEquals("Android", call(15));
        JSONArray records = new JSONArray("[{\"n\":1},{\"n\":2},{\"n\":3}]");
        // Command 16 calls the static method named "twice" on this class for each record, so n
        // values 1, 2, 3 come back as 2, 4, 6 in order.
        assertEquals("[{\"n\":2},{\"n\":4},{\"n\":6}]", call(16, getClass().getName(), "twice", records, 2, 2).toString());
    }

    /** The batch command's worker method. */
    public static JSONObject twice(JSONObject record) throws Exception {
        return new JSONObject().put("n", record.getInt("n") * 2);
    }

    @Test
    public void httpCommands() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes the Authorization header and the request body back as JSON, with body null when
        // empty. It always adds an ETag of v1 and answers 404 for /missing and 200 otherwise.
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = ("{\"auth\":\"" + auth + "\",\"body\":" + (body.isEmpty() ? "null" : body) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("ETag", "v1");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            context.getSharedPreferences("zdd", 0).edit().putString("bearer", "Bearer abc").commit();
            // With "zddbearer", command 17 takes the Authorization value from the "zdd"
            // preferences. The GET sends no body, so the echo shows null.
            assertEquals("{\"auth\":\"Bearer abc\",\"body\":null}", call(17, url + "/get", "zddbearer", false));
            // Command 18 sends the given token as the raw Authorization value and the JSON body as
            // the request body. It returns the status code, the response headers and the parsed
            // reply under "result".
            JSONObject reply = (JSONObject) call(18, "POST", url + "/post", new JSONObject().put("a", 1), "token", true);
            assertEquals(200, reply.getInt("status_code"));
            // The header is sent as "ETag" but reads back under "Etag", so the lookup must use
            // that case.
            assertEquals("v1", reply.getJSONObject("response_headers").getString("Etag"));
            assertEquals("token", reply.getJSONObject("result").getString("auth"));
            assertEquals(1, reply.getJSONObject("result").getJSONObject("body").getInt("a"));
            // An error status keeps its status code and body unless a success code is expected.
            reply = (JSONObject) call(18, "GET", url + "/missing", null, null, true);
            assertEquals(404, reply.getInt("status_code"));
            // The auth echo is the string "null" because the server formats a missing header into
            // its reply.
            assertEquals("null", reply.getJSONObject("result").getString("auth"));
            // without a timeout argument both timeouts are 5000 ms, not unlimited
            CommandContext commandContext = new CommandContext("rule");
            ((ContextualCommand) ShadowZDD.funcs.get(18)).execute(new JSONArray(Arrays.asList("GET", url + "/get", null, null)), commandContext);
            assertEquals(5000, commandContext.connections.get(0).connection.getReadTimeout());
            assertEquals(5000, commandContext.connections.get(0).connection.getConnectTimeout());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpCommandWithTheSslFlagUsesTheSdksTlsContext() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        // CertificatePinningTest's helpers create the self-signed certificate for a fresh 2048-bit
        // RSA key, set up trust for that certificate alone and start an HTTPS server that uses it.
        X509Certificate certificate = CertificatePinningTest.certificate(key);
        CertificatePinningTest.trustOnly(certificate);
        HttpsServer server = CertificatePinningTest.server(key, certificate);
        try {
            // The extra true argument makes command 18 use the SDK's TLS context, and the server's
            // 204 shows that the request got through.
            JSONObject reply = (JSONObject) call(18, "GET", "https://127.0.0.1:" + server.getAddress().getPort() + "/", null, null, false, true);
            assertEquals(204, reply.getInt("status_code"));
        } finally {
            server.stop(0);
        }
    }
}
