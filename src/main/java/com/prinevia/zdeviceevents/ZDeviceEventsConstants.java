/*
 * Collects the event-name strings that code passes to submit and listen on the event bus. Two
 * spellings appear: upper-case values identical to their field names, and dotted lower-case values
 * grouped by their second segment, such as app, threat, wifi or rules. Only the value, never the
 * field name, is what the bus receives.
 */
package com.prinevia.zdeviceevents;

/**
 * Event names used with ZDeviceEvents.
 */
public class ZDeviceEventsConstants {

    /**
     * Its value equals the field name, as with every name in this upper-case style.
     */
    public static final String EVENT_UPDATE_RUNNING_STATE = "EVENT_UPDATE_RUNNING_STATE";

    public static final String EVENT_UPDATE_NATIVE_STATE = "EVENT_UPDATE_NATIVE_STATE";

    public static final String EVENT_FILE_DOWNLOADED = "EVENT_FILE_DOWNLOADED";

    public static final String EVENT_CHECK_VULNERABILITIES = "EVENT_CHECK_VULNERABILITIES";

    public static final String EVENT_UPDATE_LAST_KNOWN_LOCATION = "EVENT_UPDATE_LAST_KNOWN_LOCATION";

    /**
     * Unlike the upper-case group, this value is a dotted lower-case string, so searching for the
     * field's upper-case spelling will not find it.
     */
    public static final String EVENT_GET_DEVICE_PERMISSIONS = "com.prinevia.get_device_permissions";
    /**
     * Carries no EVENT_ prefix although it sits among event names; its value uses the dotted
     * permissions segment.
     */
    public static final String PERMISSION_GRANTED = "com.prinevia.permissions.granted";
    /**
     * Its value ends in upper-case EAV, unlike the otherwise lower-case dotted values.
     */
    public static final String EVENT_SEND_EAV_UPDATE = "com.prinevia.send_device_EAV";

    public static final String EVENT_REPORT_ATTACK = "EVENT_REPORT_ATTACK";
    public static final String EVENT_GET_WIFI_IP_ADDRESS = "EVENT_GET_WIFI_IP_ADDRESS";
    public static final String EVENT_GET_VERSION_DATA = "EVENT_GET_VERSION_DATA";
    public static final String EVENT_ENABLE_DEVICE_ADMIN = "EVENT_ENABLE_DEVICE_ADMIN";
    public static final String EVENT_GET_BASE_STATION = "EVENT_GET_BASE_STATION";
    public static final String EVENT_GET_PHONE_NUMBER = "EVENT_GET_PHONE_NUMBER";
    public static final String EVENT_GET_JAILBROKEN_STATUS = "EVENT_GET_JAILBROKEN_STATUS";
    public static final String EVENT_LIST_INSTALLED_APPS = "EVENT_LIST_INSTALLED_APPS";
    public static final String EVENT_GET_APPLICATION_DETAILS = "EVENT_GET_APPLICATION_DETAILS";
    public static final String EVENT_SET_PUBLIC_KEY_HASHES = "EVENT_SET_PUBLIC_KEY_HASHES";
    public static final String EVENT_NOTIFY_PHISHING_UPDATED = "EVENT_NOTIFY_PHISHING_UPDATED";
    public static final String EVENT_LIST_ACCESSPOINTS = "EVENT_LIST_ACCESSPOINTS";
    public static final String EVENT_GET_ACCESS_POINT = "EVENT_GET_ACCESS_POINT";
    public static final String EVENT_NEW_COMMUNICATION_CHANNEL = "EVENT_NEW_COMMUNICATION_CHANNEL";
    public static final String EVENT_GET_RUNNING_SERVICES = "EVENT_GET_RUNNING_SERVICES";
    public static final String EVENT_GET_PROXY_SETTINGS = "EVENT_GET_PROXY_SETTINGS";
    public static final String EVENT_GET_APPLICATION_INFORMATION = "EVENT_GET_APPLICATION_INFORMATION";
    public static final String EVENT_SEND_MITIGATE_THREAT = "EVENT_SEND_MITIGATE_THREAT";
    public static final String EVENT_UPDATE_CLOUD_URLS = "EVENT_UPDATE_CLOUD_URLS";
    public static final String EVENT_CONTENT_PROVIDER_SETTINGS = "EVENT_CONTENT_PROVIDER_SETTINGS";

    /**
     * Field names here carry no EVENT_ prefix. The APK_FILE_ values share the app segment with
     * install and uninstall.
     */
    public static final String APP_INSTALLED = "com.prinevia.app.installed";
    public static final String APP_UNINSTALLED = "com.prinevia.app.uninstalled";
    public static final String THREAT_NEW = "com.prinevia.threat.new";
    public static final String THREAT_MITIGATED = "com.prinevia.threat.mitigated";
    public static final String APK_FILE_DOWNLOADED = "com.prinevia.app.apk_file_downloaded";
    public static final String APK_FILE_DELETED = "com.prinevia.app.apk_file_deleted";
    public static final String WIFI_DISCONNECTED = "com.prinevia.wifi.disconnected";
    public static final String WIFI_CONNECTING = "com.prinevia.wifi.connecting";
    public static final String WIFI_CONNECTED = "com.prinevia.wifi.connected";
    /**
     * Its value sits in the wifi segment although the field name has no WIFI_ prefix.
     */
    public static final String PROXY_CHANGED = "com.prinevia.wifi.proxy_changed";
    public static final String RULES_UPDATED = "com.prinevia.rules.updated";
    /**
     * Its value sits in the rules segment beside RULES_UPDATED, not with the threat values.
     */
    public static final String RUN_THREAT_CHECKS = "com.prinevia.rules.run_threat_checks";
    public static final String VPN_CONFIG_UPDATED = "com.prinevia.vpn.updated";
    public static final String TRM_UPDATED = "com.prinevia.trm.updated";

}
