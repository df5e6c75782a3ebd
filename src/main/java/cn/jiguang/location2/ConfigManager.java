/*
 * Fetches a remote JSON configuration and copies it into the static fields of Config, keeping some
 * values in PrefStore. scheduleRequest submits a FetchTask, and that task calls fetchAndApply.
 * fetchAndApply calls requestConfig, which posts a signed device payload to the entries of
 * pendingList in turn; applyConfig then parses the returned body, and the body is saved.
 * syncConfig replays applyConfig on a stored value without a network call. isAllowed reads
 * appContext, so initContext must run on the singleton first.
 */
package cn.jiguang.location2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.common.app.helper.AppHelper;
import cn.jiguang.device2.DeviceInfoCache;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ConfigManager {

    public static ConfigManager getInstance() {
        return ConfigManager$InstanceHolder.INSTANCE;
    }

    ConfigManager() {
    }

    /**
     * Decoded once at class load, these become the first two entries of pendingList, which
     * requestConfig uses as request URLs.
     */
    private static final String firstKey = ByteUtils.decode(new byte[]{});
    private static final String secondKey = ByteUtils.decode(new byte[]{});
    /**
     * Set only by initContext and read by isAllowed; until initContext runs it is null.
     */
    private Context appContext;

    /**
     * Ordered endpoint list shared by every instance. updatePendingList replaces its contents, and
     * requestConfig reorders it with CommonUtils.swapFirstTwo before trying the entries front to
     * back.
     */
    private static LinkedList pendingList = new LinkedList<>();

    static {
        pendingList.clear();
        pendingList.add(firstKey);
        pendingList.add(secondKey);
    }

    public void initContext(Context context) {
        appContext = AppContextHolder.getContext(context);
    }

    public static String sessionKey = "";

    public Integer getCode() {
        return null;
    }


    /**
     * Splits Config.serviceNames and scans every installed package's declared services for an
     * exact equals match, returning true on the first hit. An empty serviceNames splits into one
     * empty entry, which matches no service with a non-empty name. Any exception yields false.
     */
    private boolean containsTargetService(Context context) {
        try {
            String[] regexs = Config.serviceNames.split(StringDecoder._se_v1("").intern());
            if (regexs == null || regexs.length == 0) {
                return false;
            }
            List<PackageInfo> installedPackages = AppHelper.getInstalledPackages();
            for (PackageInfo pi : installedPackages) {
                ServiceInfo[] services = pi.services;
                if (services != null && services.length > 0) {
                    for (ServiceInfo service : services) {
                        for (String regex : regexs) {
                            if (regex.equals(service.name)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Config.serverUrl is split into package names, and any one found installed returns false at
     * once. If serverUrl is non-empty, the result is true only when AppHelper.getPackages returns
     * a non-empty list and containsTargetService finds no match. An empty serverUrl gives true.
     * Any exception is logged and gives false.
     */
    public boolean isAllowed() {
        String tag = StringDecoder._se_v1("").intern();
        try {
            String[] strs = Config.serverUrl.split(StringDecoder._se_v1("").intern());
            for (String packageName : strs) {
                if (DeviceInfo.hasPackage(appContext, packageName)) {
                    Logger2.debug(tag, StringDecoder._se_v1("").intern() + packageName);
                    return false;
                }
            }
            if (!TextUtils.isEmpty(Config.serverUrl)) {
                List list = AppHelper.getPackages(appContext, true, false);
                return list != null && list.size() > 0 && !containsTargetService(appContext);
            }
        } catch (Throwable t) {
            StringHelper.logError(StringDecoder._se_v1("").intern(), t, tag);
            return false;
        }
        return true;
    }


    /**
     * Reapplies the value PrefStore.getCachedVersion returns, with no request; an empty value
     * leaves Config untouched.
     */
    public static void syncConfig(Context context) {
        String version = PrefStore.getCachedVersion(context);
        String msg = StringDecoder._se_v1("").intern() + version;
        Logger2.debug(StringDecoder._se_v1("").intern(), msg);
        applyConfig(context, version);
    }

    /**
     * A Throwable from submitting the task is only logged, so the caller gets no signal.
     */
    public void scheduleRequest(Context context) {
        try {
            JReportHelper.execute(new ConfigManager$FetchTask(this, context));
        } catch (Throwable t) {
            String sb = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(t.getMessage()).toString();
            Logger2.error(StringDecoder._se_v1("").intern(), sb);
        }
    }

    /**
     * Returns true for any non-empty body, even one with a non-zero code or bad JSON, because
     * applyConfig reports nothing back. The body is applied first and saved afterwards.
     */
    public boolean fetchAndApply(Context context) {
        String body = requestConfig(context);
        if (!TextUtils.isEmpty(body)) {
            applyConfig(context, body);
            PrefStore.saveCachedKey(context, body);
            return true;
        }
        return false;
    }

    /**
     * The three intervals and cacheSeconds are stored multiplied by 1000: the defaults 800 and
     * 3600 become 800000 and 3600000. Every failure path stores the current in-memory values
     * instead, so PrefStore is rewritten on each call with a non-empty body.
     */
    public static void applyConfig(Context context, String rawBody) {
        String type = StringDecoder._se_v1("").intern();
        String TAG2 = StringDecoder._se_v1("").intern();
        String TAG3 = StringDecoder._se_v1("").intern();
        String TAG4 = StringDecoder._se_v1("").intern();
        String TAG5 = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(rawBody)) {
                Logger2.debug(TAG5, "");
                return;
            }
            Logger2.debug(TAG5, StringDecoder._se_v1("").intern() + rawBody);
            JSONObject jo = new JSONObject(rawBody);
            int code = jo.optInt("");
            // A non-zero code changes no Config field and only rewrites PrefStore from the current
            // values.
            if (code != 0) {
                PrefStore.saveLimitedLong(context, TAG4, Config.intervalB * 1000);
                PrefStore.saveLimitedLong(context, TAG3, Config.intervalA * 1000);
                PrefStore.saveLimitedLong(context, TAG2, Config.intervalC * 1000);
                PrefStore.storeLongByName(context, TAG5, Config.cacheSeconds * 1000);
                return;
            }
            // Missing keys fall back to defaults, so a reply without a key resets that setting
            // rather than keeping the earlier value.
            Config.serverUrl = jo.optString("", "");
            Config.serviceNames = jo.optString("", "");
            String serviceRoleStr = jo.optString("", StringDecoder._se_v1("").intern());
            // one separator for both the role list and the interval list
            String separator = StringDecoder._se_v1("").intern();
            try {
                if (!TextUtils.isEmpty(serviceRoleStr)) {
                    String[] roles = serviceRoleStr.split(separator);
                    // Fewer than three parts leaves all three flags unchanged. Parts 0, 1 and 2
                    // set isSecondary, isPrimary and isTertiary, each true when its part equals
                    // type; for example, parts type, x, type give true, false, true.
                    if (roles.length >= 3) {
                        Config.isSecondary = roles[0].equals(type);
                        Config.isPrimary = roles[1].equals(type);
                        Config.isTertiary = roles[2].equals(type);
                    }
                }
                // Multiplying by 1000 is int arithmetic, so a value above 2147483 wraps before it
                // is stored.
                Config.cacheSeconds = jo.optInt("", 60 * 60);
                PrefStore.storeLongByName(context, StringDecoder._se_v1("").intern(), Config.cacheSeconds * 1000);
                String intervalStr = jo.optString("", StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(intervalStr)) {
                    try {
                        // Fields are assigned one by one and saved only after all three parse. A
                        // non-numeric second part therefore changes intervalB only and stores
                        // nothing, and the inner catch lets the rest of the reply still apply.
                        String[] strs = intervalStr.split(separator);
                        if (strs.length >= 3) {
                            Config.intervalB = Integer.parseInt(strs[0]);
                            Config.intervalA = Integer.parseInt(strs[1]);
                            Config.intervalC = Integer.parseInt(strs[2]);
                            PrefStore.saveLimitedLong(context, TAG4, Config.intervalB * 1000);
                            PrefStore.saveLimitedLong(context, TAG3, Config.intervalA * 1000);
                            PrefStore.saveLimitedLong(context, TAG2, Config.intervalC * 1000);
                        }
                    } catch (Throwable t) {
                        Logger2.warn(TAG5, StringDecoder._se_v1("").intern() + t);
                    }
                }
                // These five settings stay in memory only; they are not written to PrefStore.
                Config.signalThreshold = jo.optInt("", -90);
                Config.batchSize = jo.optInt("", 20);
                Config.sampleCount = jo.optInt("", 30);
                Config.pollSeconds = jo.optInt("", 4 * 60);
                Config.limit = jo.optInt("", 800);
            } catch (Throwable t) {
                StringHelper.logError(StringDecoder._se_v1("").intern(), t, TAG5);
                PrefStore.saveLimitedLong(context, TAG4, Config.intervalB * 1000);
                PrefStore.saveLimitedLong(context, TAG3, Config.intervalA * 1000);
                PrefStore.saveLimitedLong(context, TAG2, Config.intervalC * 1000);
                PrefStore.storeLongByName(context, TAG5, Config.cacheSeconds * 1000);
            }
        } catch (Throwable th) {
            StringHelper.logError(StringDecoder._se_v1("").intern(), th, TAG5);
            PrefStore.saveLimitedLong(context, TAG4, Config.intervalB * 1000);
            PrefStore.saveLimitedLong(context, TAG3, Config.intervalA * 1000);
            PrefStore.saveLimitedLong(context, TAG2, Config.intervalC * 1000);
            PrefStore.storeLongByName(context, TAG5, Config.cacheSeconds * 1000);
        }
    }

    /**
     * Replaces the endpoint list in place only when cn.jiguang.task.Config.enabled is set and list
     * has entries; otherwise the current endpoints stay.
     */
    public static void updatePendingList(LinkedList list) {
        if (cn.jiguang.task.Config.enabled && list != null && list.size() > 0) {
            String msg = StringDecoder._se_v1("").intern() + list;
            Logger2.debug(StringDecoder._se_v1("").intern(), msg);
            pendingList.clear();
            pendingList.addAll(list);
        }
    }

    /**
     * Checks four preconditions first: valid registration, app key, non-zero uid and registration
     * id. If any is missing, it returns null before any request. It then returns the restored body
     * from the first endpoint that answers 200 with a non-empty body. A non-200 or empty reply
     * moves on to the next endpoint, while any exception ends the loop and returns null.
     */
    public String requestConfig(Context ctx) {
        String TAG = StringDecoder._se_v1("").intern();
        String TAG1 = (StringDecoder._se_v1("").intern());
        try {
            if (!ServerTimeSync.isValidRegistered(ctx)) {
                Logger2.warn(TAG1, "");
                return null;
            }
            String appKey = AppIdProvider.getAppKey(ctx);
            if (TextUtils.isEmpty(appKey)) {
                Logger2.warn(TAG1, "");
                return null;
            }
            long systemTime = SessionHelper.getUid(ctx);
            if (systemTime == 0) {
                Logger2.warn(TAG1, "");
                return null;
            }
            String registerId = SessionHelper.getRegistrationIdOrBackup(ctx);
            if (TextUtils.isEmpty(registerId)) {
                Logger2.warn(TAG1, "");
                return null;
            }
            // Recorded before any request, so the time is saved even when every endpoint fails.
            PrefStore.recordTime(ctx, TAG1);
            CommonUtils.swapFirstTwo(ctx, pendingList);
            for (String url : (LinkedList<String>) pendingList) {
                JSONObject object = new JSONObject();
                object.put(StringDecoder._se_v1("").intern(), appKey);
                object.put(StringDecoder._se_v1("").intern(), systemTime);
                object.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                object.put(StringDecoder._se_v1("").intern(), PrefStore.isEnabledFor(ctx, StringDecoder._se_v1("").intern()));
                object.put(StringDecoder._se_v1("").intern(), DeviceInfoCache.getDeviceName(ctx));
                object.put(StringDecoder._se_v1("").intern(), DeviceInfo.getInstance().getDeviceModel(ctx));
                object.put(StringDecoder._se_v1("").intern(), DeviceInfo.getInstance().getOsVersion(ctx));
                // Stays -1 when the SDK version does not parse as an integer.
                int sdk = -1;
                try {
                    sdk = Integer.valueOf(cn.jiguang.device3.DeviceInfo.getInstance().getSdkVersion(ctx));
                } catch (Throwable e) {
                }
                object.put(StringDecoder._se_v1("").intern(), sdk);
                object.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
                object.put(StringDecoder._se_v1("").intern(), 0);
                object.put(StringDecoder._se_v1("").intern(), PushManager.logTag);
                Logger2.debug(TAG1, StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + object.toString());
                // The signature is a digest of uid, then the registration id's digest, then this
                // payload digest. The result is Base64-encoded with flags 10, URL_SAFE plus
                // NO_WRAP, so it contains no line breaks.
                String data = CommonUtils.digestUtf8Hex(object.toString());
                String sign = CommonUtils.digestUtf8Hex(systemTime + CommonUtils.digestUtf8Hex(registerId) + data);
                if (TextUtils.isEmpty(sign)) {
                    return null;
                }
                String authorization = Base64.encodeToString((systemTime + StringDecoder._se_v1("").intern() + sign).getBytes(), 10);
                if (TextUtils.isEmpty(authorization)) {
                    return null;
                }
                HttpRequest req = new HttpRequest(url);
                req.setRequestProperty(StringDecoder._se_v1("").intern(), TAG);
                req.setRequestProperty(StringDecoder._se_v1("").intern(), TAG);
                req.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                req.setRequestProperty(StringDecoder._se_v1("").intern(), appKey);
                req.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + authorization);
                req.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // The body goes through SessionHelper.processString, and the reply is reversed
                // with restoreString before it is returned.
                req.setBody(SessionHelper.processString(object.toString()));
                HttpResponse resp = HttpUtils.httpPost(ctx, req);
                int code = resp.getResponseCode();
                Logger2.debug(TAG1, StringDecoder._se_v1("").intern() + code);
                String respBody = resp.getResponseBody();
                Logger2.debug(TAG1, StringDecoder._se_v1("").intern() + respBody);
                if (200 == code && !TextUtils.isEmpty(respBody)) {
                    String clean = SessionHelper.restoreString(respBody);
                    Logger2.debug(TAG1, StringDecoder._se_v1("").intern() + clean);
                    return clean;
                }
            }
        } catch (Throwable t) {
            StringHelper.logFailure(t, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), TAG1);
        }
        return null;
    }
}
