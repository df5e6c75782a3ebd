/*
 * Most lookups fall back instead of throwing: the package, CPU, network and operator ones catch
 * any Throwable and return "" or "Unknown", while the manifest and preference ones only guard a
 * null context. metaData serves the appkey and channel, packageInfo the version getters, and prefs
 * the umid and device token; the class keeps no state of its own.
 */
package com.umeng.commonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.umeng.umzid.ZIDManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;

/**
 * App and device facts for the SDK modules: the appkey and channel from the manifest's meta-data,
 * the ids kept in the common preferences, package and network facts.
 */
public class UMUtils {
    /**
     * These are the manifest meta-data names that metaData reads.
     */
    public static final String KEY_APPKEY = "UMENG_APPKEY";
    public static final String KEY_CHANNEL = "UMENG_CHANNEL";
    private static final String PREFS = "umeng_common_config";
    private static final String KEY_UMID = "umid";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    /**
     * Hashes the UTF-8 bytes and writes two lowercase hex digits per byte, 32 characters in all;
     * null input or a digest failure gives null. The mask turns a byte such as 0xAB into 171,
     * which prints as "ab".
     */
    public static String MD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false for a null context or a null or empty permission name; otherwise it reports
     * whether this process or its caller holds the permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context == null || permission == null || permission.isEmpty()) {
            return false;
        }
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any value type is turned to text and trimmed, so a channel given as the number 1001 comes
     * back as "1001"; a missing bundle or key gives null.
     */
    private static String metaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        Bundle meta = info == null ? null : info.metaData;
        Object value = meta == null ? null : meta.get(key);
        return value == null ? null : String.valueOf(value).trim();
    }

    public static String getAppkey(Context context) {
        return metaData(context, KEY_APPKEY);
    }

    /**
     * Null, empty or blank channels become "Unknown": "  " trims to "" in metaData and then maps
     * to "Unknown" here.
     */
    public static String getChannel(Context context) {
        String channel = getChannelByXML(context);
        return channel == null || channel.isEmpty() ? "Unknown" : channel;
    }

    public static String getChannelByXML(Context context) {
        return metaData(context, KEY_CHANNEL);
    }

    /**
     * Throws when the package is not found; both callers catch it.
     */
    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * getLongVersionCode exists from API 28 on; on older systems the failed call lands in the
     * catch and gives "".
     */
    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(packageInfo(context).getLongVersionCode());
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Takes the text after the colon on the first line whose key is "Processor" in any case, so
     * "Processor : ARMv7 rev 1" gives "ARMv7 rev 1". When no line matches or the read fails, it
     * returns the first supported ABI, or "" if that list is empty.
     */
    public static String getCPU() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Processor")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Throwable ignored) {
        }
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** {access type, subtype name}; "Unknown" where the network can't be read. */
    public static String[] getNetworkAccessMode(Context context) {
        // Wi-Fi gives {"Wi-Fi", "Unknown"}; any mobile link is labelled "2G/3G" with the subtype
        // name, such as "LTE", second; other or disconnected networks leave both as "Unknown".
        String[] result = {"Unknown", "Unknown"};
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    result[0] = "Wi-Fi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result[0] = "2G/3G";
                    result[1] = info.getSubtypeName();
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getNetworkOperatorName();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * This class only reads the common preferences, so the umid and token must be written
     * elsewhere under this file name and these keys.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The id the statistics server assigned, kept in the common preferences; null before it has one. */
    public static String getUMId(Context context) {
        return context == null ? null : prefs(context).getString(KEY_UMID, null);
    }

    /** The push device token the push server assigned, kept in the common preferences; "" before registration. */
    public static String getDeviceToken(Context context) {
        return context == null ? "" : prefs(context).getString(KEY_DEVICE_TOKEN, "");
    }

    /**
     * Unlike the preference getters, it has no null-context guard.
     */
    public static String getZid(Context context) {
        return ZIDManager.getInstance().getZID(context);
    }
}
