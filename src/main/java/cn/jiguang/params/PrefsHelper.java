/*
 * Reads and writes typed values in named SharedPreferences stores, each described by a Setting
 * whose key field names the store, whose value field names the entry and whose data field holds
 * the default or latest value. getPrefs opens the stores, caches them and runs a one-time upgrade
 * on first open. Reads go from loadValue to readPref, and for persistent settings on to
 * decodeStored, which decrypts and parses the text. Writes go from saveValues to applyBatch to
 * writeValue and are grouped per store; saves made on the main thread go through
 * MainThreadDispatcher, while other threads write inline.
 */
package cn.jiguang.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.CryptoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsHelper
{
    private static final Map cache = new ConcurrentHashMap();

    /**
     * Returns the stored value, or setting.data when the entry is missing or unreadable; since
     * loadValue copies a hit into setting.data, the same Setting keeps the last value read.
     */
    public static <T> T getValue(Context context, Setting<T> setting) {
        Object value = loadValue(context, setting);
        if (value != null) {
            return (T) value;
        } else {
            return (T) setting.data;
        }
    }

    /**
     * Decrypts non-empty text with PushManager.defaultKey and parses it by the default's type:
     * with a Long default, decrypted text "42" gives 42L, while text that does not parse throws
     * inside the try and yields null. Boolean.valueOf gives true only for "true" in any case. An
     * unsupported default type also yields null.
     */
    private static Object decodeStored(SharedPreferences prefs, String key, Object defaultValue) {
        if (prefs != null && prefs.contains(key)) {
            try {
                String stored = prefs.getString(key, null);
                if (stored != null && stored.length() > 0) {
                    stored = CryptoUtils.decryptText(stored, PushManager.defaultKey);
                }
                if (stored == null) {
                    return defaultValue;
                } else {
                    if (defaultValue instanceof Boolean) {
                        return Boolean.valueOf(stored);
                    }
                    if (defaultValue instanceof String) {
                        return stored;
                    }
                    if (defaultValue instanceof Integer) {
                        return Integer.valueOf(stored);
                    }
                    if (defaultValue instanceof Long) {
                        return Long.valueOf(stored);
                    }
                    if (defaultValue instanceof Float) {
                        return Float.valueOf(stored);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Returns null when the store is null or lacks the key, so callers can tell an absent entry
     * from a stored default. The getter is chosen by the default's type; a stored value of another
     * type makes the getter throw, which is swallowed and reads as null.
     */
    private static Object readPref(SharedPreferences prefs, String key, Object defaultValue, boolean encrypted) {
        if (prefs != null && prefs.contains(key)) {
            try {
                if (encrypted) {
                    return decodeStored(prefs, key, defaultValue);
                }
                if (defaultValue instanceof Boolean) {
                    return prefs.getBoolean(key, (Boolean) defaultValue);
                }
                if (defaultValue instanceof String) {
                    return prefs.getString(key, (String) defaultValue);
                }
                if (defaultValue instanceof Integer) {
                    return prefs.getInt(key, (Integer) defaultValue);
                }
                if (defaultValue instanceof Long) {
                    return prefs.getLong(key, (Long) defaultValue);
                }
                if (defaultValue instanceof Float) {
                    return prefs.getFloat(key, (Float) defaultValue);
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Copies source's value into target only when target has nothing stored, then removes the
     * source entry by saving it with null data. For example, a missing target and a source holding
     * 5 end with target 5 and source deleted.
     */
    private static void migrateValue(Context context, Setting target, Setting source) {
        Object value = loadValue(context, target);
        if (value == null) {
            value = loadValue(context, source);
            if (value != null) {
                saveValues(context, target.setData(value));
                saveValues(context, source.setData(null));
            }
        }
    }

    /**
     * Goes through getPrefs, so a store opened here for the first time is upgraded before it is
     * cleared.
     */
    public static void clearPrefs(Context context, String storeName) {
        SharedPreferences prefs = getPrefs(context, storeName);
        if (prefs != null) {
            Editor editor = prefs.edit();
            editor.clear().apply();
        }
    }

    /**
     * Builds one task that writes every setting and commits each store once; async posts it to
     * MainThreadDispatcher without delay, otherwise it runs on the calling thread.
     */
    private static void applyBatch(final Context context, boolean async, final Setting... settings) {
        try {
            final SafeRunnable task = new SafeRunnable() {
                @Override
                public void runTask() {
                    try {
                        // One editor per store name, so settings for the same store share a single
                        // apply.
                        HashMap editors = new HashMap();

                        for (Setting setting : settings) {
                            Editor editor = (Editor) editors.get(setting.key);
                            if (editor == null) {
                                // If the store cannot be opened, editor stays null, nothing is
                                // cached, and writeValue skips this setting.
                                SharedPreferences prefs = getPrefs(context, setting.key);
                                if (prefs != null) {
                                    editor = prefs.edit();
                                    editors.put(setting.key, editor);
                                }
                            }
                            writeValue(editor, setting.value, setting.data, setting.persistent);
                        }

                        for (Object o : editors.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            String storeName = (String) entry.getKey();
                            Editor editor = (Editor) entry.getValue();
                            if (editor != null) {
                                editor.apply();
                            }
                        }
                    } catch (Throwable e) {
                        String format = StringDecoder._se_v1("").intern();
                        String tag = StringHelper.formatTag(format);
                        format = StringDecoder._se_v1("").intern();
                        StringHelper.logThrowable(e, tag, format);
                    }
                }
            };
            if (async) {
                MainThreadDispatcher.post(task, false);
            } else {
                task.run();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing for a null or empty array. A save made on the main thread is logged and written
     * later, so a read right after it may still see the old value; saves from other threads are
     * written before this returns.
     */
    public static void saveValues(Context context, Setting... settings) {
        if (settings != null && settings.length > 0) {
            if (isMainThread()) {
                String tag = StringDecoder._se_v1("").intern();
                String message = StringDecoder._se_v1("").intern();
                Logger2.debug(tag, message);
                applyBatch(context, true, settings);
            } else {
                saveValuesSync(context, settings);
            }
        }
    }

    /**
     * Compares thread ids with the main looper's thread; on any error it logs and returns true,
     * which sends saves down the asynchronous path.
     */
    private static boolean isMainThread() {
        try {
            Looper mainLooper = Looper.getMainLooper();
            Thread mainThread = mainLooper.getThread();
            long mainThreadId = mainThread.getId();
            Thread currentThread = Thread.currentThread();
            long currentThreadId = currentThread.getId();
            return mainThreadId == currentThreadId;
        } catch (Throwable e) {
            String format = StringDecoder._se_v1("").intern();
            String tag = StringHelper.formatTag(format);
            format = StringDecoder._se_v1("").intern();
            StringHelper.logThrowable(e, tag, format);
            return true;
        }
    }

    /**
     * Reads from the cached store first; a cached setting that finds nothing there retries on the
     * instance from openPrefs. A hit is written into setting.data; a miss returns null and leaves
     * data unchanged.
     */
    public static Object loadValue(Context context, Setting setting) {
        SharedPreferences prefs = getPrefs(context, setting.key);
        Object value = readPref(prefs, setting.value, setting.data, setting.persistent);
        if (value == null && setting.cached) {
            prefs = openPrefs(context, setting.key);
            value = readPref(prefs, setting.value, setting.data, setting.persistent);
        }
        if (value != null) {
            setting.setData(value);
            return value;
        }
        return null;
    }

    public static void saveValuesSync(final Context context, final Setting... settings) {
        if (settings != null && settings.length > 0) {
            applyBatch(context, false, settings);
        }
    }

    /**
     * A null editor writes nothing and a null value removes the key. Persistent values become text
     * through String.valueOf and are encrypted unless empty, so Long 42 is stored as the encrypted
     * form of "42"; other values use the setter for their type, and types outside the five listed
     * are not written.
     */
    private static void writeValue(Editor editor, String key, Object value, boolean encrypt) {
        if (editor != null) {
            if (value == null) {
                editor.remove(key);
            } else {
                if (encrypt) {
                    String plain = String.valueOf(value);
                    if (plain.length() > 0) {
                        plain = CryptoUtils.encryptText(plain, PushManager.defaultKey);
                    }
                    editor.putString(key, plain);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                }
            }
        }
    }

    // Moves legacy values to their current settings while the marker is still 0, then sets the marker to 1.
    private static void upgradeStore(Context context, String storeName) {
        String version = (String) getValue(context, Setting.newPrefixedCached());
        if (!TextUtils.isEmpty(version)) {
            version.startsWith(StringDecoder._se_v1("").intern());
        }
        Object marker = getValue(context, Setting.newZeroIntPrefixed());
        int value = (Integer) marker;
        if (value == 0) {
            migrateValue(context, PrefDefaults.cachedPersistent(), PrefDefaults.cached());
            migrateValue(context, PrefDefaults.cachedPersistentText(), PrefDefaults.cachedText());
        }
        // The marker is written as 1 on every run, whether or not a migration took place.
        saveValues(context, Setting.newZeroIntPrefixed().setData(Integer.valueOf(1)));
    }

    private static SharedPreferences openPrefs(Context context, String name) {
        if (context != null) {
            context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            SharedPreferences prefs = context.getSharedPreferences(name, 0);
            return prefs;
        } else {
            return null;
        }
    }

    /**
     * Empty names give null. An uncached store is opened in private mode, cached, then upgraded.
     * Caching comes first because the upgrade reads settings through getPrefs and would otherwise
     * start another upgrade for a store it reaches again.
     */
    static SharedPreferences getPrefs(Context context, String storeName) {
        if (TextUtils.isEmpty(storeName)) {
            return null;
        }
        Map cacheMap = cache;
        SharedPreferences prefs = (SharedPreferences) cacheMap.get(storeName);
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            cacheMap.put(storeName, prefs);
            upgradeStore(context, storeName);
        }
        return prefs;
    }
}
