/*
 * Builds the SDK's Java command objects and registers each with ZDD under a fixed numeric function
 * id. Commands that belong together share one helper built from the same Context. Five commands
 * share a DeviceInfo, three a PackageFlagChecker, two an EncryptionStateChecker, three a
 * WifiCommandHelper and two an HttpModule. The DNS, platform-name and batch commands each get
 * their own holder. Each call to init builds new helpers and registers all eighteen commands
 * again.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zdd.ZDD;

/**
 * Registers the Java commands that the rules engine calls, each under its function id.
 */
public class SdkInitializer {

    public static void init(Context context) {
        // A single DeviceInfo serves ids 1 to 5, so those commands see the same device data.
        DeviceInfo deviceInfo = new DeviceInfo(context);
        // The numbers 1 to 18 are the ids by which the rules engine calls these commands; changing
        // one changes which command a call reaches.
        ZDD.registerFunction(1, new DeviceInfoFunction(deviceInfo));
        ZDD.registerFunction(2, new MemoryInfoFunction(deviceInfo));
        ZDD.registerFunction(3, new ClassLoaderFunction(deviceInfo));
        ZDD.registerFunction(4, new ReflectiveCallCommand(deviceInfo));
        ZDD.registerFunction(5, new GlobalSettingCommand(deviceInfo));
        PackageFlagChecker packageFlagChecker = new PackageFlagChecker(context);
        ZDD.registerFunction(6, new InstalledAppsTask(packageFlagChecker));
        ZDD.registerFunction(7, new InstalledPackagesFunction(packageFlagChecker));
        ZDD.registerFunction(8, new PackageNameFunction(packageFlagChecker));
        EncryptionStateChecker encryptionStateChecker = new EncryptionStateChecker(context);
        ZDD.registerFunction(9, new UnencryptedCheckCommand(encryptionStateChecker));
        ZDD.registerFunction(10, new SymlinkCheckCommand(encryptionStateChecker));
        // Ids 11 to 13 share this helper, so scans and connects run through one Context.
        WifiCommandHelper wifiHelper = new WifiCommandHelper(context);
        ZDD.registerFunction(11, new WifiScanCommand(wifiHelper));
        ZDD.registerFunction(12, new WifiConnectedCommand(wifiHelper));
        ZDD.registerFunction(13, new HelperForwardCommand(wifiHelper));
        ZDD.registerFunction(14, new DnsServersCommand(new NetworkContextHolder(context)));
        ZDD.registerFunction(15, new PlatformNameCommand(new PlatformInfoProvider(context)));
        ZDD.registerFunction(16, new BatchExecutor(new ArgParser(context)));
        HttpModule httpModule = new HttpModule(context);
        ZDD.registerFunction(17, new HttpGetCommand(httpModule));
        ZDD.registerFunction(18, new HttpRequestCommand(httpModule));
    }
}
