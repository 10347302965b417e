package com.prinevia.policies;

/**
 * Indicates which data points are collected, stored as a string of bits: 0 - disabled and 1 - enabled.
 * Bit 0 is the last character of the string.
 */
public class Collectables {

    /**
     * The raw bit string
     */
    public final String rawValue;

    /**
     * The length of the raw value
     */
    public final int length;

    /**
     * Whether the location is collected
     */
    public final Boolean hasLocation;

    /**
     * Constructor which accepts the raw bit string and the location flag.
     */
    public Collectables(String rawValue, Boolean hasLocation) {
        this.rawValue = rawValue;
        // A null rawValue throws NullPointerException here. The length is cached, and both fields
        // are final, so the cached length always matches rawValue.
        this.length = rawValue.length();
        // May be null, and isSetHasLocation then throws NullPointerException when unboxing it.
        this.hasLocation = hasLocation;
    }

    /**
     * Checks to see if a bit is set
     * @param pos The index of the bit, counted from the last character (starting with 0)
     * @return If the bit is 1, returns true, otherwise false
     */
    public boolean isBitSet(int pos) {
        // Bit pos maps to index length - pos - 1, so bit 0 is the last character. For "0110", pos
        // 0 reads index 3 ('0') and pos 1 reads index 2 ('1'). pos must be in 0..length-1, or
        // charAt throws StringIndexOutOfBoundsException. Any character other than '1' counts as
        // unset.
        return rawValue.charAt(length - pos - 1) == '1';
    }

    /**
     * Gets Is device collected.  True if any of these bits is set:
     *
     * <ul>
     *     <li>Operating System</li>
     *     <li>Model</li>
     *     <li>IP Address</li>
     *     <li>MAC Address</li>
     *     <li>IMEI</li>
     *     <li>Device</li>
     * </ul>
     *
     * @return True if enabled
     */
    public boolean isDeviceCollected() {
        // This short-circuits at the first set flag, so later bits are read only when earlier ones
        // are clear. Reaching the IMEI check reads bit 27, which needs a rawValue of at least 28
        // characters.
        return isSetOperatingSystem() || isSetModel() || isSetIpAddress() || isSetMacAddress() || isSetImei() || isSetDevice();
    }

    /**
     * Gets Is network collected.  True if any of these bits is set:
     *
     * <ul>
     *     <li>SSID</li>
     *     <li>BSSID</li>
     *     <li>Network</li>
     * </ul>
     *
     * @return True if enabled
     */
    public boolean isNetworkCollected() {
        return isSetSsid() || isSetBssid() || isSetNetwork();
    }

    /**
     * Gets Collect the list of installed applications
     *
     * @return True if the list of installed applications is collected
     */
    public boolean isSetAppsInstalled() {
        return isBitSet(3);
    }

    /**
     * Gets Collect the BSSID of a device's Wi-Fi network.
     *
     * @return True if the BSSID is collected
     */
    public boolean isSetBssid() {
        return isBitSet(17);
    }

    /**
     * Gets Collect the carrier information of a device
     *
     * @return True if the carrier information is collected
     */
    public boolean isSetCarrierInformation() {
        return isBitSet(2);
    }

    /**
     * Gets Collect information about the device
     *
     * @return True if device information is collected
     */
    public boolean isSetDevice() {
        return isBitSet(0);
    }

    /**
     * Gets Collect the location of a device.
     *
     * @return True if the location is collected
     */
    public boolean isSetHasLocation() {
        // Unboxes the Boolean, so a null hasLocation throws NullPointerException.
        return hasLocation;
    }

    /**
     * Gets Collect the International Mobile Equipment Identity (IMEI) number of a device.
     *
     * @return True if the IMEI is collected
     */
    public boolean isSetImei() {
        // This is the highest bit any getter reads. A rawValue shorter than 28 characters throws
        // here.
        return isBitSet(27);
    }

    /**
     * Gets Collect an IP Address
     *
     * @return True if the IP Address is collected
     */
    public boolean isSetIpAddress() {
        return isBitSet(14);
    }

    /**
     * Gets Collect the Media Access Control (MAC) Address of the device.
     *
     * @return True if the MAC Address is collected
     */
    public boolean isSetMacAddress() {
        return isBitSet(15);
    }

    /**
     * Gets Collect the model of a device
     *
     * @return True if the model is collected
     */
    public boolean isSetModel() {
        return isBitSet(13);
    }

    /**
     * Gets Collect Network
     *
     * @return True if the network is collected
     */
    public boolean isSetNetwork() {
        return isBitSet(1);
    }

    /**
     * Gets Collect data about the operating system
     *
     * @return True if data about the operating system is collected.
     */
    public boolean isSetOperatingSystem() {
        return isBitSet(12);
    }

    /**
     * Gets Collect the Site Insight URLs
     *
     * @return True if the Site Insight URLs are collected
     */
    public boolean isSetSiteInsightUrls() {
        return isBitSet(26);
    }

    /**
     * Gets Collect the Service Set Identifier (SSID) of a device's Wi-Fi network.
     *
     * @return True if the SSID is collected
     */
    public boolean isSetSsid() {
        return isBitSet(16);
    }

    /**
     * Display the object in readable form.
     */
    @Override public String toString() {
        // Every listed flag is evaluated unconditionally, including IMEI at bit 27. This throws on
        // a rawValue shorter than 28 characters.
        return
                "Raw Value: " + rawValue + "\n" +
                        "Carrier Information: " + isSetCarrierInformation() + "\n" +
                        "Operating System: " + isSetOperatingSystem() + "\n" +
                        "Model: " + isSetModel() + "\n" +
                        "IP Address: " + isSetIpAddress() + "\n" +
                        "IMEI " + isSetImei() + "\n" +
                        "SSID " + isSetSsid() + "\n" +
                        "BSSID " + isSetBssid() + "\n" +
                        "Site Insight URLS: " + isSetSiteInsightUrls() + "\n" +
                        "Network: " + isSetNetwork() + "\n" +
                        "Device: " + isSetDevice();
    }
}
