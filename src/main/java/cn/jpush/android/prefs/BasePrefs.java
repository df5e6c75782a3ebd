/*
 * Holds one process-wide SharedPreferences file in a static field and gives subclasses small read
 * and write helpers over it. init must run before the helpers do real work: until then writes are
 * dropped and reads return their fallback.
 */
package cn.jpush.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

/**
 * 存储数据抽象类
 */
public abstract class BasePrefs {
    private static SharedPreferences prefs;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Opens the file only on the first call; later calls keep it and ignore their context.
        if (prefs == null) {
            prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存String
     */
    protected static void putString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            // apply queues the disk write, so this returns before the file is saved.
            edit.apply();
        }
    }

    /**
     * 保存 false
     */
    protected static void putFalse(String key, boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, false);
            edit.apply();
        }
    }

    /**
     * 获取true flag的值
     */
    protected static Boolean getBoolean(String key, boolean value) {
        boolean flag = true;
        if (prefs != null) {
            // A key never written reads as true.
            flag = prefs.getBoolean(key, true);
        }
        return flag;
    }


    /**
     * 获取 String类型的value
     */
    protected static String getString(String key, String value) {
        if (prefs != null) {
            // A missing key leaves the caller's fallback in value.
            value = prefs.getString(key, value);
        }
        return value;
    }

}
