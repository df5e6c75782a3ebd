/*
 * A string key-value store whose keys carry a prefix built from the name it is given. In the main
 * process, reads and writes go directly to SpStore's shared preferences. In other processes they
 * go through the content provider at AppDataProvider.getSettingUri. The typed getters and setters
 * convert values to and from strings, and getStringSet parses a stored JSON array such as the one
 * ClassNameCache writes.
 */
package com.umeng.message.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

import common.util.text.helper.StringHelper;

public final class KeyValueStore2 {
    private final String prefix;

    public KeyValueStore2(String name) {
        // An empty or null name is kept as it is, with nothing appended.
        if (!TextUtils.isEmpty(name)) {
            name = StringHelper.concat(name, Hbec65465._se_v1("").intern());
        }
        this.prefix = name;
    }

    /**
     * In a secondary process the value is inserted through the provider, and if that throws it is
     * written to this process's SpStore instead. Every failure is printed and swallowed, so
     * callers get no signal that nothing was saved.
     */
    static void saveValue(String key, String value) {
        try {
            Context context = AppContextHolder.getContext();
            if (UmengSystemInfo.isMainProcess(context)) {
                SpStore.getInstance().putString(key, value);
            } else {
                ContentValues values = new ContentValues();
                values.put(Hbec65465._se_v1("").intern(), key);
                values.put(Hbec65465._se_v1("").intern(), value);
                try {
                    context.getContentResolver().insert(AppDataProvider.getSettingUri(context), values);
                } catch (Throwable e) {
                    SpStore.getInstance().putString(key, value);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Mirrors saveValue. The main process reads SpStore; other processes query the provider with
     * the key as the selection argument. A cursor with no rows or any exception returns
     * defaultValue, and a null cursor falls back to local preferences.
     */
    private static String readValue(String key, String defaultValue) {
        Cursor cursor = null;

        try {
            Context context = AppContextHolder.getContext();
            if (UmengSystemInfo.isMainProcess(context)) {
                return SpStore.getInstance().getString(key, defaultValue);
            } else {
                String[] keys = new String[]{key};
                cursor = context.getContentResolver().query(AppDataProvider.getSettingUri(context), null, null, keys, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(Hbec65465._se_v1("").intern());
                        String newVal = cursor.getString(idx);
                        return newVal;
                    } else {
                        return defaultValue;
                    }
                } else {
                    return SpStore.getInstance().getString(key, defaultValue);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns inside the try, so the cursor is
            // always closed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable t) {

                }
            }
        }
        return defaultValue;
    }

    /**
     * Every typed accessor passes its key through here, so reads and writes of the same key agree
     * on the stored name.
     */
    final String buildKey(String key) {
        return StringHelper.appendToString(new StringBuilder(), this.prefix, key);
    }

    public final Set getStringSet(String key, Set defaultValue) {
        try {
            // A missing value reads as "", which JSONArray rejects, so the catch returns
            // defaultValue. A stored "[]" returns a new empty set instead.
            String v = readValue(buildKey(key), "");
            Set names = new HashSet<>();
            JSONArray array = new JSONArray((String) v);
            int length = array.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    names.add(array.optString(i));
                }
            }

            return names;
        } catch (Throwable t) {

        }
        return defaultValue;
    }

    public final void putInt(String key, int value) {
        saveValue(buildKey(key), String.valueOf(value));
    }

    public final void putLong(String key, long value) {
        saveValue(buildKey(key), String.valueOf(value));
    }

    /**
     * String.valueOf stores a null value as the text "null".
     */
    public final void putString(String key, String value) {
        saveValue(buildKey(key), String.valueOf(value));
    }

    public final void putBoolean(String key, boolean value) {
        saveValue(buildKey(key), String.valueOf(value));
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public final int getInt(String key) {
        String value  = readValue(buildKey(key), Hbec65465._se_v1("").intern());

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * For example, a stored "abc" with defValue 5 returns 5, and a missing key reads "5" and also
     * returns 5.
     */
    public final long getLong(String key, long defValue) {
        String value  = readValue(buildKey(key), String.valueOf(defValue));
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public final String getString(String key, String value) {
       // A null default is passed down as the string "null".
       return readValue(buildKey(key), String.valueOf(value));

    }

    public final boolean getBoolean(String key) {
        String value  = readValue(buildKey(key), Hbec65465._se_v1("").intern());
        try {
            // parseBoolean does not throw. Any text other than "true", in any letter case, gives
            // false.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return false;
        }
    }
}
