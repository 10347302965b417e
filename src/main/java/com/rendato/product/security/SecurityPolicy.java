/*
 * Holds the app's security settings, read from an encrypted JSON asset and then served through
 * getters. load decrypts the asset with ConfigCipher.decryptString and hands the JSON to
 * parseRoot, which accepts either a multi-region layout, parsed region by region in parseRegions,
 * or a single-region layout built into one default entry. String settings are kept Base64-encoded
 * in memory and decoded on every read, and region-scoped getters pick their entry through
 * RegionManager.getCurrentRegion with the Context saved by load. Callers must call load on the
 * shared instance before any getter; until then regionData is null and every flag is false.
 */
package com.rendato.product.security;

import android.content.Context;

import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.common.utils.RegionManager;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class SecurityPolicy {
    /**
     * Created on the first getInstance call and shared by every caller.
     */
    private static SecurityPolicy instance;
    /**
     * Region key to a map of setting key to Base64-encoded value; a LinkedHashMap in the
     * multi-region layout, keeping the config's region order, and a HashMap with one entry in the
     * single-region layout.
     */
    private HashMap<String, HashMap<String, String>> regionData;
    /**
     * Set true only by the multi-region branch of parseRoot; the single-region layout leaves it
     * false.
     */
    private boolean loaded = false;
    private Context context;

    private String encodedMessage;
    private String encodedTitle;
    private String encodedNote;
    private String encodedUrl;
    private boolean emulatorCheckEnabled;
    private boolean rootCheckEnabled;
    private boolean debuggerCheckEnabled;
    private boolean signatureCheckEnabled;
    private boolean optionEpsilonEnabled;
    private boolean guardedOptionEnabled;
    private String payload;
    private String rawRoot;
    /**
     * An Enumeration cannot be rewound, so every caller of getKeys shares this one cursor.
     */
    private Enumeration<String> keys;

    private boolean pinningEnabled;
    private boolean singleRegionOption;

    public static SecurityPolicy getInstance(){
        if (instance==null) {
            instance = new SecurityPolicy();
        }
        return instance;
    }
    private static final String cachedKeyAlpha = TokenConfigStore.decodeXorString("");
    private static final String cachedKeyBeta = ServerConfig.decodeString("");
    private static final String cachedKeyGamma = TokenConfigStore.decodeXorString("");
    private static final String cachedKeyDelta = ServerConfig.decodeString("");
    private static final String cachedKeyEpsilon = TokenConfigStore.decodeXorString("");
    private static final String cachedKeyZeta = ServerConfig.decodeString("");
    private static final String cachedKeyEta = TokenConfigStore.decodeXorString("");
    private static final String cachedKeyTheta = ServerConfig.decodeString("");
    private static final String cachedKeyIota = TokenConfigStore.decodeXorString("");

    public void load(Context context) {
        this.context = context;
        try {
            // The asset file name is the decimal text of a decoded string's hashCode, with a
            // leading minus sign when the hash is negative.
            InputStream in = context.getAssets().open("" + ServerConfig.decodeString("").hashCode());
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream(1024);
            // Copies in 1024-byte chunks until read returns -1, so an asset of any size is read
            // whole.
            while ((len = in.read(buffer)) != -1) {
                byteArray.write(buffer, 0, len);
            }
            in.close();
            String rawConfig = new String(byteArray.toByteArray());
            // When decryption throws, decryptString returns the raw asset text, which then goes to
            // the JSON parser unchanged.
            String decrypted = ConfigCipher.decryptString(rawConfig);
            JSONObject root = new JSONObject(decrypted);
            // parseRoot assigns fields one at a time, so an exception midway leaves the earlier
            // fields with their new values and the rest with their old ones.
            parseRoot(root);
        } catch (IOException e) {
            // Each exception is printed and swallowed, so load never throws.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the layout by whether root has one particular key: present means multi-region,
     * absent means single-region. Both branches then read the shared message strings and feature
     * flags from sub-objects of root.
     */
    private void parseRoot(JSONObject root) throws JSONException {
        if (root.has(TokenConfigStore.decodeXorString(""))) {
            loaded = true;
            rawRoot = encodeBase64(root.getJSONObject(ServerConfig.decodeString("")).toString());
            payload = encodeBase64(root.getString(TokenConfigStore.decodeXorString("")));
            // Captures the sub-object's key enumeration once, at load time.
            keys = root.getJSONObject(ServerConfig.decodeString("")).keys();
            // The multi-region layout always sets singleRegionOption false.
            singleRegionOption = false;
            parseRegions(root.getJSONObject(TokenConfigStore.decodeXorString("")));
        } else {
            // A missing sub-object makes optJSONObject return null, so the chained call throws
            // NullPointerException, which load catches.
            singleRegionOption = root.optJSONObject(ServerConfig.decodeString("")).optBoolean(TokenConfigStore.decodeXorString(""));
            regionData = new HashMap<>();
            HashMap<String, String> defaultMap = new HashMap<>();
            defaultMap.put(ServerConfig.decodeString(""), encodeBase64(root.optJSONObject(TokenConfigStore.decodeXorString("")).optString(ServerConfig.decodeString(""))));
            defaultMap.put(TokenConfigStore.decodeXorString(""), encodeBase64(root.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString(""))));
            defaultMap.put(ServerConfig.decodeString(""), encodeBase64(root.optJSONObject(TokenConfigStore.decodeXorString("")).optString(ServerConfig.decodeString(""))));
            defaultMap.put(TokenConfigStore.decodeXorString(""), encodeBase64(root.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString(""))));
            defaultMap.put(ServerConfig.decodeString(""), encodeBase64(root.optJSONObject(TokenConfigStore.decodeXorString("")).optString(ServerConfig.decodeString(""))));
            // The array is kept as its JSON text, Base64-encoded like the other values.
            defaultMap.put(TokenConfigStore.decodeXorString(""), encodeBase64(root.optJSONObject(ServerConfig.decodeString("")).optJSONArray(TokenConfigStore.decodeXorString("")).toString()));
            // optString's second argument supplies the stored value when the key is absent.
            defaultMap.put(ServerConfig.decodeString(""), encodeBase64(root.optString(TokenConfigStore.decodeXorString(""), ServerConfig.decodeString(""))));
            // Integers are stored as decimal text: optInt yields 0 for a missing key, and 8 is
            // stored as "8" and parsed back to 8 by the integer getters.
            defaultMap.put(TokenConfigStore.decodeXorString(""), encodeBase64("" + root.optJSONObject(ServerConfig.decodeString("")).optInt(TokenConfigStore.decodeXorString(""))));
            defaultMap.put(ServerConfig.decodeString(""), encodeBase64("" + root.optJSONObject(TokenConfigStore.decodeXorString("")).optInt(ServerConfig.decodeString(""))));
            // The lone map goes under one fixed key, so getDefaultRegion returns that key, and
            // region getters find it only when RegionManager reports the same key.
            regionData.put(TokenConfigStore.decodeXorString(""), defaultMap);
        }

        encodedMessage = encodeBase64(root.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString("")));
        encodedTitle = encodeBase64(root.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString("")));
        encodedNote = encodeBase64(root.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString("")));
        encodedUrl = encodeBase64(root.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString("")));
        // The four check flags and pinning default to true when their key is absent, so a config
        // that omits them keeps those checks on; optionEpsilonEnabled defaults to false.
        emulatorCheckEnabled = root.optJSONObject(ServerConfig.decodeString("")).optBoolean(TokenConfigStore.decodeXorString(""),true);
        rootCheckEnabled = root.optJSONObject(ServerConfig.decodeString("")).optBoolean(TokenConfigStore.decodeXorString(""),true);
        debuggerCheckEnabled = root.optJSONObject(ServerConfig.decodeString("")).optBoolean(TokenConfigStore.decodeXorString(""),true);
        signatureCheckEnabled = root.optJSONObject(ServerConfig.decodeString("")).optBoolean(TokenConfigStore.decodeXorString(""),true);
        pinningEnabled = root.optJSONObject(ServerConfig.decodeString("")).optBoolean(TokenConfigStore.decodeXorString(""),true);
        optionEpsilonEnabled = root.optJSONObject(ServerConfig.decodeString("")).optBoolean(TokenConfigStore.decodeXorString(""),false);
        // False when the first looked-up object is absent; otherwise the boolean from the object
        // looked up next, false if that key is missing.
        guardedOptionEnabled = root.optJSONObject(ServerConfig.decodeString("")) != null ? root.optJSONObject(TokenConfigStore.decodeXorString("")).optBoolean(ServerConfig.decodeString("")):false;
    }

    private void parseRegions(JSONObject root) {
        try {
            // Assigned before the loop, so a failure midway leaves the regions parsed so far, in
            // config order.
            regionData = new LinkedHashMap<>();
            Enumeration<String> keys = root.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                JSONObject regionJson = root.getJSONObject(key);
                HashMap<String, String> regionMap = new HashMap<>();
                regionMap.put(TokenConfigStore.decodeXorString(""), encodeBase64(regionJson.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString(""))));
                regionMap.put(ServerConfig.decodeString(""), encodeBase64(regionJson.optJSONObject(TokenConfigStore.decodeXorString("")).optString(ServerConfig.decodeString(""))));
                regionMap.put(TokenConfigStore.decodeXorString(""), encodeBase64(regionJson.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString(""))));
                regionMap.put(ServerConfig.decodeString(""), encodeBase64(regionJson.optJSONObject(TokenConfigStore.decodeXorString("")).optString(ServerConfig.decodeString(""))));
                regionMap.put(TokenConfigStore.decodeXorString(""), encodeBase64(regionJson.optJSONObject(ServerConfig.decodeString("")).optString(TokenConfigStore.decodeXorString(""))));
                // Each region must carry every sub-object read here; a missing one makes the
                // chained call throw and ends parsing at that region.
                regionMap.put(ServerConfig.decodeString(""), encodeBase64(regionJson.optJSONObject(TokenConfigStore.decodeXorString("")).optJSONArray(ServerConfig.decodeString("")).toString()));
                regionMap.put(TokenConfigStore.decodeXorString(""), encodeBase64(regionJson.optString(ServerConfig.decodeString(""), TokenConfigStore.decodeXorString(""))));
                regionMap.put(ServerConfig.decodeString(""), encodeBase64("" + regionJson.optJSONObject(TokenConfigStore.decodeXorString("")).optInt(ServerConfig.decodeString(""))));
                regionMap.put(TokenConfigStore.decodeXorString(""), encodeBase64("" + regionJson.optJSONObject(ServerConfig.decodeString("")).optInt(TokenConfigStore.decodeXorString(""))));
                regionData.put(key, regionMap);
            }
        } catch (Exception e) {
            // Failures go to Utils.handleException instead of propagating, so parseRoot goes on to
            // read the shared flags.
            Utils.handleException(this.context, e);
        }
    }

    /**
     * These getters decode on each call and need load to have set their field.
     */
    public String getPayload() { return decodeBase64(payload); }
    public String getMessage() { return decodeBase64(encodedMessage); }
    public String getTitle() { return decodeBase64(encodedTitle); }
    public String getNote() { return decodeBase64(encodedNote); }
    public String getUrl() { return decodeBase64(encodedUrl); }

    /**
     * The current region must have an entry in regionData; otherwise get returns null and the
     * chained lookup throws NullPointerException.
     */
    public String getRegionPrimaryValue() {
        String region = RegionManager.getCurrentRegion(context);
        return decodeBase64(regionData.get(region).get(ServerConfig.decodeString("")));
    }

    /** The policy's single region, or its first; null while no policy is loaded. */
    public String getDefaultRegion() {
        return regionData == null || regionData.isEmpty() ? null : regionData.keySet().iterator().next();
    }

    /**
     * Builds a new map from each region key to one decoded setting; being a HashMap, it does not
     * keep the config's region order.
     */
    public HashMap<String, String> getCertificateNames() {
        HashMap<String, String> root = new HashMap<>();
        for (Map.Entry<String, HashMap<String, String>> entry : regionData.entrySet()) {
            String val = regionData.get(entry.getKey() + "").get(ServerConfig.decodeString(""));
            root.put(entry.getKey() + "", decodeBase64(val));
        }
        return root;
    }

    public int getRegionIntA() {
        String region = RegionManager.getCurrentRegion(context);
        // Throws NumberFormatException if the decoded text is not a decimal integer.
        return Integer.parseInt(decodeBase64(regionData.get(region).get(TokenConfigStore.decodeXorString(""))));
    }

    public String getRegionSecondaryValue() {
        String region = RegionManager.getCurrentRegion(context);
        return decodeBase64(regionData.get(region).get(TokenConfigStore.decodeXorString("")));
    }

    public HashMap<String, String> getKeyStoreNames() {
        HashMap<String, String> root = new HashMap<>();
        for (Map.Entry<String, HashMap<String, String>> entry : regionData.entrySet()) {
            String val = regionData.get(entry.getKey() + "").get(TokenConfigStore.decodeXorString(""));
            root.put(entry.getKey() + "", decodeBase64(val));
        }
        return root;
    }

    public String getRegionTertiaryValue() {
        String region = RegionManager.getCurrentRegion(context);
        return decodeBase64(regionData.get(region).get(ServerConfig.decodeString("")));
    }

    public HashMap<String, String> getKeyStorePasswords() {
        HashMap<String, String> root = new HashMap<>();
        for (Map.Entry<String, HashMap<String, String>> entry : regionData.entrySet()) {
            String val = regionData.get(entry.getKey() + "").get(ServerConfig.decodeString(""));
            root.put(entry.getKey() + "", decodeBase64(val));
        }
        return root;
    }

    public int getRegionIntB() {
        String region = RegionManager.getCurrentRegion(context);
        return Integer.parseInt(decodeBase64(regionData.get(region).get(ServerConfig.decodeString(""))));
    }

    public JSONArray getRegionArray() {
        try {
            String region = RegionManager.getCurrentRegion(context);
            // Text that is not a valid JSON array yields an empty array, which makes
            // PinnedTrustManager reject every chain while pinning is on.
            return new JSONArray(decodeBase64(regionData.get(region).get(TokenConfigStore.decodeXorString(""))));
        } catch (JSONException e) {}
        return new JSONArray();
    }

    /**
     * Both directions use the platform default charset, so encode and decode round-trip the same
     * text.
     */
    private String encodeBase64(String data) {
        return new String(Base64.encode(data.getBytes()));
    }

    private String decodeBase64(String data) {
        return new String(Base64.decode(data));
    }

    public boolean isLoaded() { return loaded; }
    public boolean isEmulatorCheckEnabled() {
        return emulatorCheckEnabled;
    }
    public boolean isRootCheckEnabled() {
        return rootCheckEnabled;
    }
    public boolean isSignatureCheckEnabled() {
        return signatureCheckEnabled;
    }
    public boolean isDebuggerCheckEnabled() {
        return debuggerCheckEnabled;
    }
    public boolean isOptionEpsilonEnabled() { return optionEpsilonEnabled; }
    public boolean isSingleRegionOption() { return singleRegionOption; }
    public boolean isPinningEnabled() { return pinningEnabled; }
    public boolean isGuardedOptionEnabled() { return guardedOptionEnabled; }

    /**
     * Returns the shared enumeration itself, so keys one caller consumes are gone for the next; it
     * stays null unless a multi-region config was loaded.
     */
    public Enumeration<String> getKeys() { return keys; }
}
