/*
 * Builds a JSON snapshot of app and device properties, caches it, and reports it only when it has
 * changed. cleanup builds the snapshot into cachedInfo and also puts it into a SettingsCache
 * bundle. isSupported then hashes cachedInfo together with an app signature string into infoHash,
 * and allows a report only when that hash differs from the stored one. clearData sends cachedInfo
 * with a ReportFinishCallback that carries infoHash, and clears cachedInfo after each attempt.
 * getData and scheduleReport work apart from this cache.
 */
package cn.jiguang.report5;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.action.SettingsCache;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.deviceinfo2.DeviceInfoProvider;
import cn.jiguang.device2.DeviceInfoCache;
import cn.jiguang.device2.DeviceInfoCollector;
import cn.jiguang.device2.SimInfoCache;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.task.ActionTask;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.PackageInfoHelper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter extends ActionTask {

    private Context appContext;
    /**
     * JSON text from the last cleanup; it is null before the first build, after a failed build,
     * and after clearData.
     */
    private String cachedInfo;
    /**
     * MD5 hex of cachedInfo plus the app signature, set by isSupported and handed to the finish
     * callback.
     */
    private String infoHash;

    DeviceInfoReporter() {
    }

    public static DeviceInfoReporter getInstance() {
        return DeviceInfoHolder.instance;
    }

    /**
     * Returns the snapshot as JSON text, or null when context is null or any step throws. Empty
     * app key, device name, property and channel values are stored as empty strings. providerInfo
     * and summary are left out when null, and the rooted and emulator checks are stored as 1 or 0.
     */
    private String buildDeviceInfo(Context context) {
        String logTag = Hbec65465._se_v1("").intern();

        if (context != null) {
            try {
                JSONObject deviceJson = new JSONObject();
                String appKey = AppIdProvider.getAppKey(context);
                String appKeyKey = Hbec65465._se_v1("").intern();
                if (TextUtils.isEmpty(appKey)) {
                    appKey = "";
                }
                deviceJson.put(appKeyKey, appKey);
                String deviceKey = Hbec65465._se_v1("").intern();
                String cached = DeviceInfoCollector.getCachedInfo(context);
                deviceJson.put(deviceKey, cached);
                Object networkType = DeviceInfo.getInstance().getNetworkType(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), networkType);
                Object osVersion = DeviceInfo.getInstance().getOsVersion(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), osVersion);
                Object model = DeviceInfo.getInstance().getModel(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), model);
                Object brand = DeviceInfo.getInstance().getBrand(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), brand);
                Object manufacturer = DeviceInfo.getInstance().getManufacturer(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), manufacturer);
                Locale fingerprintLocale = Locale.ENGLISH;
                String fingerprint = Build.FINGERPRINT;
                String.format(fingerprintLocale, fingerprint);
                Object screenInfo = DeviceInfo.getInstance().getScreenInfo(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), screenInfo);
                Object cpuAbi = DeviceInfo.getInstance().getCpuAbi(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), cpuAbi);
                Object kernelVersion = DeviceInfo.getInstance().getKernelValue(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), kernelVersion);
                Object language = DeviceInfo.getInstance().getLanguage(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), language);
                String deviceName = DeviceInfoCache.getDeviceName(context);
                String deviceNameKey = Hbec65465._se_v1("").intern();
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = "";
                }
                deviceJson.put(deviceNameKey, deviceName);
                String simSlotKey = Hbec65465._se_v1("").intern();
                String simSlot = DeviceInfo.getInstance().getPropertyValue(context, "", false);
                String simValue = TextUtils.isEmpty(simSlot) ? "" : simSlot;
                deviceJson.put(simSlotKey, simValue);
                String simKey = Hbec65465._se_v1("").intern();
                Object simStored = SimInfoCache.getStoredValue(context);
                deviceJson.put(simKey, simStored);
                String cacheKey = Hbec65465._se_v1("").intern();
                JSONArray cachedArray = DeviceInfoCollector.loadCachedArray(context);
                deviceJson.put(cacheKey, cachedArray);

                String channelKey = Hbec65465._se_v1("").intern();
                String channel = cn.jiguang.bridge2.AppKeyUtils.getChannel(context);
                String channelValue = TextUtils.isEmpty(channel) ? "" : channel;
                deviceJson.put(channelKey, channelValue);

                JSONObject providerInfo = DeviceInfoProvider.getDeviceInfo(context);
                if (providerInfo != null) {
                    deviceJson.put(Hbec65465._se_v1("").intern(), providerInfo);
                }

                boolean rooted = DeviceInfo.getInstance().isRooted(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), rooted ? 1 : 0);
                boolean emulator = DeviceInfo.getInstance().isEmulator(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), emulator ? 1 : 0);

                JSONObject summary = DeviceInfoCollector.buildSummaryJson(context);
                if (summary != null) {
                    deviceJson.put(Hbec65465._se_v1("").intern(), summary);
                }

                JSONObject extrasJson = DeviceInfoCollector.getDeviceInfo(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), extrasJson);
                Object timezone = DeviceInfo.getInstance().getTimezone(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), timezone);
                Object carrier = DeviceInfo.getInstance().getCarrier(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), carrier);
                Object simState = DeviceInfo.getInstance().getSimState(context);
                deviceJson.put(Hbec65465._se_v1("").intern(), simState);
                int sdkInt = Build.VERSION.SDK_INT;
                deviceJson.put(Hbec65465._se_v1("").intern(), sdkInt);

                ApplicationInfo appInfo = context.getApplicationInfo();
                int targetSdk = appInfo.targetSdkVersion;
                deviceJson.put(Hbec65465._se_v1("").intern(), targetSdk);

                return deviceJson.toString();
            } catch (JSONException e) {
                StringBuilder msgBuilder = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
                String errMsg = e.getMessage();
                String logEntry = msgBuilder.append(errMsg).toString();
                Logger2.warn(logTag, logEntry);
            } catch (Throwable e) {
                // Any other failure, such as a runtime error from a provider call, drops the whole
                // snapshot in the same way, and the method returns null.
                StringBuilder msgBuilder = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
                String errMsg = e.getMessage();
                String logEntry = msgBuilder.append(errMsg).toString();
                Logger2.warn(logTag, logEntry);
            }
            return null;
        } else {
            String logEntry = Hbec65465._se_v1("").intern();
            Logger2.warn(logTag, logEntry);
            return null;
        }
    }

    /**
     * Joins app id, channel, version name, version code, push tag and push flags, each followed by
     * the separator, then an empty trailing part; empty values become empty strings. For example,
     * parts a, b, 1.0, 10, t, 3 with separator S give aSbS1.0S10StS3S. Returns null if anything
     * throws.
     */
    private static String buildAppSignature(Context context) {
        String separator = Hbec65465._se_v1("").intern();
        try {
            String appId = AppIdProvider.getAppId(context);
            String channel = AppIdProvider.getAppChannel(context);
            PackageInfo pkgInfo = PackageInfoHelper.getOwnPackageInfo(context, 0);
            // Missing package info gives an empty version name and code instead of a failure.
            String versionName = pkgInfo == null ? "" : pkgInfo.versionName;
            String versionCode = pkgInfo == null ? "" : String.valueOf(pkgInfo.versionCode);
            String pushTag = PushManager.logTag;
            String pushFlags = String.valueOf(PushManager.pushFlags);
            StringBuilder sb = new StringBuilder();
            sb.append(appId);
            sb.append(separator);
            String channelPart = TextUtils.isEmpty(channel) ? "" : channel;
            sb.append(channelPart);
            sb.append(separator);
            String versionNamePart = TextUtils.isEmpty(versionName) ? "" : versionName;
            sb.append(versionNamePart);
            sb.append(separator);
            String versionCodePart = TextUtils.isEmpty(versionCode) ? "" : versionCode;
            sb.append(versionCodePart);
            sb.append(separator);
            String pushTagPart = TextUtils.isEmpty(pushTag) ? "" : pushTag;
            sb.append(pushTagPart);
            sb.append(separator);
            String pushFlagsPart = TextUtils.isEmpty(pushFlags) ? "" : pushFlags;
            sb.append(pushFlagsPart);
            sb.append(separator);
            String extraPart = "";
            boolean isEmpty = TextUtils.isEmpty(extraPart);
            sb.append(extraPart);
            return sb.toString();
        } catch (Throwable e) {
            StringBuilder sb = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
            String logTag = Hbec65465._se_v1("").intern();
            StringHelper.logError(e, sb, logTag);
            return null;
        }
    }

    @Override
    protected String getTag(Context context) {
        this.appContext = context;
        return Hbec65465._se_v1("").intern();
    }

    /**
     * Runs a ReportTask after delayMs through JReportHelper; that task refreshes the collector's
     * saved value and does not touch cachedInfo.
     */
    public void scheduleReport(Context context, int delayMs) {
        ReportTask task = new ReportTask(context);
        JReportHelper.runTaskDelayed(task, delayMs);
    }

    @Override
    protected boolean isSupported(Context context, String key) {
        // First gate: the interval check for key must pass before any hashing is done.
        boolean canReport = PrefStore.isTimeoutWithInterval(context, key);
        if (!canReport) {
            return false;
        }
        // cachedInfo comes from cleanup; null is logged as a warning, and empty text is skipped
        // without logging.
        String info = this.cachedInfo;
        String logTag = Hbec65465._se_v1("").intern();
        if (info == null) {
            String msg = Hbec65465._se_v1("").intern();
            Logger2.warn(logTag, msg);
            return false;
        }
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        StringBuilder sb = StringHelper.newBuilder(info);
        String signature = buildAppSignature(context);
        sb.append(signature);
        String merged = sb.toString();
        // Because the signature is appended, a change in app id, channel, version or push values
        // gives a new hash even when the device snapshot text is identical.
        String hash = CommonUtils.md5Hex(merged);
        // Stored before the comparison, so clearData's callback receives the hash that allowed the
        // report.
        this.infoHash = hash;

        // Report only when the hash differs from the one stored after the last successful report
        String prevHash = PrefStore.getCachedId(context);
        if (!TextUtils.isEmpty(hash) && !TextUtils.equals(hash, prevHash)) {
            String msg = Hbec65465._se_v1("").intern();
            Logger2.debug(logTag, msg);
            // Even with a new hash, the final answer comes from the base class check.
            return super.isSupported(context, key);
        }

        String msg = Hbec65465._se_v1("").intern();
        Logger2.debug(logTag, msg);
        return false;
    }

    @Override
    protected void cleanup(Context context, String key) {
        // When the policy denies 1000 nothing is built, and cachedInfo keeps whatever it held.
        boolean allowed = ActionPolicy.getInstance().isAllowed(1000);
        String logTag = Hbec65465._se_v1("").intern();

        if (!allowed) {
            String msg = Hbec65465._se_v1("").intern();
            Logger2.debug(logTag, msg);
            return;
        }

        String deviceInfo = buildDeviceInfo(context);
        // Assigned even when null, so a failed build discards any earlier snapshot and makes later
        // isSupported calls return false.
        this.cachedInfo = deviceInfo;

        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            String cacheKey = Hbec65465._se_v1("").intern();
            bundle.putString(cacheKey, deviceInfo);
            SettingsCache settingsCache = SettingsCache.getInstance();
            String deviceInfoKey = Hbec65465._se_v1("").intern();
            // The same text is also stored in SettingsCache inside a Bundle.
            settingsCache.putBundle(deviceInfoKey, bundle);

            StringBuilder sb = new StringBuilder();
            String msgPrefix = Hbec65465._se_v1("").intern();
            sb.append(msgPrefix);
            sb.append(deviceInfo);
            String msg = sb.toString();
            Logger2.debug(logTag, msg);

            // super.cleanup runs only for a non-null snapshot.
            super.cleanup(context, key);
        } else {
            String msg = Hbec65465._se_v1("").intern();
            Logger2.warn(logTag, msg);
        }
    }

    @Override
    protected void clearData(Context context, String key) {
        String info = this.cachedInfo;

        if (info == null) {
            String tag = Hbec65465._se_v1("").intern();
            String msg = Hbec65465._se_v1("").intern();
            Logger2.debug(tag, msg);
            return;
        }

        try {
            // Parsing the cached text, filling in the report info and sending all share one catch,
            // and any failure is dropped without logging.
            JSONObject json = new JSONObject(info);
            String reportKey = Hbec65465._se_v1("").intern();
            SessionHelper.fillReportInfo(context, json, reportKey);
            // The callback gets infoHash and the task key, so a successful send can record both.
            ReportFinishCallback callback = new ReportFinishCallback(context, this.infoHash, key);
            ReportSender.reportObject(context, json, callback);
        } catch (Throwable ignored) {
        }

        // Cleared whether or not the send succeeded, so the next report needs a fresh cleanup.
        this.cachedInfo = null;
    }

    @Override
    public Object getData(Context context) {
        String info = buildDeviceInfo(context);
        if (info != null) {
            try {
                return new JSONObject(info);
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
