/*
 * Factories for the four Setting objects that PrefsHelper.upgradeStore migrates between. Each
 * pairs a decoded store name and key with a default: Long 0 for the numeric pair and a String for
 * the text pair.
 */
package cn.jiguang.params;

import apkmanager.stringen.v1.StringDecoder;

public class PrefDefaults
{

    /**
     * Each call builds a fresh Setting; the persistent variants are the migration targets, and
     * persistent makes PrefsHelper store the value as encrypted text.
     */
    public static Setting cachedPersistent() {
        Long defaultValue = Long.valueOf(0);
        String storeName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        return new Setting(storeName, key, defaultValue).markCached().markPersistent();
    }

    public static Setting cached() {
        Long defaultValue = Long.valueOf(0);
        String storeName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        return new Setting(storeName, key, defaultValue).markCached();
    }

    public static Setting cachedPersistentText() {
        String defaultValue = "";
        String storeName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        return new Setting(storeName, key, defaultValue).markCached().markPersistent();
    }

    public static Setting cachedText() {
        String defaultValue = "";
        String storeName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        return new Setting(storeName, key, defaultValue).markCached();
    }
}
