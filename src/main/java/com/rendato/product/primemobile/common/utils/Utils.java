/*
 * Static helpers shared by the whole app, holding process-wide state: the config values, the
 * cached server URL, the session id, the module and page-data caches, and the registries of native
 * services and menus. A server call flows from invokeAction or invokeAsync into invokeRemoteSynch,
 * then post and read, which send and pick up the session header. Modules and page data are looked
 * up in their caches before any network call. initURL must run before getServerURL returns a saved
 * URL, and initServices before getNativeService or getNativeMenu can find anything. Dialog work is
 * posted to the main looper, and blocking work is moved off it.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rendato.product.mobile.utils.SecureActivation;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.ADownloadManager;
import com.rendato.product.primemobile.common.ControlFactory;
import com.rendato.product.primemobile.common.JsonCallback;
import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.common.VersionTracker;
import com.rendato.product.primemobile.ui.actions.DeleteStoreData;
import com.rendato.product.primemobile.ui.actions.DialogHost;
import com.rendato.product.primemobile.ui.actions.GetLanguageValue;
import com.rendato.product.primemobile.ui.actions.GetStoreData;
import com.rendato.product.primemobile.ui.actions.KillNativeIdleTimeout;
import com.rendato.product.primemobile.ui.actions.LocationService;
import com.rendato.product.primemobile.ui.actions.NfcEnabledService;
import com.rendato.product.primemobile.ui.actions.NfcInfoService;
import com.rendato.product.primemobile.ui.actions.NfcStartService;
import com.rendato.product.primemobile.ui.actions.NfcStateService;
import com.rendato.product.primemobile.ui.actions.NfcStopService;
import com.rendato.product.primemobile.ui.actions.NfcTransceiveService;
import com.rendato.product.primemobile.ui.actions.NoOpService;
import com.rendato.product.primemobile.ui.actions.PendingSyncService;
import com.rendato.product.primemobile.ui.actions.ReferenceMergeService;
import com.rendato.product.primemobile.ui.actions.ScreenController;
import com.rendato.product.primemobile.ui.actions.ShareFileService;
import com.rendato.product.primemobile.ui.actions.SmsSenderService;
import com.rendato.product.primemobile.ui.actions.StartNativeIdleTimeout;
import com.rendato.product.primemobile.ui.actions.StoreData;
import com.rendato.product.primemobile.ui.actions.LoginAction;
import com.rendato.product.primemobile.ui.actions.MobileTokenAction;
import com.rendato.product.primemobile.ui.actions.OpenLinkAction;
import com.rendato.product.primemobile.ui.actions.OpenUriAction;
import com.rendato.product.primemobile.ui.spi.INativeService;
import com.rendato.product.primemobile.ui.spi.NavigationAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Central helpers of the framework: config, server calls, modules and content data, theme values,
 * threads, dialogs, session and logout, the native-service registry, logging and secrets.
 */
public class Utils {
    /** Preference file of the config values that survive a restart. */
    public static final String PREF_CONFIGS = "configs";
    /** Preference file of the StoreData services. */
    public static final String DATA_STORAGE = "dataStorage";
    /** Preference file of the downloaded modules. */
    public static final String PREF_MODULES = "modules";
    /** Header carrying the session id both ways. */
    static final String SESSION_HEADER = "Session-Id";
    /** Prefix of a reference path, such as <code>${user.name}</code>. */
    private static final String REF_START = "${";
    private static final String REF_END = "}";

    /**
     * Sent by post on every request once known, replaced by read whenever a reply carries the
     * session header, and cleared by settingAfterLogout.
     */
    public static String sessionId;
    /**
     * Cleared by settingAfterLogout.
     */
    public static boolean isLogin;
    public static boolean shouldCheckModules;
    public static boolean refreshAfterDownload;
    public static boolean dialogConfirmed;
    public static boolean messageDialogClosed;
    public static LoadingDialog loadingDialog;
    public static final Map<Context, LoadingDialog> loadingDialogs = new HashMap<Context, LoadingDialog>();
    public static final Map<Context, Queue<Runnable>> taskQueues = new HashMap<Context, Queue<Runnable>>();
    public static ADownloadManager downloadManager;

    /**
     * Filled by initURL and putConfig. The methods here only ever put String values into it.
     */
    private static JSONObject config = new JSONObject();
    /**
     * Cache for getServerURL. It stays null, and so is looked up again on each call, until the
     * config holds the server key; resetServerURL forces a fresh read.
     */
    private static String serverURL;
    /**
     * Parsed modules by name. An entry is only added after its JSON parsed, so a failed load is
     * tried again next time.
     */
    private static final Map<String, CachedResponse> modules = new HashMap<String, CachedResponse>();
    /**
     * Page data keyed by the action name followed by the options' text; cleared on logout.
     */
    private static final Map<String, JSONObject> contentData = new HashMap<String, JSONObject>();
    /**
     * Keyed by the simple class name of each registered service; see initServices.
     */
    private static final Map<String, INativeService> services = new HashMap<String, INativeService>();
    private static final Map<String, NavigationAction> menus = new HashMap<String, NavigationAction>();

    // ---- config

    public static String getConfig(String key) {
        // opt gives null for an absent key. Any other value is turned into text, e.g. a stored
        // number 3 comes back as "3".
        Object value = config.opt(key);
        return value == null ? null : value.toString();
    }

    public static JSONObject getConfig() {
        // This is the map the class itself uses, so changes the caller makes to it are seen by
        // every later getConfig call.
        return config;
    }

    public static void putConfig(String key, String value) {
        config.put(key, value);
    }

    public static String getPrefModules(Context context) {
        // The context is not used; every caller gets the same file name.
        return PREF_MODULES;
    }

    public static String getSessionIdKey(Context context) {
        // The region is appended with no separator, e.g. a region "EU" gives "Session-IdEU", so
        // each region keeps its own stored session.
        return SESSION_HEADER + RegionManager.getCurrentRegion(context);
    }

    // ---- server URL

    /**
     * Loads the saved config and the server URL that {@code ServerSettings} saves.
     */
    public static void initURL(Context context) {
        // Every saved value is stringified, so a stored int 5 becomes "5".
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(PREF_CONFIGS, Context.MODE_PRIVATE).getAll().entrySet()) {
            putConfig(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The URL saved in a separate preference file is put in after the saved config values, so
        // it overrides any server URL those values held.
        String url = context.getSharedPreferences(SecurityToolProxy.decodeString(""), Context.MODE_PRIVATE)
                .getString(VersionTracker.unscramble(""), null);
        if (url != null) {
            putConfig(SecurityToolProxy.decodeString(""), url);
        }
        // Must come after the puts: a URL already cached by getServerURL would otherwise keep
        // hiding the one just loaded.
        resetServerURL();
    }

    /** Forgets the cached URL so that the next call reads the config again. */
    public static void resetServerURL() {
        serverURL = null;
    }

    public static String getServerURL(Context context) {
        // A null here means the config held no server key; nothing is cached then, so a later
        // putConfig is still picked up.
        if (serverURL == null) {
            serverURL = getConfig(SecurityToolProxy.decodeString(""));
        }
        return serverURL;
    }

    // ---- server calls

    public static JSONObject invokeRemoteSynch(Context context, String action, JSONObject params) throws Exception {
        // Without the flag, every call counts as user activity.
        return invokeRemoteSynch(context, action, params, true);
    }

    /**
     * Posts the params to the server's action and returns its JSON reply.
     *
     * @param touch whether the call counts as user activity for the session timeout
     */
    public static JSONObject invokeRemoteSynch(Context context, String action, JSONObject params, boolean touch) throws Exception {
        if (touch) {
            touch();
        }
        // The action goes in the query string, e.g. a server URL ending in "/gateway" and action
        // "getAccounts" give ".../gateway?getAccounts". Null params are sent as an empty JSON
        // object. Any HTTP or parse failure is thrown to the caller.
        String reply = post(getServerURL(context) + "?" + action, params == null ? "{}" : params.toString());
        logDebug(action, reply);
        return new JSONObject(reply);
    }

    /**
     * Calls the action and hands the reply to the callback. Off the UI thread it returns after the
     * callback ran; on the UI thread it runs in the background behind the loading dialog.
     */
    public static void invokeAction(Context context, String action, JSONObject params, JsonCallback callback) {
        // The reply reaches the callback through RemoteInvokeTask, whether invokeAsync runs it
        // inline or on a new thread.
        invokeAsync(context, new RemoteInvokeTask(context, action, params, callback), true);
    }

    public static String postHttpBody(Context context, JSONObject body, String url) throws Exception {
        // A URL that starts with "http" (so "https" too) is used as given; anything else is
        // appended to the server URL, e.g. "/upload" gives the server URL followed by "/upload".
        return post(url.startsWith("http") ? url : getServerURL(context) + url, body.toString());
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 30 s and each read up to 60 s before an exception is
            // thrown.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Before the first reply carrying the session header, requests go out without it.
            if (sessionId != null) {
                connection.setRequestProperty(SESSION_HEADER, sessionId);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the reply through read applies the status check and picks up any new session
            // id before the body is decoded.
            return new String(read(connection), "UTF-8");
        } finally {
            // Runs on success and failure alike, so no connection stays open after an exception.
            connection.disconnect();
        }
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any status other than 200 throws with the code and message, e.g. "500 Internal Server
        // Error", so callers never parse an error body.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException(code + " " + connection.getResponseMessage());
        }
        String session = connection.getHeaderField(SESSION_HEADER);
        // Only a reply that names a session replaces the stored one; a reply without the header
        // leaves it as it was.
        if (session != null) {
            sessionId = session;
        }
        return readAll(connection.getInputStream());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read stops returning a positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read fails, so callers never close it themselves.
            in.close();
        }
    }

    public static String getSHA1Hash(String text) throws Exception {
        return hash("SHA-1", text);
    }

    public static String getMD5Hash(String text) throws Exception {
        return hash("MD5", text);
    }

    private static String hash(String algorithm, String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // The text is hashed as UTF-8 bytes, so SHA-1 gives 40 hex digits and MD5 gives 32.
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
            // With a Byte argument, %02x prints the value as unsigned with a leading zero, e.g. -1
            // gives "ff" and 10 gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- modules and content data

    /**
     * Loads a JSON module by name: from the cache, the download folder, the assets, or else
     * downloaded from the server into the download folder.
     */
    public static JSONObject invokeModule(Context context, String name) throws Exception {
        CachedResponse cached = modules.get(name);
        if (cached == null) {
            cached = new CachedResponse();
            // The cached copy lives under the app's files folder with the module's name as its
            // relative path, which is where downloadModule writes.
            cached.file = new File(context.getFilesDir(), name);
            if (!cached.file.isFile()) {
                try {
                    // A downloaded copy in the files folder wins over the asset of the same name;
                    // the server is only asked when the asset can't be opened either.
                    cached.data = readAll(context.getAssets().open(name));
                } catch (IOException e) {
                    cached.data = downloadModule(context, name, cached.file);
                }
            } else {
                cached.data = readAll(new FileInputStream(cached.file));
            }
            // If parsing throws, nothing is put in the cache, and the next call goes through the
            // whole lookup again.
            cached.json = new JSONObject(new String(cached.data, "UTF-8"));
            modules.put(name, cached);
        }
        return cached.json;
    }

    private static byte[] downloadModule(Context context, String name, File file) throws Exception {
        String base = getServerURL(context);
        if (base == null) {
            // With no server URL configured, the module counts as missing and its name is the
            // exception's message.
            throw new IOException(name);
        }
        runOnUIThread(new StartDownloadRunnable(context, 1));
        runOnUIThread(new BeforeDownloadTask(context, name, 0, 1));
        try {
            // The module name is appended to the base URL with no separator, so the configured URL
            // must end where the module path begins.
            HttpURLConnection connection = (HttpURLConnection) new URL(base + name).openConnection();
            byte[] data = read(connection);
            // Creates the folders the module's path needs before writing, so a name with
            // subfolders can be saved.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            runOnUIThread(new AfterDownloadRunnable(context, name, 0, 1));
            return data;
        } catch (Exception e) {
            // The error is shown to the user and also thrown on, so invokeModule caches nothing
            // for this name.
            runOnUIThread(new ErrorMessageTask(context, e));
            throw e;
        }
    }

    /**
     * Opens a theme or asset file, from the download folder first, then from the assets.
     *
     * @return the stream, or null if there is no such file
     */
    public static InputStream getPlatformIndependentFile(Context context, String base, String path, String alternative) {
        // A non-null base wins over the alternative, even if it is empty.
        String dir = base != null ? base : alternative;
        // An empty or null folder leaves the path alone; otherwise, e.g. base "themes/blue" and
        // path "font.json" give "themes/blue/font.json".
        String name = dir == null || dir.length() == 0 ? path : dir + File.separator + path;
        try {
            File file = new File(context.getFilesDir(), name);
            return file.isFile() ? new FileInputStream(file) : context.getAssets().open(name);
        } catch (IOException e) {
            // Any failure to open either source, not only a missing file, comes back as null.
            return null;
        }
    }

    /** Copies the asset files of a folder into the download folder. */
    public static void listAssetFiles(Context context, String folder) {
        try {
            for (String name : context.getAssets().list(folder)) {
                // Entries at the assets root take no prefix; other entries keep the folder in
                // their path, so copies land at the same relative path in the files folder that
                // getPlatformIndependentFile and invokeModule read first.
                String path = folder.length() == 0 ? name : folder + File.separator + name;
                File file = new File(context.getFilesDir(), path);
                file.getParentFile().mkdirs();
                // An existing copy of the same name is overwritten.
                FileOutputStream out = new FileOutputStream(file);
                out.write(readAll(context.getAssets().open(path)));
                out.close();
            }
        } catch (IOException e) {
            // Any IOException from list, open or write ends the whole loop and is only logged,
            // with the folder as tag; files copied before it stay.
            logError(folder, e.toString());
        }
    }

    /**
     * Fetches the data of a page from the server action named in its config, with the options as
     * params; a page's data is fetched once until it is refreshed.
     */
    public static JSONObject processContentData(Context context, JSONObject config, JSONObject options) throws Exception {
        return processContentData(context, config, options, false);
    }

    public static JSONObject processContentDataRefresh(Context context, JSONObject config, JSONObject options) throws Exception {
        return processContentData(context, config, options, true);
    }

    private static JSONObject processContentData(Context context, JSONObject config, JSONObject options, boolean refresh) throws Exception {
        String action = config.getString("data");
        // The options' text is part of the key, so the same action with other options is fetched
        // and cached apart; null options give the text "null".
        String key = action + options;
        // A refresh skips the lookup but still stores the new reply below, so later calls without
        // a refresh get it.
        JSONObject data = refresh ? null : contentData.get(key);
        if (data == null) {
            JSONObject reply = invokeRemoteSynch(context, action, options);
            if (!reply.optBoolean(Menus.KEY_OK, false)) {
                // A reply whose ok flag is missing or false throws with the server's message, and
                // nothing is cached.
                throw new Exception(reply.optString(Menus.KEY_MESSAGE));
            }
            data = reply.optJSONObject(Menus.KEY_PARAMS);
            // A successful reply with no params is cached as an empty object, so it isn't fetched
            // again.
            data = data == null ? new JSONObject() : data;
            contentData.put(key, data);
        }
        // Callers get the result of clone() rather than the cached object itself.
        return data.clone();
    }

    /** Returns the list that the definition's "source" reference names in the data. */
    public static JSONArray getDataSource(JSONObject definition, JSONObject data) {
        Object list = getReferenceObject(data, definition.optString("source"));
        // Anything that isn't an array, including a literal source or an unresolved path, gives
        // null.
        return list instanceof JSONArray ? (JSONArray) list : null;
    }

    /**
     * Resolves a reference such as <code>${a.b.0}</code> in the data; anything else is a literal
     * and comes back unchanged.
     */
    public static Object getReferenceObject(JSONObject data, String reference) {
        // Only text wrapped in both "${" and "}" is a reference; null and literals are returned as
        // they are.
        if (reference == null || !reference.startsWith(REF_START) || !reference.endsWith(REF_END)) {
            return reference;
        }
        Object value = data;
        // Walks the dotted path step by step, e.g. "${a.b.0}" on {"a":{"b":["x"]}} goes a, then b,
        // then index 0 and returns "x".
        for (String key : path(reference)) {
            if (value instanceof JSONObject) {
                // A missing key gives null here, and the next step then falls into the null return
                // below.
                value = ((JSONObject) value).opt(key);
            } else if (value instanceof JSONArray && key.matches("\\d+") && Integer.parseInt(key) < ((JSONArray) value).length()) {
                value = ((JSONArray) value).get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return value;
    }

    /** Resolves a reference from the bound values first, then from the data. */
    public static Object getReferenceObject(JSONObject data, JSONObject bindings, String reference) {
        if (bindings != null && reference != null && reference.startsWith(REF_START) && reference.endsWith(REF_END)) {
            // The whole inner text is one binding key, not a path: "${user.name}" looks for the
            // key "user.name" in the bindings.
            String key = reference.substring(REF_START.length(), reference.length() - REF_END.length());
            // has is checked rather than a null opt, so a binding stored under that key wins over
            // the data.
            if (bindings.has(key)) {
                return bindings.opt(key);
            }
        }
        return getReferenceObject(data, reference);
    }

    private static String[] path(String reference) {
        // The text between "${" and "}" is split on dots; it is only called on text already known
        // to have both ends.
        return reference.substring(REF_START.length(), reference.length() - REF_END.length()).split("\\.");
    }

    /** Replaces, in place, every reference among the target's values. */
    public static void replaceReferences(JSONObject data, JSONObject bindings, JSONObject target) {
        for (Enumeration<String> keys = target.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            Object value = target.opt(key);
            if (value instanceof JSONObject) {
                // Nested objects are handled recursively; values inside arrays are left as they
                // are.
                replaceReferences(data, bindings, (JSONObject) value);
            } else if (value instanceof String) {
                // A literal string resolves to itself, so putting it back changes nothing; a
                // reference is replaced by what it resolves to, or by null when the path doesn't
                // resolve.
                target.put(key, getReferenceObject(data, bindings, (String) value));
            }
        }
    }

    /** Writes the bound values back into the data, each under its path. */
    public static void updateBoundedProperties(JSONObject data, JSONObject bindings) {
        for (Enumeration<String> keys = bindings.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            // The reverse of the binding lookup, e.g. a binding "user.name" = "Ann" sets
            // data.user.name to "Ann".
            updateReferenceKey(data, key, bindings.opt(key));
        }
    }

    /** Sets the value under a dotted path, creating the objects on the way. */
    public static void updateReferenceKey(JSONObject data, String path, Object value) {
        String[] keys = path.split("\\.");
        JSONObject target = data;
        for (int i = 0; i < keys.length - 1; i++) {
            // When a step is missing or holds something other than an object, a new empty object
            // is put in its place, e.g. "a.b.c" on {} gives {"a":{"b":{"c":value}}}. Digit steps
            // are treated as object keys, not array indexes.
            JSONObject next = target.optJSONObject(keys[i]);
            if (next == null) {
                next = new JSONObject();
                target.put(keys[i], next);
            }
            target = next;
        }
        // A path with no dots sets the key directly on the data.
        target.put(keys[keys.length - 1], value);
    }

    /** Merges the child over its parent, deeply; the child's values win. */
    public static JSONObject applyInheritance(JSONObject parent, JSONObject child) {
        JSONObject result = parent.clone();
        for (Enumeration<String> keys = child.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            Object value = child.opt(key);
            Object inherited = result.opt(key);
            // Only an object over an object is merged; any other value, arrays included, replaces
            // the inherited one whole. E.g. parent {"font":{"size":"12","color":"#000"}} and child
            // {"font":{"size":"14"}} give {"font":{"size":"14","color":"#000"}}.
            result.put(key, value instanceof JSONObject && inherited instanceof JSONObject
                    ? applyInheritance((JSONObject) inherited, (JSONObject) value) : value);
        }
        return result;
    }

    // ---- theme

    public static int getColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on anything it can't read.
        return Color.parseColor(color);
    }

    public static TextStyle getFont(JSONObject font) {
        // No default name; -1 and -2 are passed to TextStyle as they stand for the size and the
        // two colors that the definition leaves out.
        return getFont(font, null, -1, -2, -2);
    }

    /**
     * Reads a font definition; the arguments are the defaults of what it leaves out.
     */
    public static TextStyle getFont(JSONObject font, String name, int size, int color, int background) {
        // The size is stored as text and parsed, e.g. "14.5" gives 14.5f; text that isn't a number
        // throws NumberFormatException.
        return new TextStyle(font.optString("name", name), font.optString("style", null),
                font.has("size") ? Float.parseFloat(font.getString("size")) : size,
                font.has("color") ? getColor(font.getString("color")) : color,
                font.has("background") ? getColor(font.getString("background")) : background);
    }

    public static TextStyle getAFont(JSONObject font, String name, int size, int color, int background) {
        return getFont(font, name, size, color, background);
    }

    // ---- threads

    public static void runOnUIThread(Runnable task) {
        // Always posts, even from the UI thread, so the task runs later and this returns at once.
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Creates something on the UI thread and waits for it; an exception is thrown here. */
    public static Object runOnUIThreadAndWaitForResult(ControlFactory factory) throws Exception {
        // On the UI thread it runs directly, since waiting here would block the very thread that
        // must run the posted task.
        if (isUIThread()) {
            return factory.create();
        }
        // Slot 0 takes the result or the exception and slot 1 the done flag; the array is also the
        // lock the caller waits on.
        Object[] results = {null, false};
        synchronized (results) {
            runOnUIThread(new ResultTask(results, factory));
            // The loop waits again after a wakeup until the flag is really set.
            while (!(Boolean) results[1]) {
                results.wait();
            }
        }
        // An Exception in slot 0 is rethrown on the caller's thread rather than returned.
        if (results[0] instanceof Exception) {
            throw (Exception) results[0];
        }
        return results[0];
    }

    public static void invokeAsync(Context context, Runnable task, boolean showProgress) {
        invokeAsync(context, task, showProgress, null);
    }

    /**
     * Runs the task in the background behind the loading dialog. Off the UI thread it runs at
     * once, so the caller reads its results when this returns.
     */
    public static void invokeAsync(Context context, Runnable task, boolean showProgress, Runnable cancel) {
        if (isUIThread()) {
            // From the UI thread, a new thread runs the task and this returns before it finishes;
            // results must then come back through the task itself.
            new Thread(new ProgressWaitRunnable(context, task, showProgress, cancel)).start();
        } else {
            // Off the UI thread the task runs inline, and both showProgress and cancel go unused
            // on this path.
            task.run();
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Counts as user activity: restarts the session timer. */
    public static void touch() {
        // Does nothing until a SessionTimeOut instance exists.
        if (SessionTimeOut.instance != null) {
            SessionTimeOut.instance.checkingPing();
        }
    }

    // ---- dialogs and errors

    public static void showMessage(Context context, String message) {
        // Set before the dialog is posted, so a reader of the flag can't see true left over from
        // an earlier dialog.
        messageDialogClosed = false;
        runOnUIThread(new MessageDialogTask(context, message));
    }

    public static void showMessageOkOnly(Context context, String message, DialogInterface.OnCancelListener listener) {
        // The dialog can't be dismissed with Back, so the single button is the only way out; the
        // listener is handed to CancelClickListener.
        runOnUIThread(new DialogShowRunnable(new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new CancelClickListener(listener))));
    }

    public static void showMessageCancleOnly(Context context, String message, DialogInterface.OnCancelListener listener) {
        // Same as showMessageOkOnly, but with a close button on the negative side.
        runOnUIThread(new DialogShowRunnable(new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setNegativeButton(R.string.close, new CancelClickListener(listener))));
    }

    public static void handleException(Context context, Exception e) {
        // The tag is the context's simple class name, or "Utils" for a null context; the full
        // stack trace is logged.
        logError(context == null ? "Utils" : context.getClass().getSimpleName(), Log.getStackTraceString(e));
        // The dialog shows only the exception's message, which may be null.
        showMessage(context, e.getMessage());
    }

    // ---- session and logout

    /**
     * Logs out: tells the server, then clears the session and goes back to the login screen or
     * restarts the app.
     *
     * @param showProgress  whether the loading dialog shows meanwhile
     * @param serverLogout  whether the server is told
     * @param returnToLogin whether the login screen opens, rather than the app restarting
     */
    public static void logoutApplication(Context context, boolean showProgress, boolean serverLogout, boolean returnToLogin) {
        if (serverLogout) {
            // The server action's name comes from SecurityToolProxy.decodeString, with no params;
            // ResultForwarder receives returnToLogin and runs once the call's reply is in.
            invokeAsync(context, new RemoteInvokeTask(context, SecurityToolProxy.decodeString(""), null,
                    new ResultForwarder(context, returnToLogin)), showProgress);
        } else {
            finishLogout(context, returnToLogin);
        }
    }

    public static void finishLogout(Context context, boolean returnToLogin) {
        // Posted to the UI thread, so this may be called from any thread.
        runOnUIThread(new LogoutRestartTask(context, returnToLogin));
    }

    /** Forgets the session and stops its timeout. */
    public static void settingAfterLogout(Context context) {
        sessionId = null;
        isLogin = false;
        // Cached page data is dropped, so the next user's pages are fetched again.
        contentData.clear();
        SessionTimeOut.getInstance(context).setMsgLogout(false);
    }

    /**
     * Restarts the app, after the user confirms when asked to.
     *
     * @param confirm      whether to ask first
     * @param clearSession whether the stored session is logged out first
     */
    public static void restartApp(Context context, boolean confirm, boolean clearSession) {
        if (confirm) {
            // The builder keeps its default cancelable setting and has only an OK button; the
            // restart only happens through RestartConfirmListener.
            runOnUIThread(new DialogShowRunnable(new AlertDialog.Builder(context).setMessage(R.string.msg_restart)
                    .setPositiveButton(R.string.btn_ok, new RestartConfirmListener(context, false, clearSession))));
        } else {
            // Without confirmation the restart runs through invokeAsync with no loading dialog, in
            // the background when called from the UI thread.
            invokeAsync(context, new RestartAppTask(clearSession, context), false);
        }
    }

    /** Ends the session and closes the activity; with restart, the app starts again. */
    public static void closeApp(Context context, boolean restart) {
        // The session is cleared in both branches, before anything is closed.
        settingAfterLogout(context);
        // With restart, finishLogout is passed false, so the app is restarted rather than the
        // login screen opened.
        if (restart) {
            finishLogout(context, false);
        } else if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    // ---- downloads

    public static void setDownloadManager(ADownloadManager manager) {
        downloadManager = manager;
    }

    // ---- native services and menus

    /**
     * Registers every native service and menu by name, built on the given context.
     */
    public static void initServices(Context context) {
        // Every name is the class's simple name, so a page must ask for e.g. "StoreData" exactly;
        // calling this again replaces the earlier instances.
        register(new NoOpService(context));
        register(new NfcEnabledService(context));
        register(new NfcInfoService(context));
        register(new NfcStartService(context));
        register(new NfcStateService(context));
        register(new NfcStopService(context));
        register(new NfcTransceiveService(context));
        register(new PendingSyncService(context));
        // These two are built without the context.
        register(new ReferenceMergeService());
        register(new ShareFileService(context));
        register(new SmsSenderService(context));
        register(new LocationService(context));
        register(new DialogHost(context));
        register(new ScreenController());
        register(new StoreData(context));
        register(new GetStoreData(context));
        register(new DeleteStoreData(context));
        register(new GetLanguageValue(context));
        register(new StartNativeIdleTimeout(context));
        register(new KillNativeIdleTimeout(context));
        register(new LoginAction());
        register(new MobileTokenAction());
        register(new OpenLinkAction());
        register(new OpenUriAction());
    }

    private static void register(INativeService service) {
        // A second instance of the same class replaces the first.
        services.put(service.getClass().getSimpleName(), service);
    }

    /**
     * Which registry an instance goes to is set at compile time by the overload that the
     * instance's declared type selects.
     */
    private static void register(NavigationAction action) {
        menus.put(action.getClass().getSimpleName(), action);
    }

    /** @return the service of that name; an unknown name gets the one that does nothing. */
    public static INativeService getNativeService(String name) {
        INativeService service = services.get(name);
        // An unknown name gets the NoOpService instead; the result is null only when initServices
        // hasn't run.
        return service != null ? service : services.get(NoOpService.class.getSimpleName());
    }

    /** @return the menu of that name, or null if there is none. */
    public static NavigationAction getNativeMenu(String name) {
        return menus.get(name);
    }

    // ---- logging

    public static void logDebug(String tag, String message) {
        // String.valueOf turns a null message into "null" rather than passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    // ---- secrets

    /** Returns the field's text as characters, without making a String of it. */
    public static char[] getChars(EditText field) {
        Editable text = field.getText();
        // The characters are copied straight out of the Editable, so no String copy exists that
        // clear could not wipe.
        char[] chars = new char[text.length()];
        text.getChars(0, chars.length, chars, 0);
        return chars;
    }

    public static void clear(char[] secret) {
        if (secret != null) {
            // Overwrites every slot with '\0'; a null array is ignored.
            Arrays.fill(secret, '\0');
        }
    }

    public static void clears(char[] first, char[] second) {
        clear(first);
        clear(second);
    }

    /**
     * Answers the challenge arguments of a token field as the challenge screen does, and once more
     * from a random seed: <code>[entered, previous]</code>.
     */
    public static String[] getResponses(String[] args) {
        // Both answers use the same session id, app key and arguments, read from TokenConfigStore
        // at the time of the call.
        SecureActivation token = SecureActivation.getInstance();
        String session = TokenConfigStore.getInstance().getSessionId();
        String appKey = TokenConfigStore.getInstance().getAppKey();
        // Slot 0 holds the authenticate answer and slot 1 the authenticateRandom answer.
        return new String[] {token.authenticate(session, appKey, args), token.authenticateRandom(session, appKey, args)};
    }
}
