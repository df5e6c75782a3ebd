/*
 * Bridges Key to Android SharedPreferences. get picks the typed getter from the key's default, and
 * set picks the typed putter from the key's value, committing each key on its own.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/** Reads and writes Keys in the app's private SharedPreferences. */
public class Sp {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The stored value of the key, or its default; the type follows the default. */
    public static Object get(Context context, Key key) {
        SharedPreferences sp = prefs(context, key.file);
        Object def = key.defaultValue;
        // A missing name returns the default without calling any typed getter.
        if (!sp.contains(key.name)) {
            return def;
        }
        try {
            if (def instanceof Integer) {
                return sp.getInt(key.name, (Integer) def);
            } else if (def instanceof Long) {
                return sp.getLong(key.name, (Long) def);
            } else if (def instanceof Boolean) {
                return sp.getBoolean(key.name, (Boolean) def);
            } else if (def instanceof Float) {
                return sp.getFloat(key.name, (Float) def);
            }
            // Strings, string sets and null defaults come back as stored, with no check against
            // the default's type.
            return sp.getAll().get(key.name);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** Writes each key's set value; a null value removes the key. */
    public static void set(Context context, Key... keys) {
        if (context == null || keys == null) {
            return;
        }
        for (Key key : keys) {
            // Each key gets its own editor and commit because keys may name different files.
            // commit writes synchronously before the next key is handled.
            SharedPreferences.Editor editor = prefs(context, key.file).edit();
            Object v = key.value;
            if (v == null) {
                editor.remove(key.name);
            } else if (v instanceof Integer) {
                editor.putInt(key.name, (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(key.name, (Long) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(key.name, (Boolean) v);
            } else if (v instanceof Float) {
                editor.putFloat(key.name, (Float) v);
            } else if (v instanceof Set) {
                editor.putStringSet(key.name, (Set<String>) v);
            } else {
                // Any other type, strings included, is stored as its text, so a later get returns
                // a String.
                editor.putString(key.name, String.valueOf(v));
            }
            editor.commit();
        }
    }

    /** The preferences file of the given name, read afresh from disk. */
    public static SharedPreferences reload(Context context, String file) {
        if (context == null || file == null) {
            return null;
        }
        // MODE_MULTI_PROCESS makes Android read the file again when it has changed on disk, for
        // example when another process wrote it.
        return context.getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
    }
}
