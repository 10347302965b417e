/*
 * Keeps per-session values in one lazily created instance for the whole process, which
 * TokenConfigStore reaches through getInstance and forwards its session accessors to. Token and
 * session data are held as byte arrays and turned back into new String objects on every read,
 * using the platform default charset in both directions. reset returns every field to its starting
 * value (null, false or zero) without replacing the instance, so references held elsewhere stay
 * valid.
 */
package com.rendato.product.mobile.utils;

public class SessionState {

    /**
     * Created by the first getInstance call and never reassigned afterwards.
     */
    private static SessionState instance = null;

    private byte[] token = null;
    private byte[] sessionData = null;
    private boolean active = false;
    private int attemptCount = 0;
    private int timeout = 0;
    private int status = 0;
    private int maxPinTries = 0;
    private int sequence = 0;
    private int sessionTimeout = 0;

    private SessionState() {
    }

    public void reset() {
        this.sessionData = null;
        this.token = null;
        this.maxPinTries = 0;
        this.active = false;
        this.attemptCount = 0;
        this.timeout = 0;
        this.status = 0;
        this.sequence = 0;
        this.sessionTimeout = 0;
    }

    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    public int getMaxPinTries() {
        return maxPinTries;
    }

    public void setMaxPinTries(int maxPinTries) {
        this.maxPinTries = maxPinTries;
    }

    public String getToken() {
        // A null token comes back as null, not as an empty string. Otherwise the bytes are decoded
        // with the default charset, matching getBytes in setToken.
        return token == null ? null : new String(token);
    }

    public void setToken(String token) {
        this.token = token == null ? null : token.getBytes();
    }

    public String getSessionData() {
        return sessionData == null ? null : new String(sessionData);
    }

    /**
     * The argument is stored in sessionData. Passing null clears it, and getSessionData then
     * returns null.
     */
    public void setSessionData(String sessionSecKey) {
        this.sessionData = sessionSecKey == null ? null : sessionSecKey.getBytes();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    // Walks backwards from the last character, alternating between two XOR keys.
    public static String decodeXorString(Object input) {
        // Uses the same backward walk as RootDetector's helper with a different first key, so a
        // one-character input is XORed only with that first key. An argument that is not a String
        // fails the cast with ClassCastException, and null fails at length().
        String xorStr = (String) input;
        char[] xorChar = new char[xorStr.length()];
        for (int xor = xorStr.length()-1; xor >= 0; xor--) {
            xorChar[xor] = (char) (xorStr.charAt(xor) ^ 0x20);
            xor--;
            if(xor<0){break;}
            xorChar[xor] = (char) (xorStr.charAt(xor) ^ 0x77);
        }
        return new String(xorChar);
    }
}
