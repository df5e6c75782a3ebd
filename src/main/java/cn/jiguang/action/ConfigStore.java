/*
 * Keeps a lazily read enabled state and uses it to decide whether registration details get cached.
 * saveFromJson parses a JSON body into four fields and forwards them to JReportHelper. cacheRecord
 * writes the same four fields back as JSON through DeviceInfo, but only while the state is not 0.
 * migrateIdentity compares a stored hash of Android ID plus device ID with a freshly computed one,
 * and on a mismatch sets the state to 1 and wipes preferences, caches and device identity. The
 * public key fields are shared by parsing and writing, so both use one record layout.
 */
package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.FileCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    /**
     * Key names shared by saveFromJson and cacheRecord, so a cached record and a parsed body carry
     * their fields under the same names.
     */
    public static String cacheKey = "";
    public static String registrationIdKey = "";
    public static String expiryKey = "";
    public static String tokenKey = "";
    public static String secondaryTokenKey = "";
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000.
     */
    private static long dayMillis = 86400000L;

    /**
     * A null value means preferences have not been read yet. resetEnabledState and migrateIdentity
     * write preferences and this field together, so later reads need no disk access.
     */
    private static Integer enabledState = null;

    /**
     * Reads the preference only on the first call, then returns the cached value; auto-unboxing
     * assumes PrefsHelper yields a non-null Integer.
     */
    public static int getEnabledState(Context context) {
        if (enabledState == null) {
            enabledState = (Integer) PrefsHelper.getValue(context, Setting.newZeroIntPlain());
        }
        return enabledState;
    }

    /**
     * Missing keys give "" or 0 from the opt* getters, so a partial body is still forwarded. Only
     * malformed JSON reaches the catch block, where it is logged and nothing is sent.
     */
    public static void saveFromJson(Context context, String body) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            Logger2.debug(TAG, Hbec65465._se_v1("").intern() + body);

            JSONObject jo = new JSONObject(body);
            String registrationId = jo.optString(registrationIdKey);
            long expiryMs = jo.optLong(expiryKey);
            String paymentCountry = jo.optString(tokenKey);
            String paymentProvider = jo.optString(secondaryTokenKey);

            // The ID is reported on its own first, then the expiry and both payment fields go
            // together as one event.
            JReportHelper.sendString(context, registrationId);
            JReportHelper.reportEvent(context, expiryMs, paymentCountry, paymentProvider);
            Logger2.debug(TAG, Hbec65465._se_v1("").intern() + body);
        } catch (JSONException e) {
            Logger2.error(TAG, Hbec65465._se_v1("").intern() + e);

        }
    }

    /**
     * Returns without writing when the state is 0. If a put fails, the record built so far is
     * still logged and cached.
     */
    public static void cacheRecord(Context context, String registrationId, long expiryMs, String paymentCountry, String paymentProvider) {
        String prefix = Hbec65465._se_v1("").intern();
        String TAG = Hbec65465._se_v1("").intern();
        // Logs the field directly, so it may print null before the first getEnabledState call has
        // loaded it.
        Logger2.debug(TAG, prefix + expiryMs + Hbec65465._se_v1("").intern() + enabledState);
        if (getEnabledState(context) == 0)
            return;

        JSONObject jo = new JSONObject();
        try {
            jo.put(registrationIdKey, registrationId);
            jo.put(expiryKey, expiryMs);
            jo.put(tokenKey, paymentCountry);
            jo.put(secondaryTokenKey, paymentProvider);
        } catch (JSONException e) {
            Logger2.error(TAG, Hbec65465._se_v1("").intern() + e);
        }

        Logger2.debug(TAG, prefix + expiryMs + Hbec65465._se_v1("").intern() + jo);
        DeviceInfo.writeCachedValue(context, cacheKey, jo.toString());
    }

    /**
     * Persists and caches 0 together; from then on cacheRecord skips writing until migrateIdentity
     * sets the state to 1.
     */
    public static void resetEnabledState(Context context) {
        PrefsHelper.saveValues(context, Setting.newZeroIntPlain().setData(0));
        enabledState = 0;
    }

    /**
     * Runs only when RemoteSwitch is enabled. Any Throwable is logged and swallowed, so a failure
     * partway through can leave some stores cleared and others untouched.
     */
    public static void migrateIdentity(Context context) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            boolean remoteEnabled = RemoteSwitch.isEnabled();
            Logger2.debug(TAG, Hbec65465._se_v1("").intern() + remoteEnabled);

            if (remoteEnabled) {
                // 本地保存的值
                String previousHash = (String) PrefsHelper.getValue(context, Setting.newEmptyPlain());
                // 当前计算的值
                String currentHash = CommonUtils.md5Hex(DeviceInfo.getInstance().getAndroidId(context) + DeviceInfo.getInstance().getDeviceIdValue(context));
                Logger2.debug(TAG, Hbec65465._se_v1("").intern() + previousHash);
                Logger2.debug(TAG, Hbec65465._se_v1("").intern() + currentHash);
                // On the first run there is no stored hash, so the current hash is only saved and
                // nothing is wiped.
                if (!TextUtils.isEmpty(previousHash)) {
                    // An empty current hash never triggers a wipe. A different non-empty hash
                    // means the Android ID or device ID changed, so the state and all identity
                    // data are reset below.
                    if (!TextUtils.isEmpty(currentHash) && !previousHash.equals(currentHash)) {
                        Logger2.debug(TAG, Hbec65465._se_v1("").intern());
                        PrefsHelper.clearPrefs(context, Hbec65465._se_v1("").intern());
                        // The state 1 and the new hash are saved after clearPrefs, so they are not
                        // lost if that clear covers the same store.
                        PrefsHelper.saveValues(context,Setting.newZeroIntPlain().setData(1));
                        enabledState = 1;
                        PrefsHelper.saveValues(context,Setting.newEmptyPlain().setData(currentHash));
                        PrefStore.clearAll(context);
                        DeviceInfo.reset();
                        FileCache.deleteCacheFile(Hbec65465._se_v1("").intern());
                        PrefsHelper.saveValues(context,Setting.newEmptyCachedD().setData(null));
                        PrefsHelper.saveValues(context,Setting.newPrefixedEmptyC().setData(null));
                        PrefsHelper.saveValues(context,Setting.newPrefixedEmptyD().setData(null));
                        PrefsHelper.saveValues(context,Setting.newEmptyDefaultKey().setData(null));
                        cn.jiguang.device.DeviceInfo.reset(context);
                    }
                } else {
                    if (!TextUtils.isEmpty(currentHash)){
                        PrefsHelper.saveValues(context, Setting.newEmptyPlain().setData(currentHash));
                    }
                }
            }
        } catch (Throwable e) {
            StringHelper.logThrowableTagged(Hbec65465._se_v1("").intern(), e, TAG);
        }


    }
}
