/*
 * Reads the app key and channel for the core and runs init's checks, each answering with a number
 * code where 0 means pass. A key kept in private preferences by storeTag shadows the manifest's
 * APPKEY, while the channel comes only from the manifest. Every getter goes back to preferences
 * and the package manager on each call; nothing is cached.
 */
package cn.jiguang.action;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.jpush.android.service.PushReceiver;

/**
 * The app's identity as the core sees it: the appkey and channel from the manifest's meta-data
 * (an appkey handed in at run time takes their place), and the checks that init makes on them.
 */
public class AppIdProvider {
    private static final String TAG = "AppIdProvider";
    public static final String META_APPKEY = "APPKEY";
    public static final String META_CHANNEL = "CHANNEL";
    private static final String PREFS = "cn.jiguang.appid";
    /**
     * Preference key under which storeTag keeps an appkey; once set, it wins over the manifest.
     */
    private static final String KEY_TAG = "appkey";

    // Codes that init answers with (texts in device.ErrorMessages).
    public static final int ERROR_NO_PERMISSION = 1005;
    public static final int ERROR_NO_RECEIVER = 1006;
    public static final int ERROR_NO_APPKEY = 1008;

    public static String getAppId(Context context) {
        return getAppKey(context);
    }

    public static String getAppKey(Context context) {
        Pair<String, String> ids = lookup(context);
        // lookup returns null only for a null context, so the key is then the empty string.
        return ids == null ? "" : ids.first;
    }

    public static String getAppChannel(Context context) {
        Pair<String, String> ids = lookup(context);
        return ids == null ? "" : ids.second;
    }

    public static String getAppMeta(Context context) {
        return getAppChannel(context);
    }

    // The appkey and channel, first from what storeTag kept, then from the meta-data.
    public static Pair<String, String> lookup(Context context) {
        if (context == null) {
            return null;
        }
        String appKey = prefs(context).getString(KEY_TAG, "");
        String channel = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // A blank stored key falls through to the manifest; e.g. stored "" and meta APPKEY
                // " abc " gives "abc" after fromBundle trims it.
                if (TextUtils.isEmpty(appKey)) {
                    appKey = fromBundle(meta, META_APPKEY);
                }
                channel = fromBundle(meta, META_CHANNEL);
            }
        } catch (Throwable e) {
            Log.w(TAG, "meta-data not read: " + e);
        }
        // Nulls become empty strings, so neither half of the pair is ever null.
        return new Pair<String, String>(appKey == null ? "" : appKey, channel == null ? "" : channel);
    }

    public static void storeTag(Context context, String appKey) {
        // Empty keys are ignored so a blank value cannot overwrite a stored key; apply writes in
        // the background.
        if (context != null && !TextUtils.isEmpty(appKey)) {
            prefs(context).edit().putString(KEY_TAG, appKey).apply();
        }
    }

    public static String fromBundle(Bundle bundle, String key) {
        if (bundle == null) {
            return "";
        }
        // bundle.get also returns numeric meta-data, which toString turns into its decimal text,
        // e.g. 123 becomes "123".
        Object value = bundle.get(key);
        return value == null ? "" : value.toString().trim();
    }

    public static Pair<String, Long> getRomIdPair(Context context) {
        // The build's display id paired with its build time in milliseconds.
        return new Pair<String, Long>(Build.DISPLAY, Long.valueOf(Build.TIME));
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.SDK_INT;
    }

    public static String getNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Empty when no network is active or connected; otherwise the type name lower-cased,
            // e.g. WIFI becomes wifi.
            return info == null || !info.isConnected() ? "" : info.getTypeName().toLowerCase();
        } catch (Throwable e) {
            return "";
        }
    }

    // 0 when the app may use the network and has an appkey.
    public static int checkPermission(Context context) {
        // Permission is checked first, so an app lacking both INTERNET and an appkey gets 1005,
        // not 1008.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "the app lacks the INTERNET permission");
            return ERROR_NO_PERMISSION;
        }
        if (TextUtils.isEmpty(getAppKey(context))) {
            Log.e(TAG, "no appkey in the manifest's meta-data");
            return ERROR_NO_APPKEY;
        }
        return 0;
    }

    // 0 when the manifest declares the core's receiver.
    public static int checkReceiver(Context context) {
        try {
            // getReceiverInfo throws when the component is not declared, which is answered with
            // 1006.
            context.getPackageManager().getReceiverInfo(new ComponentName(context, PushReceiver.class), 0);
            return 0;
        } catch (Throwable e) {
            Log.e(TAG, "the manifest does not declare " + PushReceiver.class.getName());
            return ERROR_NO_RECEIVER;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
