/*
 * Static accessors over one string value and one boolean flag stored through BasePrefs; getValue,
 * getFlag and clearFlag call init with a Context before touching the store.
 */
package cn.jpush.android.prefs;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/**
 * preferences 辅助类，用于方便管理和存取内容
 */
public final class AppPrefs extends BasePrefs {


    /**
     * Takes no Context, so the write only lands if init already ran through another call; while
     * prefs is null putString does nothing.
     */
    public static void saveValue(String key) {
        putString(StringDecoder._se_v1("").intern(), key);
    }
    public static String getValue(Context context) {
        init(context);
        return getString(StringDecoder._se_v1("").intern(), "");
    }

    public static boolean getFlag(Context context) {
        init(context);
        return getBoolean(StringDecoder._se_v1("").intern(), true);
    }

    public static void clearFlag(Context context) {
        init(context);
        putFalse(StringDecoder._se_v1("").intern(), false);
    }

}
