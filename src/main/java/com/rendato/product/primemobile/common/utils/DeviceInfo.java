/*
 * Gathers facts about the device: screen density bucket, screen width and height, total memory,
 * and CPU details read from system files. getInstance runs these static probes once and caches the
 * results in a single shared instance. fillInfo copies the cached values into a caller's JSON
 * object, and on every call it also recomputes the OS release, a readable device name and an
 * identifier read from system settings. Keys, file paths, settings names and service names all
 * come from decode calls in other classes.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.rendato.product.primemobile.common.PermissionHelper;
import com.rendato.product.security.SslSocketManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class DeviceInfo {
    private String model;
    private String uniqueId;
    private Context context;
    private String sdkVersion;
    private static DeviceInfo instance;
    private String androidVersion;
    private JSONObject extras;

    private DeviceInfo(Context context, String uniqueId, String model, String androidVersion, String sdkVersion, JSONObject extras) {
        this.context = context;
        this.uniqueId = uniqueId;
        this.model = model;
        this.androidVersion = androidVersion;
        this.sdkVersion = sdkVersion;
        this.extras = extras;
    }

    /**
     * Returns whole megabytes, or -1 if the fallback file cannot be read.
     */
    public static long getTotalMemoryMb(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(PermissionHelper.decodeString(""));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // On API 16 and later totalMem is in bytes, and dividing by 1048576 (2^20) gives
            // megabytes; 3221225472 bytes gives 3072.
            return memoryInfo.totalMem / 1048576L;
        }
        // On older versions the first line of a file is split, and its second field is read as
        // kilobytes.
        String path = SslSocketManager.xorDecode("");
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            String[] fields = line.split(PermissionHelper.decodeString(""));
            for (String field : fields) {
            }
            // Multiplying by the long 1024L makes the product a long before the division. A field
            // of 2048000 gives 2097152000 bytes, which is 2000 MB. A field that is not a number
            // throws NumberFormatException, which the IOException handler does not catch.
            long totalBytes = Integer.valueOf(fields[1]) * 1024L;
            bufferedReader.close();
            return totalBytes / 1048576L;
        }
        catch (IOException e) {
            return -1L;
        }
    }

    /**
     * The file's lines are joined and parsed as one integer, then divided by 10^6 and rounded up
     * to two decimals. For example 45123456 becomes 45.123456 and then 45.13. A missing file or
     * unparsable content leaves 0.0, and the result is that number with a decoded suffix appended.
     */
    public static String getCpuTemperature() {
        double temperature = 0.0;
        StringBuffer stringBuffer = new StringBuffer();
        File file = new File(SslSocketManager.xorDecode(""));
        if (file.exists()) {
            try {
                String line;
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                bufferedReader.close();
                line = stringBuffer.toString();
                BigDecimal bigDecimal = new BigDecimal(Integer.parseInt(line) / Math.pow(10.0, 6.0));
                temperature = bigDecimal.setScale(2, BigDecimal.ROUND_UP).doubleValue();
            }
            catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return temperature + PermissionHelper.decodeString("");
    }

    /**
     * Counts the lines of a file that split into exactly two fields whose trimmed first field
     * equals a decoded key. The count is 0 when the file is missing, and a read error keeps
     * whatever was counted so far.
     */
    public static int getCpuCoreCount() {
        int count = 0;
        File file = new File(PermissionHelper.decodeString(""));
        if (file.exists()) {
            try {
                String line;
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                while ((line = bufferedReader.readLine()) != null) {
                    String[] fields = line.split(SslSocketManager.xorDecode(""));
                    if (fields.length != 2 || !PermissionHelper.decodeString("").equals(fields[0].trim())) continue;
                    ++count;
                }
                bufferedReader.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // Each probe runs only on this first call; later calls return the cached values even
            // if the screen or memory state has changed.
            String string = DeviceInfo.getDensityBucket(context);
            JSONObject screenSize = DeviceInfo.getScreenSize(context);
            String string2 = screenSize.optString(SslSocketManager.xorDecode(""));
            String string3 = screenSize.optString(PermissionHelper.decodeString(""));
            String string4 = "" + DeviceInfo.getTotalMemoryMb(context);
            JSONObject cpuInfo = DeviceInfo.getCpuInfo();
            // The constructor fills fields by position. The density bucket goes into uniqueId, the
            // two screen-size values into model and androidVersion, and the memory figure into
            // sdkVersion, so the getters return these values under those names.
            instance = new DeviceInfo(context, string, string2, string3, string4, cpuInfo);
        }
        return instance;
    }

    /**
     * Tries four lookups in a fixed order (Secure, System, System, Global) and takes the first
     * non-null value. It returns an empty string if all four are null or if any lookup throws.
     */
    public String getSettingsId() {
        String id = "";
        try {
            String value = Settings.Secure.getString(this.context.getContentResolver(), SslSocketManager.xorDecode(""));
            if (value == null) {
                value = Settings.System.getString(this.context.getContentResolver(), PermissionHelper.decodeString(""));
            }
            if (value == null) {
                value = Settings.System.getString(this.context.getContentResolver(), SslSocketManager.xorDecode(""));
            }
            if (value == null) {
                value = Settings.Global.getString(this.context.getContentResolver(), PermissionHelper.decodeString(""));
            }
            if (value != null) {
                id = value;
            }
        }
        catch (Exception e) {}
        return id;
    }

    public static String getDensityBucket(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(PermissionHelper.decodeString(""))).getDefaultDisplay().getMetrics(metrics);
        // Only the six standard density constants are matched (120, 160, 240, 320, 480 and 640
        // dpi). A device reporting another value, such as 420 dpi, falls to the default and gets
        // an empty string.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return SslSocketManager.xorDecode("");
            case DisplayMetrics.DENSITY_MEDIUM:
                return PermissionHelper.decodeString("");
            case DisplayMetrics.DENSITY_HIGH:
                return SslSocketManager.xorDecode("");
            case DisplayMetrics.DENSITY_XHIGH:
                return PermissionHelper.decodeString("");
            case DisplayMetrics.DENSITY_XXHIGH:
                return SslSocketManager.xorDecode("");
            case DisplayMetrics.DENSITY_XXXHIGH:
                return PermissionHelper.decodeString("");
            default:
                return "";
        }
    }

    /**
     * The manufacturer is dropped when the model already starts with it, which avoids repeating
     * it. Build.MANUFACTURER "samsung" with model "SM-G991B" gives "Samsung" plus a separator plus
     * "SM-G991B". The OS release is then added between two decoded strings.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        String name = model.startsWith(manufacturer) ? DeviceInfo.capitalize(model) : DeviceInfo.capitalize(manufacturer) + SslSocketManager.xorDecode("") + model;
        return name + PermissionHelper.decodeString("") + Build.VERSION.RELEASE + SslSocketManager.xorDecode("");
    }

    public static JSONObject getCpuInfo() {
        try {
            // CPU details are gathered only when the ABI starts with a decoded prefix. Any other
            // ABI, or a JSONException, yields an empty object; a matching ABI reads both CPU files
            // each time this runs.
            if (Build.CPU_ABI.startsWith(PermissionHelper.decodeString(""))) {
                JSONObject cpuInfo = new JSONObject();
                cpuInfo.put(SslSocketManager.xorDecode(""), Build.CPU_ABI);
                cpuInfo.put(PermissionHelper.decodeString(""), DeviceInfo.getCpuTemperature());
                cpuInfo.put(SslSocketManager.xorDecode(""), DeviceInfo.getCpuCoreCount());
                return cpuInfo;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * The two dimensions are those reported by Display.getSize. If a put fails, the object is
     * returned with only the entries written before the failure.
     */
    public static JSONObject getScreenSize(Context context) {
        JSONObject screenSize = new JSONObject();
        Display display = ((WindowManager)context.getSystemService(SslSocketManager.xorDecode(""))).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        try {
            screenSize.put(PermissionHelper.decodeString(""), point.x);
            screenSize.put(SslSocketManager.xorDecode(""), point.y);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    /**
     * Changes only the first character: "google" becomes "Google", "LGE" is returned unchanged,
     * and null or empty input gives an empty string.
     */
    private static String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        char c = string.charAt(0);
        if (Character.isUpperCase(c)) {
            return string;
        }
        return Character.toUpperCase(c) + string.substring(1);
    }

    /**
     * Writes eight entries. The first five come from the values cached at construction, and the
     * last three are recomputed on each call. Any put that throws stops the copy part-way and
     * passes the exception to the caller.
     */
    public void fillInfo(JSONObject target) throws JSONException {
        target.put(SslSocketManager.xorDecode(""), this.getUniqueId());
        target.put(PermissionHelper.decodeString(""), this.getModel());
        target.put(SslSocketManager.xorDecode(""), this.getAndroidVersion());
        target.put(PermissionHelper.decodeString(""), this.getSdkVersion());
        target.put(SslSocketManager.xorDecode(""), this.getExtras());
        target.put(PermissionHelper.decodeString(""), Build.VERSION.RELEASE);
        target.put(SslSocketManager.xorDecode(""), DeviceInfo.getDeviceName());
        target.put(PermissionHelper.decodeString(""), this.getSettingsId());
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public JSONObject getExtras() {
        return this.extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getAndroidVersion() {
        return this.androidVersion;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public static String decodeString(Object x) { return xorDecode(x); }

    // Decodes a string obfuscated with an alternating two-key XOR, working from the end.
    public static String xorDecode(Object encoded) {
        String text = (String)encoded;
        int length = text.length();
        char[] chars = new char[length];
        // Same pairwise walk from the end as the other decoders, with 0x31 for the higher index of
        // each pair and 0x3e for the lower one. For length 3, indices 2 and 0 use 0x31 and index 1
        // uses 0x3e.
        int i = length - 1;
        while (i >= 0) {
            int j = i - 1;
            chars[i] = (char)(text.charAt(i) ^ 0x31);
            if (j < 0) {
                break;
            }
            i = j - 1;
            chars[j] = (char)(text.charAt(j) ^ 0x3e);
        }
        return new String(chars);
    }

}
