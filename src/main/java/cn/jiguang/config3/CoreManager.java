/*
 * Fetches a remote configuration over HTTP POST, decrypts it, applies it to the action policy, the
 * dispatcher, an app setting and the package report settings, and keeps good responses in a file
 * cache. updateConfig drives the flow. When the stored interval has passed, it first applies any
 * cached response, then calls requestConfig, which posts an encrypted JSON body of app and device
 * identifiers to each URL in turn; the reply goes to parseConfig, and a result code of 2000 makes
 * the response text the new cache. fetchConfig and fetchConfigAndWait hand the work to background
 * tasks built from this instance. A static lock serializes parsing with cached loading, and
 * configTag both marks that a config has been applied and is sent back as the tag of the next
 * request.
 */
package cn.jiguang.config3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.common.app.helper.AppHelper;
import cn.jiguang.device2.DeviceInfoCache;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.report4.PackageStatusReport;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.task.Config;
import cn.jiguang.task.PrefStore;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.FileCache;

import common.util.text.helper.StringHelper;

import java.util.LinkedList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreManager{

    /**
     * Set by fetchConfig and fetchConfigAndWait and read by requestConfig, so one of them must run
     * before a request is made.
     */
    private Context context;

    /**
     * Static monitor taken by parseConfig and loadCachedConfig so that a cached response and a
     * fresh one are never applied at the same time; updateConfig's synchronized modifier locks the
     * instance instead, a different monitor.
     */
    private static final Object lock = new Object();
    /**
     * Consecutive requests in updateConfig that returned nothing; reset to 0 after a non-empty
     * response or once it reaches 3.
     */
    private int failCount = 0;

    /**
     * Key read from the dispatch section of the content in parseConfig.
     */
    private static final String valueKey = ByteUtils.decodeString(new byte[]{});
    public static String sharedValue = "";
    /**
     * Filled by applyReportConfig and sent in every request body, so it stays empty until a report
     * config with a non-empty id has been applied.
     */
    private String reportId = "";

    /**
     * Replaced from each parsed content object; while it is non-empty, loadCachedConfig skips the
     * cache.
     */
    private String configTag = "";
    private static final String primaryUrl = ByteUtils.decodeString(new byte[]{});
    private static final String backupUrl = ByteUtils.decodeString(new byte[]{});
    /**
     * Raw list of endpoints tried in order by requestConfig; setUrls can replace all of its
     * entries.
     */
    private static LinkedList urls = new LinkedList();

    static {
        // The primary endpoint goes first and the backup second; requestConfig may reorder these
        // two before each round.
        urls.clear();
        urls.add(primaryUrl);
        urls.add(backupUrl);
    }

    /**
     * Returns the server's result code, or 0 when data is empty or any step throws. The text is
     * Base64-decrypted with the two configured keys and parsed as JSON. Only code 2000 with a
     * content object changes state; any other code is just logged and returned.
     */
    private int parseConfig(Context context, String data) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    byte[] bytes = CryptoUtils.decryptBase64ToBytes(data, Config.keySix, Config.keySeven);
                    String json = new String(bytes, Hbec65465._se_v1("").intern());
                    printLongLog(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + json);
                    JSONObject response = new JSONObject(json);
                    int code = response.optInt(Hbec65465._se_v1("").intern());
                    String message = response.optString(Hbec65465._se_v1("").intern());
                    if (code == 2000) {
                        JSONObject content = response.optJSONObject(Hbec65465._se_v1("").intern());
                        if (content != null) {
                            // The policy is cleared before refilling so rules from an earlier
                            // response don't accumulate; when status is non-zero it stays cleared,
                            // with no time ranges and no rules.
                            ActionPolicy.getInstance().reset();
                            int status = content.optInt(Hbec65465._se_v1("").intern());
                            // The tag is taken whatever the status, so even a non-zero status
                            // marks a config as applied for loadCachedConfig.
                            this.configTag = content.optString(Hbec65465._se_v1("").intern());
                            if (status == 0) {
                                JSONArray ranges = content.optJSONArray(Hbec65465._se_v1("").intern());
                                if (ranges != null) {
                                    for (int i = 0; i < ranges.length(); i++) {
                                        String range = ranges.optString(i);
                                        if (TextUtils.isEmpty(range)) {
                                            continue;
                                        }

                                        // Only the first two pieces of each split are kept. A
                                        // range that yields one piece makes parts[1] throw, which
                                        // the outer catch turns into a return of 0 after the
                                        // policy reset and the tag change have already happened.
                                        String[] parts = range.split(Hbec65465._se_v1("").intern());
                                        String[] pair = {parts[0], parts[1]};
                                        ActionPolicy.getInstance().timeRanges.add(pair);
                                    }
                                }

                                JSONArray actionRules = content.optJSONArray(Hbec65465._se_v1("").intern());
                                if (actionRules != null) {
                                    for (int i = 0; i < actionRules.length(); i++) {
                                        JSONObject rule = actionRules.optJSONObject(i);
                                        if (rule == null) {
                                            continue;
                                        }

                                        // Each rule object becomes a restricted entry; optInt
                                        // reads any missing field as 0.
                                        ConfigEntry entry = new ConfigEntry();
                                        entry.setRestricted(true);
                                        entry.setCode(rule.optInt(Hbec65465._se_v1("").intern()));
                                        entry.setInterval(rule.optInt(Hbec65465._se_v1("").intern()));
                                        entry.setTtl(rule.optInt(Hbec65465._se_v1("").intern()));
                                        entry.setPeriod(rule.optInt(Hbec65465._se_v1("").intern()));
                                        entry.setLimit(rule.optInt(Hbec65465._se_v1("").intern()));
                                        entry.setStatus(rule.optInt(Hbec65465._se_v1("").intern()));
                                        entry.setWaitMinutes(rule.optInt(Hbec65465._se_v1("").intern()));
                                        entry.setDuration(rule.optInt(Hbec65465._se_v1("").intern()));

                                        ActionPolicy.getInstance().putEntry(entry);
                                    }
                                }
                            } else {
                                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                            }

                            JSONObject dispatchConfig = content.optJSONObject(Hbec65465._se_v1("").intern());
                            if (dispatchConfig != null) {
                                String value = dispatchConfig.optString(valueKey);
                                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + value);
                                // The value is dispatched as event 20002 only if it is non-empty,
                                // differs from one fixed string, and the SDK version constant is
                                // above 284.
                                if (!TextUtils.isEmpty(value)
                                        && !Hbec65465._se_v1("").intern().equals(value)
                                        && JConstants.SDK_VERSION_INT > 284) {
                                    ActionDispatcher.getInstance().dispatchEvent(context, 20002, 0, value);
                                }
                            }

                            // A missing nested object arrives as null, and applyAppConfig then
                            // returns without touching the app or report settings.
                            this.applyAppConfig(context, content.optJSONObject(Hbec65465._se_v1("").intern()));
                        }
                    } else {
                        Logger2.debug(Hbec65465._se_v1("").intern(),
                                Hbec65465._se_v1("").intern() + code + Hbec65465._se_v1("").intern() + message);
                    }
                    // Codes other than 2000 are returned as well, so updateConfig can tell that
                    // the reply was not accepted and keep it out of the cache.
                    return code;
                } catch (Throwable e) {
                    Logger2.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e.getMessage());
                    // Any decryption, JSON or split failure, including ones part-way through
                    // applying, is reported to the caller as 0.
                    return 0;
                }
            }

            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return 0;
        }
    }

    /**
     * Returns the body of the first URL that answers 200 with a non-empty body, else null. Null
     * also comes back when no app id is available or an exception is thrown; an exception ends the
     * loop, so later URLs are not tried. The body is rebuilt for every URL.
     */
    private String requestConfig(String tag) {
        String logTag = Hbec65465._se_v1("").intern();
        try {
            String appId = AppIdProvider.getAppId(this.context);
            if (TextUtils.isEmpty(appId)) {
                Logger2.warn(logTag, Hbec65465._se_v1("").intern());
                return null;
            }

            // The list goes through CommonUtils.swapFirstTwo before iteration, so the order tried
            // can differ from the order the URLs were added in.
            CommonUtils.swapFirstTwo(this.context, urls);
            for (String url : (LinkedList<String>) urls) {
                JSONObject body = new JSONObject();
                body.put(Hbec65465._se_v1("").intern(), appId);
                body.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                body.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                body.put(Hbec65465._se_v1("").intern(), tag);

                // An empty status is sent as an empty string, so the key is always present in the
                // body.
                String appStatus = SessionHelper.fetchAppStatus(this.context);
                if (TextUtils.isEmpty(appStatus)) {
                    appStatus = "";
                }
                body.put(Hbec65465._se_v1("").intern(), appStatus);

                body.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getImei(this.context));

                body.put(Hbec65465._se_v1("").intern(), DeviceInfoCache.getDeviceName(this.context));

                body.put(Hbec65465._se_v1("").intern(), DeviceInfo.getInstance().getWifiMacValue(this.context, false));

                String sdkInt = Integer.toString(Build.VERSION.SDK_INT);
                body.put(Hbec65465._se_v1("").intern(), sdkInt);

                // Building the body also saves the current SDK level when it differs from the
                // saved preference value.
                if (!TextUtils.isEmpty(sdkInt)
                        && !sdkInt.equalsIgnoreCase((String) PrefsHelper.getValue(this.context, Setting.newEmptyValueD()))) {
                    cn.jiguang.device3.DeviceInfo.getInstance().setSdkVersion(this.context, sdkInt);
                }

                // The identity value, push tag and dispatcher SDK version are each added only when
                // non-empty.
                String oaid = cn.jiguang.identity.IdentityFetcher.getInstance(this.context).getValue();
                if (!TextUtils.isEmpty(oaid)) {
                    body.put(Hbec65465._se_v1("").intern(), oaid);
                }

                String pushTag = PushManager.logTag;
                if (!TextUtils.isEmpty(pushTag)) {
                    body.put(Hbec65465._se_v1("").intern(), pushTag);
                }

                String sdkVersion = ActionDispatcher.getInstance().getSdkVersionByPriority(0);
                if (!TextUtils.isEmpty(sdkVersion)) {
                    body.put(Hbec65465._se_v1("").intern(), sdkVersion);
                }

                body.put(Hbec65465._se_v1("").intern(), this.reportId);

                Logger2.debug(logTag, Hbec65465._se_v1("").intern() + url + Hbec65465._se_v1("").intern() + body.toString());

                HttpRequest request = new HttpRequest(url);
                request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());

                // Encrypted with the same two keys that parseConfig uses to decrypt the reply.
                String encrypted = CryptoUtils.encryptToBase64(body.toString().getBytes(), Config.keySix, Config.keySeven);

                Logger2.debug(logTag, Hbec65465._se_v1("").intern() + encrypted + Hbec65465._se_v1("").intern() + body);

                request.setBody(encrypted);
                HttpResponse response = HttpUtils.httpPost(this.context, request);

                int responseCode = response.getResponseCode();
                Logger2.debug(logTag, Hbec65465._se_v1("").intern() + responseCode);

                String responseBody = response.getResponseBody();
                Logger2.debug(logTag, Hbec65465._se_v1("").intern() + responseCode + Hbec65465._se_v1("").intern() + responseBody);

                // A non-200 code or an empty body falls through to the next URL; after the last
                // one the method returns null.
                if (200 == responseCode && !TextUtils.isEmpty(responseBody)) {
                    Logger2.debug(logTag, Hbec65465._se_v1("").intern());
                    return responseBody;
                }
            }
        } catch (Throwable e) {
            // Errors are reported here instead of thrown, and the method goes on to return null.
            StringHelper.reportError(e, StringHelper.formatTag(Hbec65465._se_v1("").intern()), logTag);
        }
        return null;
    }

    /**
     * Reads the app section of the content. With no app object, AppHelper.value stays unchanged,
     * but the report section is still applied; with a null config neither is.
     */
    private void applyAppConfig(Context context, JSONObject config) {
        if (config == null) {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return;
        }

        JSONObject appConfig = config.optJSONObject(Hbec65465._se_v1("").intern());
        if (appConfig != null) {
            int defaultValue = AppHelper.defaultValue;
            AppHelper.value = appConfig.optInt(Hbec65465._se_v1("").intern(), defaultValue);
        }

        this.applyReportConfig(context, config);
    }

    // Splits long messages so that tag and chunk together stay within 4000 characters per log line.
    public static void printLongLog(String tag, String message) {
        // Example: a 10-character tag gives chunks of 3990, so an 8000-character message is logged
        // as 3990, 3990 and 20 characters.
        int chunkSize = 4000 - tag.length();
        while (message.length() > chunkSize) {
            Logger2.debug(tag, message.substring(0, chunkSize));
            message = message.substring(chunkSize);
        }

        Logger2.debug(tag, message);
    }

    /**
     * Package-private so callers go through getInstance.
     */
    CoreManager() {
    }

    /**
     * Replaces every endpoint only when Config.enabled is set and the list is non-empty; otherwise
     * the current URLs stay.
     */
    public static void setUrls(LinkedList list) {
        if (Config.enabled && list != null && list.size() > 0) {
            String message = Hbec65465._se_v1("").intern() + list;
            Logger2.debug(Hbec65465._se_v1("").intern(), message);
            urls.clear();
            urls.addAll(list);
        }
    }

    /**
     * Returns the single instance held by CoreManagerHolder.
     */
    public static CoreManager getInstance() {
        return CoreManagerHolder.instance;
    }

    /**
     * Applies the report section only when it has a non-empty id. That id becomes reportId, and a
     * new ReportConfig is installed with the chosen data and an enabled flag. A missing section or
     * id only logs.
     */
    private void applyReportConfig(Context context, JSONObject config) {
        String logTag = Hbec65465._se_v1("").intern();
        if (config == null) {
            Logger2.debug(logTag, Hbec65465._se_v1("").intern());
            return;
        }

        JSONObject reportConfig = config.optJSONObject(Hbec65465._se_v1("").intern());
        if (reportConfig != null) {
            String idKey = Hbec65465._se_v1("").intern();
            if (!TextUtils.isEmpty(reportConfig.optString(idKey))) {
                this.reportId = reportConfig.optString(idKey);
                String data = reportConfig.optString(Hbec65465._se_v1("").intern());
                // Empty data and one fixed marker string are both treated as no data.
                if (TextUtils.isEmpty(data) || TextUtils.equals(Hbec65465._se_v1("").intern(), data)) {
                    data = "";
                }

                if (!TextUtils.isEmpty(data)) {
                    PackageStatusReport.getInstance().finishAction(context, data);
                }

                PackageStatusReport.ReportConfig current = PackageStatusReport.getInstance().getConfig();
                // When the active report config already carries this id, the locally cached data
                // replaces the server value, so a repeated response keeps the stored data.
                if (current != null && TextUtils.equals(this.reportId, current.getConfig())) {
                    data = PackageStatusReport.getInstance().loadCachedData(context);
                    Logger2.debug(logTag, Hbec65465._se_v1("").intern());
                }

                Logger2.debug(logTag, Hbec65465._se_v1("").intern() + data);

                // The enabled field defaults to 1, so a missing field gives true and an explicit 0
                // gives false.
                PackageStatusReport.ReportConfig newConfig = new PackageStatusReport.ReportConfig()
                        .setConfig(this.reportId)
                        .setData(data)
                        .setEnabled(reportConfig.optInt(Hbec65465._se_v1("").intern(), 1) != 0);
                PackageStatusReport.getInstance().setConfig(newConfig);
                return;
            }
        }

        Logger2.debug(logTag, Hbec65465._se_v1("").intern());
    }

    public Integer getResult() {
        return null;
    }

    /**
     * A null context logs and returns. If the interval for this tag has not elapsed, 0 is stored
     * under the tag before an asynchronous fetch with no action is queued.
     */
    public void init(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        if (context == null) {
            Logger2.warn(tag, "");
            return;
        }

        if (!PrefStore.isTimeout(context, tag)) {
            PrefStore.saveLongByName(context, tag, 0L);
            Logger2.debug(tag, Hbec65465._se_v1("").intern());
        }

        this.fetchConfig(context, (Action) null);
    }

    /**
     * Waits at most the given number of seconds for the queued callable; a timeout or failure is
     * swallowed, and a timed-out FutureTask keeps running because get does not cancel it.
     */
    public void fetchConfigAndWait(Context context, int seconds) {
        try {
            this.context = context;
            FutureTask task = new FutureTask<>(new ConfigCallable(this, context));
            JReportHelper.postTask(task);
            task.get(seconds, TimeUnit.SECONDS);
        } catch (Throwable e) {
            Logger2.debug("", "");
        }
    }

    /**
     * Stores the context before queuing, because the background request reads the field rather
     * than its argument.
     */
    public void fetchConfig(Context context, Action action) {
        this.context = context;
        JReportHelper.postTask(new ConfigRunnable(this, context, action));
    }

    /**
     * After three empty responses in a row, this call records the time and clears the counter
     * instead of making a request.
     */
    public synchronized void updateConfig(Context context) {
        if (this.failCount >= 3) {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            PrefStore.recordTime(context, Hbec65465._se_v1("").intern());
            this.failCount = 0;
            return;
        }

        if (PrefStore.isTimeout(context, Hbec65465._se_v1("").intern())) {
            // The cache is applied before the network call, so some config is in effect even if
            // the request fails; it also fills configTag, which is then sent as the tag.
            this.loadCachedConfig(context);
            String response = this.requestConfig(this.configTag);
            if (!TextUtils.isEmpty(response)) {
                // Only a reply that parses to 2000 is cached, but the time is recorded and
                // failures are reset for any non-empty reply, even one that failed to parse.
                if (this.parseConfig(context, response) == 2000) {
                    FileCache.writeCacheText(Hbec65465._se_v1("").intern(), response);
                }

                PrefStore.recordTime(context, Hbec65465._se_v1("").intern());
                this.failCount = 0;
            } else {
                // Only an empty or null reply counts toward the limit of three.
                ++this.failCount;
            }
        } else {
            // Within the interval only cached data is used, and only if nothing has been applied
            // yet.
            this.loadCachedConfig(context);
        }
    }

    // Applies the cached response only while no config has been applied yet.
    public void loadCachedConfig(Context context) {
        // parseConfig takes the same lock again inside this block; Java monitors are reentrant, so
        // the nested call does not block.
        synchronized (lock) {
            if (!TextUtils.isEmpty(this.configTag)) {
                return;
            }

            String cached = FileCache.readCacheText(Hbec65465._se_v1("").intern());
            if (!TextUtils.isEmpty(cached)) {
                this.parseConfig(context, cached);
            }
        }
    }
}
