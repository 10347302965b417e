/*
 * Serializable holder for one server entry: a name, a value, a URL and an untyped data object,
 * each with a getter and setter. A public static field, current, holds one shared entry for the
 * whole process, and any code can replace it. Static character decoders sit alongside it.
 */
package com.rendato.product.primemobile.common.utils;

import java.io.Serializable;

public class ServerConfig
implements Serializable {
    /**
     * Typed as Object, so serializing an instance succeeds only if data is null or itself
     * Serializable; anything else throws NotSerializableException.
     */
    private Object data;
    private String value;
    private String url;
    private String name;
    /**
     * Static fields are not part of Java serialization, so current is neither written with an
     * instance nor restored from one.
     */
    public static ServerConfig current;

    public void setData(Object data) {
        this.data = data;
    }

    public String getUrl() {
        return this.url;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ServerConfig(String name, String value, String url, Object data) {
        this.name = name;
        this.value = value;
        this.url = url;
        this.data = data;
    }

    /**
     * Leaves all four fields null until the setters are called.
     */
    public ServerConfig() {
    }

    public String getName() {
        return this.name;
    }

    public Object getData() {
        return this.data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return this.value;
    }

    public static String decodeString(Object x) { return xorDecode(x); }

    // Decodes a string obfuscated with an alternating two-key XOR, working from the end.
    public static String xorDecode(Object encoded) {
        String text = (String)encoded;
        int length = text.length();
        char[] chars = new char[length];
        int i = length - 1;
        // Pairwise walk from the end, with 0x31 for the higher index of each pair and 0x60 for the
        // lower one. For length 2, index 1 uses 0x31 and index 0 uses 0x60.
        while (i >= 0) {
            int j = i - 1;
            chars[i] = (char)(text.charAt(i) ^ 0x31);
            if (j < 0) {
                break;
            }
            i = j - 1;
            chars[j] = (char)(text.charAt(j) ^ 0x60);
        }
        return new String(chars);
    }
}
