/*
 * Stores the parsed token configurations and device identity values in a lazily created singleton,
 * and passes every session-level value through to SessionState so the two stay in step.
 * loadConfigurations parses a JSON array of configuration objects, each holding a nested array of
 * field objects, into TokenConfiguration and TokenField instances. The JSON keys come from
 * decoding helpers in ReciterHandler and RootDetector. Identity strings and the raw configuration
 * are kept Base64-encoded in memory and decoded again on each read. reset also calls
 * SessionState.reset, so one call restores both classes to their starting values.
 */
package com.rendato.product.mobile.utils;

import com.rendato.product.mobileServer.configs.TokenConfiguration;
import com.rendato.product.mobileServer.configs.TokenField;
import com.rendato.product.primemobile.nfc.util.ReciterHandler;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

public class TokenConfigStore {

    private static TokenConfigStore instance;

    /**
     * Stays null until a parse succeeds, and a failed parse leaves the previous array in place.
     */
    private TokenConfiguration[] tokenConfigurations = null;
    /**
     * Base64 of the raw input, assigned before parsing so it is kept even when the JSON is
     * invalid.
     */
    private byte[] configData = null;
    private byte[] sessionId = null;
    private byte[] deviceId = null;
    private byte[] appKey = null;
    private byte[] signature = null;
    private byte[] certificate = null;
    private int pinFailures = -1;
    private long timestamp = 0L;
    private int selectedIndex = -1;

    private TokenConfigStore() {
        // Creates the SessionState instance up front so the forwarded accessors below always find
        // it.
        SessionState.getInstance();
    }

    public void reset() {
        this.tokenConfigurations = null;
        this.configData = null;
        this.sessionId = null;
        // Session values live in SessionState, so they are cleared through its reset rather than
        // here.
        SessionState.getInstance().reset();
        this.deviceId = null;
        this.appKey = null;
        this.signature = null;
        this.pinFailures = -1;
        this.timestamp = 0L;
        this.selectedIndex = -1;
    }

    public void loadConfigurations(byte[] configBytes) {
        this.configData = Base64.encode(configBytes);
        try {
            // The bytes are read with the default charset and must form a JSON array of objects.
            JSONArray configArray = new JSONArray(new String(configBytes));

            // Filled in a local array and assigned only after every entry parses, so a missing key
            // or a wrong type leaves tokenConfigurations unchanged.
            TokenConfiguration[] configurations = new TokenConfiguration[configArray.length()];

            for (int i = 0; i < configArray.length(); i++) {
                JSONObject tokenConfig = configArray.getJSONObject(i);
                // Each configuration object must supply the values read into configId, configName
                // and configType plus a nested array. getString, getInt and getJSONArray throw
                // JSONException when a key is missing or has the wrong type, and the catch below
                // absorbs it.
                String configId = tokenConfig.getString(ReciterHandler.decodeString(""));
                String configName = tokenConfig.getString(RootDetector.decodeXorString(""));
                int configType = tokenConfig.getInt(ReciterHandler.decodeString(""));

                JSONArray fieldsArray = tokenConfig.getJSONArray(RootDetector.decodeXorString(""));

                TokenField[] tokenFields = new TokenField[fieldsArray.length()];

                // Each field object supplies one string and three ints, passed to TokenField in
                // that order.
                for (int j = 0; j < fieldsArray.length(); j++) {
                    JSONObject field = fieldsArray.getJSONObject(j);
                    String fieldName = field.getString(ReciterHandler.decodeString(""));
                    int fieldLength = field.getInt(RootDetector.decodeXorString(""));
                    int fieldType = field.getInt(ReciterHandler.decodeString(""));
                    int fieldMethod = field.getInt(RootDetector.decodeXorString(""));
                    tokenFields[j] = new TokenField(fieldName, fieldLength, fieldType, fieldMethod);
                }
                configurations[i] = new TokenConfiguration(configId, configName, tokenFields, configType);
            }
            this.tokenConfigurations = configurations;


        } catch (Exception e) {
            // The error is only printed. A caller sees the failure only because
            // getTokenConfigurations still returns its earlier value, which is null on the first
            // load.
            e.printStackTrace();


        }
    }

    public TokenConfiguration[] getTokenConfigurations() {
        // Returns the internal array itself, so a caller that changes its elements changes what
        // this store holds.
        return this.tokenConfigurations;
    }

    public static TokenConfigStore getInstance() {
        if (instance == null) {
            instance = new TokenConfigStore();
        }
        return instance;
    }

    /**
     * From here to setSequence each accessor forwards to SessionState, so a value set through
     * either class is visible through the other.
     */
    public int getMaxPinTries() {
        return SessionState.getInstance().getMaxPinTries();
    }

    public void setMaxPinTries(int maxPinTries) {
        SessionState.getInstance().setMaxPinTries(maxPinTries);
    }

    public String getToken() {
        return SessionState.getInstance().getToken();
    }

    public void setToken(String token) {
        SessionState.getInstance().setToken(token);
    }

    public boolean isActive() {
        return SessionState.getInstance().isActive();
    }

    public void setActive(boolean active) {
        SessionState.getInstance().setActive(active);
    }

    public int getAttemptCount() {
        return SessionState.getInstance().getAttemptCount();
    }

    public void setAttemptCount(int attemptCount) {
        SessionState.getInstance().setAttemptCount(attemptCount);
    }

    public int getTimeout() {
        return SessionState.getInstance().getTimeout();
    }

    public void setTimeout(int timeout) {
        SessionState.getInstance().setTimeout(timeout);
    }

    public int getStatus() {
        return SessionState.getInstance().getStatus();
    }

    public void setStatus(int status) {
        SessionState.getInstance().setStatus(status);
    }

    public int getSessionTimeout() {
        return SessionState.getInstance().getSessionTimeout();
    }

    public void setSessionTimeout(int sessionTimeout) {
        SessionState.getInstance().setSessionTimeout(sessionTimeout);
    }

    public String getSessionData() {
        return SessionState.getInstance().getSessionData();
    }

    public void setSessionData(String sessionSecKey) {
        SessionState.getInstance().setSessionData(sessionSecKey);
    }

    public int getSequence() {
        return SessionState.getInstance().getSequence();
    }

    public void setSequence(int sequence) {
        SessionState.getInstance().setSequence(sequence);
    }

    public byte[] getConfigData() {
        // Decodes the stored copy on each call, so every caller gets a fresh array holding the
        // bytes last passed to loadConfigurations.
        return Base64.decode(this.configData);
    }

    public String getSessionId() {
        // Null stays null. Otherwise the stored Base64 is decoded and read with the default
        // charset: for "ab", setSessionId stores the bytes of "YWI=" and this returns "ab".
        return this.sessionId == null ? null : new String(Base64.decode(this.sessionId));
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? null : Base64.encode(sessionId.getBytes());
    }

    public String getDeviceId() {
        return this.deviceId == null ? null : new String(Base64.decode(this.deviceId));
    }

    public void setDeviceId(String deviceId) {
        // Follows the same scheme as sessionId, encoding on write and decoding on read, as do
        // appKey and signature below.
        this.deviceId = deviceId == null ? null : Base64.encode(deviceId.getBytes());
    }

    public String getAppKey() {
        return this.appKey == null ? null : new String(Base64.decode(this.appKey));
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey == null ? null : Base64.encode(appKey.getBytes());
    }

    public String getSignature() {
        return this.signature == null ? null : new String(Base64.decode(this.signature));
    }

    public void setSignature(String signature) {
        this.signature = signature == null ? null : Base64.encode(signature.getBytes());
    }

    public int getPinFailures() {
        // Returns -1 until a value is set, and again after reset.
        return this.pinFailures;
    }

    public void setPinFailures(int pinFailures) {
        this.pinFailures = pinFailures;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getCertificate() {
        // Stored and returned as the caller's own array with no encoding, unlike the string
        // identity values.
        return this.certificate;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Delegates to this class's own decodeXorString, not to RootDetector's.
     */
    public static String decodeString(Object x) { return decodeXorString(x); }

    // Walks backwards from the last character, alternating between two XOR keys.
    public static String decodeXorString(Object input) {
        // Uses this class's own key pair, so for the same input it gives a different result than
        // the helpers in RootDetector and SessionState.
        String xorStr = (String) input;
        char[] xorChar = new char[xorStr.length()];
        for (int xor = xorStr.length()-1; xor >= 0; xor--) {
            xorChar[xor] = (char) (xorStr.charAt(xor) ^ 0x6b);
            xor--;
            if(xor<0){break;}
            xorChar[xor] = (char) (xorStr.charAt(xor) ^ 0x15);
        }
        return new String(xorChar);
    }
}
