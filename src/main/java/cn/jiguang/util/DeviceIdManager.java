/*
 * Resolves a persistent device identifier by trying a SharedPreferences cache, then a system
 * setting, then a file under the app files directory. If none of them yields a value accepted by
 * CommonUtils.matchesFirstPattern, it generates a new one from a digest of device values, a random
 * UUID and the current time. Every id that getDeviceId returns goes through persistId. persistId
 * encrypts the id with PushManager.defaultKey and picks its storage targets from the static
 * idSource set during lookup, so idSource must be assigned before saveId runs. storeDeviceId
 * persists a caller-supplied id with every target attempted regardless of idSource.
 */
package cn.jiguang.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.device.ReportRecord;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;

import common.util.text.helper.StringHelper;

import java.io.File;
import java.util.UUID;

public class DeviceIdManager {

    /**
     * Records where the last id from getDeviceId came from: 0 generated, 1 system setting, 2 file,
     * 3 preferences cache. persistId reads it to choose where to write.
     */
    public static int idSource = 1;


    /**
     * Each source is checked with matchesFirstPattern and the first match wins. That match is
     * saved again, so the preferences cache stays filled whichever source supplied it.
     */
    public static String getDeviceId(Context context) {
        String tag = loadCachedId(context);

        if (CommonUtils.matchesFirstPattern(tag)) {
            idSource = 3; // 从SharedPreferences获取
            saveId(context, tag);
            return tag;
        }

        // The cached value is passed along so that readSystemSetting returns it if reading the
        // setting throws.
        tag = loadFromSettings(context, tag);

        if (CommonUtils.matchesFirstPattern(tag)) {
            idSource = 1; // 从系统设置获取
            saveId(context, tag);
            return tag;
        }

        tag = loadIdFromFiles(context);

        if (CommonUtils.matchesFirstPattern(tag)) {
            idSource = 2; // 从文件获取
            saveId(context, tag);
            return tag;
        } else {
            String oaid = "";
            // The value from getDeviceIdValue is mixed in only below API 23; on newer releases an
            // empty string takes its place.
            if (Build.VERSION.SDK_INT < 23) {
                oaid = DeviceInfo.getInstance().getDeviceIdValue(context);
            }
            String dd = DeviceInfo.getInstance().getWifiMacValue(context, false);
            String uud = UUID.randomUUID().toString();
            long mS = System.currentTimeMillis();
            // The seed is the four parts concatenated, for example "" + mac + uuid + current
            // millis. If the digest comes back empty, the raw UUID is used, so the returned id is
            // never empty.
            String tag1 = CommonUtils.digestCharsHex(oaid + dd + uud + mS);
            if (TextUtils.isEmpty(tag1)) {
                tag1 = uud;
            }
            idSource = 0; // 新生成
            // Reports the inputs and the resulting id before the id is saved.
            new ReportRecord()
                    .setContent(oaid)
                    .setDataId(dd)
                    .setExtra(uud)
                    .setTimestamp(mS)
                    .setTag(tag1)
                    .send(context);
            saveId(context, tag1);
            return tag1;
        }
    }

    /**
     * With forceAll, every store is attempted. Otherwise settings are written only for idSource 1
     * or 0, and the file only for idSource 2 or 0. An id found in the preferences cache (idSource
     * 3) therefore touches neither.
     */
    private static void persistId(Context context, String id, boolean forceAll) {
        String enc = CryptoUtils.encryptText(id, PushManager.defaultKey);

        if (forceAll || idSource == 1 || idSource == 0) {
            writeToSettings(context, enc);
        }
        if (forceAll || idSource == 2 || idSource == 0) {
            writeToFile(context, enc);
        }
        //总是写一份到 SharedPreferences 用作缓存
        PrefsHelper.saveValues(context, new Setting[]{Setting.newEmptyCachedD().setData((Object) enc)});
        //去掉所有文件中的备份
        clearIdStorage(context);
    }

    /**
     * Null or empty ids are ignored; anything else is persisted with forceAll.
     */
    public static void storeDeviceId(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            persistId(context, id, true);
        }
    }

    /**
     * The encrypted CachedD entry takes precedence and is decrypted. The CachedC entry is returned
     * exactly as stored, with no decryption. Returns null when both are empty.
     */
    public static String loadCachedId(Context context) {
        String cachedD = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedD());
        if (!TextUtils.isEmpty(cachedD)) {
            return CryptoUtils.decryptText(cachedD, PushManager.defaultKey);
        }
        String cachedC = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedC());
        if (!TextUtils.isEmpty(cachedC)) {
            return cachedC;
        }
        return null;
    }

    /**
     * Without the permission this returns null. Otherwise it reads the first setting and decrypts
     * it, then falls back to a second setting returned as stored. Returns null when both are
     * empty.
     */
    private static String loadFromSettings(Context context, String cachedId) {
        if (PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
            String val = readSystemSetting(context, cachedId, StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(val)) {
                return CryptoUtils.decryptText(val, PushManager.defaultKey);
            } else {
                String val1 = readSystemSetting(context, cachedId, StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(val1)) {
                    return val1;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the written value on success, and null when permission is missing, putString reports
     * failure, or the call throws.
     */
    private static String writeToSettings(Context context, String value) {
        if (PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
            try {
                if (Settings.System.putString(context.getContentResolver(), StringDecoder._se_v1("").intern(), value)) {
                    return value;
                } else {
                    return null;
                }
            } catch (Throwable th) {
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return null;
            }
        }
        return null;
    }

    /**
     * Blanks the settings entry. On releases where isAndroidQ is false and permission is granted,
     * it deletes the file copy. Finally it nulls the CachedC preference. Exceptions from putString
     * and the delete are swallowed, so the preference step still runs.
     */
    private static void clearIdStorage(Context context) {
        if (PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
            try {
                Settings.System.putString(context.getContentResolver(), StringDecoder._se_v1("").intern(), "");
            } catch (Throwable th) {
            }
        }
        if (!JConstants.isAndroidQ(context, true, StringDecoder._se_v1("").intern())) {
            if (PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
                try {
                    String base = DeviceInfo.getAppFilesDir(context);
                    if (!TextUtils.isEmpty(base)) {
                        FileCache.deleteRecursively(new File(base + StringDecoder._se_v1("").intern()));
                    }
                } catch (Throwable th) {
                }
            }
        }
        PrefsHelper.saveValues(context, new Setting[]{Setting.newEmptyCachedC().setData((Object) null)});
    }

    /**
     * Targets depend on idSource, so this must follow the idSource assignment in getDeviceId.
     */
    private static void saveId(Context context, String id) {
        persistId(context, id, false);
    }

    /**
     * Returns null when isAndroidQ reports true or the permission is missing. Otherwise it reads
     * the first file and decrypts it, then falls back to a second file returned as stored.
     */
    private static String loadIdFromFiles(Context context) {
        if (JConstants.isAndroidQ(context, true, StringDecoder._se_v1("").intern())) {
            return null;
        }
        if (PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
            String stored = readFromFile(context, StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(stored)) {
                return CryptoUtils.decryptText(stored, PushManager.defaultKey);
            } else {
                String storedPlain = readFromFile(context, StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(storedPlain)) {
                    return storedPlain;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * When isAndroidQ reports true, the value is returned without writing anything. Otherwise this
     * returns null if permission is missing, the files directory is empty, or the write throws.
     */
    private static String writeToFile(Context context, String value) {
        if (JConstants.isAndroidQ(context, true, StringDecoder._se_v1("").intern())) {
            return value;
        }
        if (PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())) {
            try {
                String base = DeviceInfo.getAppFilesDir(context);
                if (!TextUtils.isEmpty(base)) {
                    FileCache.writeAtomic(new File(base + StringDecoder._se_v1("").intern()), value);
                    return value;
                }
                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Keeps only the text before the first occurrence of the separator string, trimmed. If the
     * separator starts at index 5, characters 0 to 4 are kept; with no separator, the whole
     * trimmed content is returned.
     */
    private static String readFromFile(Context context, String fileName) {
        String base = DeviceInfo.getAppFilesDir(context);
        if (!TextUtils.isEmpty(base)) {
            String content = FileCache.readText(new File(StringHelper.concat(base, fileName)));
            if (content != null) {
                int indexOf = content.indexOf(StringDecoder._se_v1("").intern());
                if (indexOf < 0) {
                    return content.trim();
                } else {
                    return content.substring(0, indexOf).trim();
                }
            }
            return null;
        } else {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return null;
    }

    /**
     * A missing setting yields null from getString. If the call throws, the fallback value is
     * returned instead of propagating the error.
     */
    private static String readSystemSetting(Context context, String value, String settings) {
        try {
            return Settings.System.getString(context.getContentResolver(), settings);
        } catch (Throwable th) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return value;
        }
    }


}
