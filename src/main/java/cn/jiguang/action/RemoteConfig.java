/*
 * Holds a server configuration string and its version number, loaded lazily from a file cache and
 * decrypted with PushManager.defaultKey. updateConfig first calls clearIfOutdated, which checks a
 * local flag and compares the cached version with the given one. Only when the cache is outdated
 * does it clear the cache and schedule a background task. That task calls requestConfig, which
 * tries the server URLs in order, then validates and decrypts the response and stores it in memory
 * and on file. EventReporter codes 15 to 19 record each outcome of that task. Writes to the shared
 * static fields happen under the class lock.
 */
package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.cache2.HttpSender;
import cn.jiguang.cache2.SendResult;
import cn.jiguang.event.EventReporter;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.FileCache;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

public class RemoteConfig {

    private static final String primaryUrl = ByteUtils.bytesToString(new byte[]{

            }
    );
    private static final String backupUrl = ByteUtils.bytesToString(new byte[]{
                    }
    );
    /**
     * Primary first, backup second; requestConfig walks the list in this order and returns the
     * first usable response.
     */
    private static final LinkedList serverUrls;

    // LinkedList -> 主用和备用两个url
    static {
        serverUrls = new LinkedList();
        serverUrls.add(primaryUrl);
        serverUrls.add(backupUrl);
    }

    /**
     * Both stay null until loadCachedConfig or a successful update fills them; clearIfOutdated
     * nulls only cachedConfig.
     */
    static String cachedConfig;
    static Integer cachedVersion;

    /**
     * 获取本地缓存的服务器配置信息
     */
    public static String getConfig() {
        // Returns "" rather than null when nothing is cached or decryption produced nothing.
        loadCachedConfig();
        return !TextUtils.isEmpty(cachedConfig) ? cachedConfig : "";
    }

    /**
     * 获取版本号
     */
    public static int getVersion() {
        // Returns 0 when no version is known, so any positive version passed to updateConfig
        // counts as newer.
        loadCachedConfig();
        return cachedVersion != null ? cachedVersion : 0;
    }

    /**
     * 本地版本过期时 请求服务器更新配置信息
     */
    public static void updateConfig(final Context context, int lastErrCode) {
        // 1. 本地版本已过期时清除缓存 否则直接返回
        if (!clearIfOutdated(context, lastErrCode)) {
            // lastErrCode is used as the version to compare: with version 3 cached, 5 proceeds and
            // 3 returns here.
            return;
        }
        // 2. 请求服务器 获取配置信息
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), new SafeRunnable(Hbec65465._se_v1("").intern()) {
            @Override
            public void runTask() {
                try {
                    // Runs on an executor thread, so the blocking HTTP request never runs on the
                    // caller's thread.
                    String response = requestConfig(context);
                    if (TextUtils.isEmpty(response)) {
                        // Code 15 marks no response from any server.
                        EventReporter.getInstance().recordInt(15);
                        return;
                    }
                    // 3. 校验配置字段 更新本地的全局数据
                    synchronized (RemoteConfig.class) {
                        JSONObject json = new JSONObject(response);
                        int optInt = json.optInt(Hbec65465._se_v1("").intern(), 0);
                        String optString = json.optString(Hbec65465._se_v1("").intern(), "");
                        if (TextUtils.isEmpty(optString)) {
                            // Code 19 marks a response without the encrypted field.
                            EventReporter.getInstance().recordInt(19);
                            return;
                        }
                        String decryptText = CryptoUtils.decryptText(optString, PushManager.defaultKey);
                        // optInt defaults to 0, so a missing or non-positive version is rejected
                        // along with a failed decryption (code 17).
                        if (TextUtils.isEmpty(decryptText) || optInt <= 0) {
                            EventReporter.getInstance().recordInt(17);
                            return;
                        }
                        // Memory is updated before the file save, so a failed save (code 17) still
                        // leaves the new values in use until the process restarts.
                        cachedConfig = decryptText;
                        cachedVersion = optInt;
                        // 4. 写本地缓存
                        boolean ok = FileCache.saveJsonObject(Hbec65465._se_v1("").intern(), json);
                        EventReporter.getInstance().recordInt(ok ? 18 : 17);
                        Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern()
                                + (ok ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern())
                        );
                    }
                } catch (Throwable th) {
                    // Code 16 marks an exception from the request, parsing, decryption or saving.
                    EventReporter.getInstance().recordInt(16);
                    StringHelper.logThrowable(th, new StringBuilder().append(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
                }
            }
        });
    }

    private static void loadCachedConfig() {
        // Loads only when both fields are empty. After clearIfOutdated nulls cachedConfig while
        // cachedVersion is still set, no reload happens and getConfig returns "" until an update
        // succeeds.
        if (cachedVersion == null && TextUtils.isEmpty(cachedConfig)) {
            JSONObject json;
            synchronized (RemoteConfig.class) {
                AppContextHolder.getContext(null);
                // 从缓存中本地读取相关信息
                json = FileCache.readJsonObject(Hbec65465._se_v1("").intern());
                // Returning early leaves both fields null, so the next call tries the file again.
                if (json == null || Hbec65465._se_v1("").intern().equals(json.toString())) {
                    return;
                }
            }
            String encrypted = json.optString(Hbec65465._se_v1("").intern(), "");
            // An empty encrypted field sets neither value, so the version also stays unknown.
            if (!TextUtils.isEmpty(encrypted)) {
                // 解密后的配置信息
                cachedConfig = CryptoUtils.decryptText(encrypted, PushManager.defaultKey);
                // value -> 版本信息
                int value = json.optInt(Hbec65465._se_v1("").intern(), 0);
                // 获取本地版本信息
                cachedVersion = value;
            }
        }
    }


    /**
     * Returns null when the app ID is empty, when every URL fails, on a non-200 code, or on any
     * Throwable. A transport failure or an empty body moves on to the next URL, but a non-200 code
     * stops at once without trying the backup.
     */
    static String requestConfig(Context context) {
        String TAG = Hbec65465._se_v1("").intern();
        try {
            // 1. appkey有效性  request_msg
            String request_msg = AppIdProvider.getAppId(context);
            if (TextUtils.isEmpty(request_msg)) {
                Logger2.warn(TAG, Hbec65465._se_v1("").intern());
                return null;
            }
            Iterator it = serverUrls.iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                // An empty URL is skipped with a warning rather than aborting the loop.
                if (TextUtils.isEmpty(url)) {
                    Logger2.warn(TAG, Hbec65465._se_v1("").intern());
                } else {
                    // 2. 封装请求 json对象 信息
                    JSONObject json = new JSONObject();
                    json.put(Hbec65465._se_v1("").intern(), request_msg);
                    json.put(Hbec65465._se_v1("").intern(), PushManager.logTag);
                    json.put(Hbec65465._se_v1("").intern(), 0);
                    // 3. 同步方式 发送http/https请求
                    SendResult result = HttpSender.postPayload(
                            url, json.toString(), context, true, 3, 2
                    );
                    Logger2.debug(TAG, Hbec65465._se_v1("").intern()
                            + result.getStatus()
                            + Hbec65465._se_v1("").intern() + url
                            + Hbec65465._se_v1("").intern() + result.getBody()
                    );
                    // 4. http请求的response 拿到结果
                    if (result.getStatus() == 0) {
                        String body = result.getBody();
                        if (!TextUtils.isEmpty(body)) {
                            // A body whose code field is, say, 500 returns null here; a body with
                            // 200 is returned whole for updateConfig to parse.
                            if (new JSONObject(body).optInt(Hbec65465._se_v1("").intern()) != 200) {
                                return null;
                            }

                            // body 返回最终的数据
                            return body;
                        }
                    }


                }
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.wrapMessage(Hbec65465._se_v1("").intern()), TAG);
        }
        return null;
    }

    /**
     * 清除关联的本地配置信息
     */
    private static boolean clearIfOutdated(Context context, int newVer) {
        // 检查本地开关是否开启
        boolean isNewVer = (boolean) PrefsHelper.getValue(context, Setting.newFalseFlagF());
        if (!isNewVer) {
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return false;
        }
        // 获取本地缓存的版本号
        int ver = getVersion();
        // 本地版本 》= 更新的版本 直接返回就好了 避免多余的计算
        if (ver >= newVer) {
            Logger2.debug(Hbec65465._se_v1("").intern(),
                    Hbec65465._se_v1("").intern()
                            + ver
                            + Hbec65465._se_v1("").intern()
                            + newVer
            );
            return false;
        }
        // 清除本地缓存的配置
        RegistrationClient.setEnabled(false);
        synchronized (RemoteConfig.class) {
            cachedConfig = null;
            FileCache.deleteCacheFile(Hbec65465._se_v1("").intern());
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return true;
        }
    }
}
