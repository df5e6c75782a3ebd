/*
 * Stores a few single ints, a long and booleans under decoded keys in one SharedPreferences store
 * per process. Every accessor goes through getPrefs, which picks and caches that store on first
 * use. Setters commit with apply, so the disk write happens in the background while the new value
 * is readable at once. Getters fall back to 0 or false for a missing key, except getIntValue,
 * which falls back to 2.
 */
package cn.jiguang.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.DeviceInfo;

public class SettingsPrefs
{
    /**
     * Set once by getPrefs and reused for the rest of the process; access goes through the
     * synchronized getPrefs.
     */
    private static SharedPreferences prefs;

    public static void setIntValue(Context ctx, int value) {
        SharedPreferences prefs = getPrefs(ctx);
        Editor editor = prefs.edit();
        String key = StringDecoder._se_v1("").intern();
        editor.putInt(key, value).apply();
    }

    public static void setLongValue(Context ctx, long value) {
        SharedPreferences prefs = getPrefs(ctx);
        Editor editor = prefs.edit();
        String key = StringDecoder._se_v1("").intern();
        editor.putLong(key, value).apply();
    }

    public static void setFlag(Context ctx, boolean flag) {
        SharedPreferences prefs = getPrefs(ctx);
        Editor editor = prefs.edit();
        String key = StringDecoder._se_v1("").intern();
        editor.putBoolean(key, flag).apply();
    }

    public static boolean isFlagSet(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String key = StringDecoder._se_v1("").intern();
        return prefs.getBoolean(key, false);
    }

    public static long getLongValue(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String key = StringDecoder._se_v1("").intern();
        return prefs.getLong(key, 0L);
    }

    public static void setEnabled(Context ctx, boolean enabled) {
        SharedPreferences prefs = getPrefs(ctx);
        Editor editor = prefs.edit();
        String key = StringDecoder._se_v1("").intern();
        editor.putBoolean(key, enabled).apply();
    }

    public static void setCounter(Context ctx, int value) {
        SharedPreferences prefs = getPrefs(ctx);
        Editor editor = prefs.edit();
        String key = StringDecoder._se_v1("").intern();
        editor.putInt(key, value).apply();
    }

    public static int getCounter(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String key = StringDecoder._se_v1("").intern();
        return prefs.getInt(key, 0);
    }

    public static boolean isEnabled(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String key = StringDecoder._se_v1("").intern();
        return prefs.getBoolean(key, false);
    }

    public static int getIntValue(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String key = StringDecoder._se_v1("").intern();
        return prefs.getInt(key, 2);
    }

    // Non-main processes use a store whose name carries the process-name suffix.
    private synchronized static SharedPreferences getPrefs(Context ctx) {
        // A process whose name differs from the package name is split on a decoded delimiter, and
        // the second piece becomes the store-name suffix. A name without the delimiter makes
        // parts[1] throw, and the catch logs the message and falls back to the default store.
        try {
            String processName = DeviceInfo.getProcessName(ctx);
            if (!TextUtils.isEmpty(processName) && !TextUtils.equals(processName, ctx.getPackageName())) {
                String delimiter = StringDecoder._se_v1("").intern();
                String[] parts = processName.split(delimiter);
                String suffix = parts[1];
                // The null check comes after the split, so only the first call chooses the store;
                // later calls still split the name but return the cached instance.
                if (prefs == null) {
                    String base = StringDecoder._se_v1("").intern();
                    String storeName = base + suffix;
                    prefs = ctx.getSharedPreferences(storeName, Context.MODE_PRIVATE);
                }
            } else if (prefs == null) {
                prefs = ctx.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
            }
        } catch (Throwable e) {
            String tag = StringDecoder._se_v1("").intern();
            String msg = StringDecoder._se_v1("").intern();
            Logger2.warn(tag, msg + e.getMessage());
            if (prefs == null) {
                prefs = ctx.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }
}
