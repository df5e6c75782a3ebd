/*
 * Fetches a remote configuration, keeps it encrypted on disk and serves it from memory.
 * scheduleRefresh loads timing state from SharedPreferences and, once refreshInterval seconds have
 * passed since lastUpdateTime, queues a ConfigRefreshTask. That task calls canFetchConfig,
 * requestConfig and parseResponse, writes the reply into the package-private static fields, and
 * then calls savePrefs and saveConfigFiles. saveConfigFiles joins the decrypted files of a
 * directory into one text, re-encrypts it into a cache file and can place it in cachedConfig.
 * getConfig returns cachedConfig first and otherwise rebuilds it from that cache; all of this
 * state is static and shared by both classes.
 */
package cn.jiguang.appinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.action.RemoteSwitch;
import cn.jiguang.common.app.helper.AppHelper;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.PermissionUtils;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.IoUtils;
import cn.jiguang.task.Config;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;

import common.util.text.helper.StringHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ConfigManager {

    /**
     * Created by getPrefs from whichever Context arrives first, then reused for every later call.
     */
    private static SharedPreferences prefs;

    private static final String primaryUrl = ByteUtils.decodeBytes(new byte[]{});
    private static final String backupUrl = ByteUtils.decodeBytes(new byte[]{});
    static int configVersion = 0;
    /**
     * In-memory copy of the combined decrypted config; while it is empty, getConfig has to rebuild
     * it from disk.
     */
    private static String cachedConfig = "";
    static String userTag = "";
    /**
     * Wall-clock milliseconds of the last parsed reply; the initial 0 makes the first isRefreshDue
     * check return true.
     */
    static long lastUpdateTime = 0L;
    private static long lastCheckTime = 0L;
    /**
     * Seconds between fetches; the default 43200 is 12 hours, and isRefreshDue multiplies it by
     * 1000 to compare with milliseconds.
     */
    static long refreshInterval = 43200L;
    /**
     * Kept in seconds, default 172800 (48 hours), and loaded, saved and replaced by the server
     * value together with refreshInterval.
     */
    static long expireInterval = 172800L;
    /**
     * Endpoints that requestConfig walks in list order; the static block fills it and
     * setServerUrls can replace it.
     */
    private static LinkedList serverUrls = new LinkedList();

    /**
     * Splits the input into tokens, then splits each token into a value part and a key, and maps
     * the key to the list of values. A token whose value part is empty adds no entry. An empty
     * input returns an empty map.
     */
    public static HashMap parseConfigMap(String configString) {
        String module = StringDecoder._se_v1("").intern();
        HashMap result = new HashMap();
        try {
            if (TextUtils.isEmpty(configString)) {
                return result;
            }
            String[] tokens = configString.split(StringDecoder._se_v1("").intern());
            for (String token : tokens) {
                String[] parts = token.split(StringDecoder._se_v1("").intern());
                String rawValues = parts[0];
                // A token with no second part throws here, and the catch below then returns only
                // the entries added before it.
                String key = parts[1];
                if (!TextUtils.isEmpty(rawValues)) {
                    List values = Arrays.asList(rawValues.split(StringDecoder._se_v1("").intern()));
                    // put replaces an earlier list when a key repeats. Lists from Arrays.asList
                    // are fixed-size, so callers cannot add to them.
                    result.put(key, values);
                }
            }
            Logger2.debug(module, StringDecoder._se_v1("").intern() + configString + StringDecoder._se_v1("").intern() + result.size());
        } catch (Throwable t) {
            StringHelper.handleError(t, StringHelper.resolve(StringDecoder._se_v1("").intern()), module);
        }
        return result;
    }

    /**
     * Builds the POST payload from the app key, the session id, the tag, an empty field, the
     * constant 1 and configVersion. It returns null if JSONObject throws, and requestConfig then
     * stops.
     */
    @TargetApi(16)
    private static JSONObject buildRequestBody(Context context, String appKey, long sessionId) {
        String module = StringDecoder._se_v1("").intern();
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), appKey);
            json.put(StringDecoder._se_v1("").intern(), sessionId);
            String tag = userTag;
            if (TextUtils.isEmpty(tag)) {
                tag = "";
            }
            // A userTag equal to this one constant is also sent as an empty tag.
            if (TextUtils.equals(userTag, StringDecoder._se_v1("").intern())) {
                tag = "";
            }
            Logger2.warn(module, StringDecoder._se_v1("").intern() + userTag);
            Logger2.warn(module, StringDecoder._se_v1("").intern() + tag);
            json.put(StringDecoder._se_v1("").intern(), tag);
            json.put(StringDecoder._se_v1("").intern(), "");
            json.put(StringDecoder._se_v1("").intern(), 1);
            json.put(StringDecoder._se_v1("").intern(), configVersion);
            return json;
        } catch (Throwable t) {
            StringHelper.handleError(t, StringHelper.resolve(StringDecoder._se_v1("").intern()), module);
            return null;
        }
    }

    // Default endpoints, tried in order
    static {
        serverUrls.clear();
        serverUrls.add(primaryUrl);
        serverUrls.add(backupUrl);
    }

    public static void scheduleRefresh(Context context) {
        // Reloads the timing values from preferences, so the stored values replace any in-memory
        // ones before the check.
        loadPrefs(context);
        if (!isRefreshDue()) {
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        // Nothing is fetched here; the work runs inside ConfigRefreshTask, with a delay argument
        // of 3000.
        JReportHelper.runTaskDelayed(new ConfigRefreshTask(context), 3000);
    }

    /**
     * Reads every file in the named directory under getFilesDir, decrypts each one with
     * Config.keyEight and skips entries that are not files, are empty or fail to decrypt. It joins
     * the results, encrypts the join again and writes it to one cache file. A missing path, or a
     * path that is not a directory or is empty, writes nothing.
     */
    public static void saveConfigFiles(Context context, String fileName, boolean refreshMemory) {
        StringBuilder sb = new StringBuilder();
        File file = new File(context.getFilesDir(), fileName);
        try {
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    int count = 0;
                    for (File entry : files) {
                        count++;
                        if (!entry.exists() || !entry.isFile()) {
                            continue;
                        }
                        String content = FileCache.readText(entry);
                        if (TextUtils.isEmpty(content)) {
                            continue;
                        }
                        String decrypted = CryptoUtils.decryptText(content, Config.keyEight);
                        if (TextUtils.isEmpty(decrypted)) {
                            continue;
                        }
                        // Text is collected only when refreshMemory is true. With false, combined
                        // stays empty and the method returns before it writes anything.
                        if (refreshMemory) {
                            sb.append(decrypted);
                            // The separator goes by list position, so the last listed file gets
                            // none after it.
                            if (count < files.length) {
                                sb.append(StringDecoder._se_v1("").intern());
                            }
                        }
                    }
                    String combined = sb.toString();
                    if (TextUtils.isEmpty(combined)) {
                        return;
                    }
                    if (refreshMemory) {
                        cachedConfig = combined;
                    }
                    String encrypted = CryptoUtils.encryptText(combined, Config.keyEight);
                    FileCache.writeCacheText(StringDecoder._se_v1("").intern(), encrypted);
                    return;
                }
                return;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Replaces the endpoints only in debug mode and only with a non-empty list; any other call is
     * ignored.
     */
    public static void setServerUrls(LinkedList urls) {
        if (cn.jiguang.internal.JConstants.DEBUG_MODE && urls != null && urls.size() > 0) {
            String msg = StringDecoder._se_v1("").intern() + urls;
            Logger2.debug(StringDecoder._se_v1("").intern(), msg);
            serverUrls.clear();
            serverUrls.addAll(urls);
        }
    }

    /**
     * Synchronized, so concurrent first calls cannot interleave reading the cache and filling
     * cachedConfig.
     */
    public static synchronized String getConfig(Context context) {
        if (!TextUtils.isEmpty(cachedConfig)) {
            return cachedConfig;
        }
        String stored = FileCache.readCacheText(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(stored)) {
            cachedConfig = CryptoUtils.decryptText(stored, Config.keyEight);
        }
        if (!TextUtils.isEmpty(cachedConfig)) {
            // Rebuilds the cache from the directory. This can replace cachedConfig with a fresh
            // join before it is returned.
            saveConfigFiles(context, StringDecoder._se_v1("").intern(), true);
        }
        return cachedConfig;
    }

    /**
     * Runs the raw reply through IoUtils.decodeBody, parses it as JSON and checks a status field.
     * On success it returns the nested data object for ConfigRefreshTask to apply; on any other
     * outcome it returns null.
     */
    static JSONObject parseResponse(Context context, String rawResponse) {
        String module = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(rawResponse)) {
            return null;
        }
        try {
            String decoded = IoUtils.decodeBody(rawResponse, true);
            JSONObject json = new JSONObject(decoded);
            String msg = StringDecoder._se_v1("").intern() + decoded;
            Logger2.debug(module, msg);
            int status = json.optInt(StringDecoder._se_v1("").intern());
            String message = json.optString(StringDecoder._se_v1("").intern());
            // Only status 2000 counts as success; any other value returns null, and so does a
            // missing field, which optInt reads as 0.
            if (status != 2000) {
                Logger2.warn(module, StringDecoder._se_v1("").intern() + status + StringDecoder._se_v1("").intern() + message);
                return null;
            }
            JSONObject data = json.optJSONObject(StringDecoder._se_v1("").intern());
            // A reply without the data object falls through to the final null.
            if (data != null) {
                long version = data.optLong(StringDecoder._se_v1("").intern());
                String encrypted = data.optString(StringDecoder._se_v1("").intern());
                String tag = data.optString(StringDecoder._se_v1("").intern(), "");
                String logMsg = StringDecoder._se_v1("").intern() + version
                        + StringDecoder._se_v1("").intern() + tag + StringDecoder._se_v1("").intern()
                        + encrypted;
                Logger2.debug(module, logMsg);
                return data;
            }
        } catch (Throwable t) {
            StringHelper.handleError(t, StringHelper.resolve(StringDecoder._se_v1("").intern()), module);
        }
        return null;
    }

    /**
     * Math.abs also treats a clock set backwards as due. Example: with refreshInterval 43200, a
     * reply saved 13 hours ago gives 46800000 ms, which is at least 43200000, so the refresh is
     * due.
     */
    private static boolean isRefreshDue() {
        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        return Math.abs(elapsed) >= refreshInterval * 1000;
    }

    /**
     * The result names the per-version file written by ConfigRefreshTask; version 3 puts 3 between
     * the fixed prefix and suffix.
     */
    static String buildKey(int version) {
        return StringDecoder._se_v1("").intern() + version + StringDecoder._se_v1("").intern();
    }

    /**
     * Keys missing from preferences fall back to the same defaults as the field initialisers.
     */
    private static void loadPrefs(Context context) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            lastUpdateTime = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
            lastCheckTime = sp.getLong(StringDecoder._se_v1("").intern(), 0L);
            userTag = sp.getString(StringDecoder._se_v1("").intern(), "");
            configVersion = sp.getInt(StringDecoder._se_v1("").intern(), 0);
            refreshInterval = sp.getLong(StringDecoder._se_v1("").intern(), 43200L);
            expireInterval = sp.getLong(StringDecoder._se_v1("").intern(), 172800L);
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), 0);
        }
        return prefs;
    }

    /**
     * apply() writes in the background, so a read right after it may not see the new values on
     * disk yet.
     */
    static void savePrefs(Context context) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            sp.edit()
                .putLong(StringDecoder._se_v1("").intern(), lastUpdateTime)
                .putString(StringDecoder._se_v1("").intern(), userTag)
                .putInt(StringDecoder._se_v1("").intern(), configVersion)
                .putLong(StringDecoder._se_v1("").intern(), refreshInterval)
                .putLong(StringDecoder._se_v1("").intern(), expireInterval)
                .apply();
        }
    }

    /**
     * Returns the raw body of the first endpoint that answers 200 with content. It returns null
     * when there is no app key, the uid is 0, RemoteSwitch reports on, or the payload cannot be
     * built.
     */
    static String requestConfig(Context context) {
        String module = StringDecoder._se_v1("").intern();
        try {
            String appKey = AppIdProvider.getAppKey(context);
            if (TextUtils.isEmpty(appKey)) {
                Logger2.warn(module, "");
                return null;
            }
            long sessionId = SessionHelper.getUid(context);
            if (sessionId == 0L) {
                Logger2.warn(module, "");
                return null;
            }
            if (RemoteSwitch.isSwitchOn()) {
                Logger2.debug(module, "");
                return null;
            }
            JSONObject payload = buildRequestBody(context, appKey, sessionId);
            if (payload == null) {
                Logger2.warn(module, "");
                return null;
            }
            // Receives the shared list before the loop, which then walks serverUrls in the order
            // this call leaves it.
            CommonUtils.swapFirstTwo(context, serverUrls);
            // Returns the first non-empty successful response
            for (Object entry : serverUrls) {
                String url = (String) entry;
                String logMsg = StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + payload.toString();
                Logger2.debug(module, logMsg);
                HttpRequest request = new HttpRequest(url);
                request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // parseResponse passes the reply through IoUtils.decodeBody with the same true
                // flag.
                request.setBody(IoUtils.encodeBody(payload.toString(), true));
                HttpResponse response = HttpUtils.httpPost(context, request);
                int code = response.getResponseCode();
                String body = response.getResponseBody();
                String respMsg = StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + body;
                Logger2.debug(module, respMsg);
                // A throw on any request leaves the loop through the catch below, so later
                // endpoints are not tried.
                if (200 == code && !TextUtils.isEmpty(body)) {
                    return body;
                }
            }
        } catch (Throwable t) {
            StringHelper.handleError(t, StringHelper.resolve(StringDecoder._se_v1("").intern()), module);
        }
        return null;
    }

    /**
     * Returns false while AppHelper returns a non-empty list. Otherwise, because && binds tighter
     * than ||, it returns true when checkLimit(1110) fails, when the SDK level is above 28, or
     * when neither of the two permissions is held.
     */
    static boolean canFetchConfig(Context context) {
        List messages = AppHelper.getInstance().getItems(context);
        if (messages != null && messages.size() > 0) {
            return false;
        }
        return !ActionPolicy.getInstance().checkLimit(1110) || Build.VERSION.SDK_INT > 28
                || !PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern())
                && !PermissionUtils.hasPermission(context, StringDecoder._se_v1("").intern());
    }
}
