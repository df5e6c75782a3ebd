/*
 * Sends JSON reports: payloads are wrapped with device metadata, compressed and AES-encrypted,
 * then either handed to PacketSender as a request or posted over HTTP to each target URL in turn
 * until one succeeds. Arrays submitted asynchronously are checked, split into size-limited batches
 * and routed two ways: priority-tagged batches are written to a cache file before sending, while
 * the others are sent at once with a PendingReport scheduled to write their cache file 500 ms
 * later. A successful send removes the cached copy, either by deleting the given file or through
 * cancelPending, which uses pendingTasks, the registry keyed by process id that scheduleDelayed,
 * PendingReport and cancelPending share. The class also builds Base64 tokens and RSA-encrypted
 * strings.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.ReportCallBack;
import cn.jiguang.action.AppIdProvider;
import cn.jiguang.task.Config;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.dispatch.PacketSender;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.CipherKeys;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.JsonUtils;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.ByteUtils;

import common.util.text.helper.StringHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportSender {

    private static final String tokenSalt = ByteUtils.decode(new byte[]{});

    private static String pendingTag = "";

    private static String suffix = StringDecoder._se_v1("").intern();

    public static final String primaryKey = ByteUtils.decode(new byte[]{});

    public static final String secondaryKey = ByteUtils.decode(new byte[]{});

    public static JSONObject cachedInfo = null;

    /**
     * When false, canSend rejects every report, so reportWithTag always falls back to direct HTTP
     * posting through sendBytes.
     */
    public static boolean enabled = true;

    /**
     * Maps a process id to its PendingReport; scheduleDelayed adds entries, PendingReport.runTask
     * stores the written file on them and cancelPending removes them.
     */
    static ConcurrentHashMap pendingTasks = new ConcurrentHashMap();

    /**
     * Runs on the background looper from createLooper; in this class it only carries the delayed
     * PendingReport writes and their cancellation.
     */
    private static Handler handler = new Handler(createLooper());

    public static final String defaultTag = ByteUtils.decode(new byte[]{});

    public static final String fallbackTag = ByteUtils.decode(new byte[]{});

    public static String extraTag = "";

    public static String currentTag = "";

    /**
     * Filled in the static block with defaultTag followed by fallbackTag; getTargets appends each
     * entry to Config.keyTwo to form a target URL.
     */
    private static LinkedList tagList = new LinkedList();

    private static boolean initialized = false;

    /**
     * Read by getTargets to decide which entries of the stored extra config are turned into target
     * URLs.
     */
    public static boolean filterEnabled = true;

    static {
        tagList.clear();
        tagList.add(defaultTag);
        tagList.add(fallbackTag);
    }

    public static int report(Context context, Set tags, JSONObject data, File cacheFile,
                             ReportCallBack callBack) {
        // Passes no process id, so the cache file is released and the callback notified here
        // rather than through pendingTasks.
        return reportWithTag(context, tags, data, cacheFile, callBack, "");
    }

    /**
     * Returns 1 once the request is handed to PacketSender, -1 for empty data, encryption failure
     * or an exception, and -2 when the network is down or the statistics limit is reached.
     * Otherwise it returns the code from sendBytes. For every result except 1, the callback gets
     * that code and, when processId is empty, the cache file is released.
     */
    public static int reportWithTag(Context context, Set tags, JSONObject data, File cacheFile,
                                    ReportCallBack callBack, String processId) {
        String tag = StringDecoder._se_v1("").intern();
        // With a process id the cache file belongs to a PendingReport and is handled by
        // cancelPending, so it must not be released here.
        boolean needRelease = TextUtils.isEmpty(processId);
        int retValue = 0;
        try {
            if (data == null || data.length() == 0) {
                Logger2.warn(tag, StringDecoder._se_v1("").intern());
                retValue = -1;
            } else if (!NetworkUtils.isConnected()) {
                Logger2.warn(tag, StringDecoder._se_v1("").intern());
                retValue = -2;
            } else if (!DataStatistics.getInstance().isWithinLimit(context)) {
                Logger2.warn(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                retValue = -2;
            } else {
                // Compresses and encrypts with key generation 2 (secondaryKey); the pair's second
                // item is the random id that also seeded the IV and travels on as the key type.
                Pair result = encryptPayload(data.toString(), true, 2);
                if (result == null || result.first == null || ((byte[]) result.first).length == 0) {
                    Logger2.warn(tag, StringDecoder._se_v1("").intern());
                    retValue = -1;
                } else {
                    byte[] encrypted = (byte[]) result.first;
                    int i = ((Integer) result.second).intValue();
                    Logger2.debug(tag, StringDecoder._se_v1("").intern() + encrypted.length);
                    // Selects the limit in canSend: 30650 bytes when registration is enabled,
                    // 30680 otherwise.
                    boolean regEnabled = RegistrationClient.isEnabled(context);
                    if (canSend(context, tags, encrypted.length, regEnabled)) {
                        cn.jiguang.dispatch.Request request =
                                PacketSender.getInstance().newRequest(context, data, encrypted, i, cacheFile, tags,
                                        callBack, processId);
                        PacketSender.getInstance().send(context, request);
                        // Returning here skips the release and callback below, because the request
                        // now carries the cache file and callback.
                        return 1;
                    }
                    // Fallback when PacketSender cannot take the payload, for example because it
                    // is too large or excluded by tag: post directly to each target.
                    retValue = sendBytes(context, encrypted, i, tags);
                    if (retValue == 0) {
                        Logger2.debug(tag, StringDecoder._se_v1("").intern() +
                                JsonUtils.toPrettyString(data));
                        // Success: a batch with a process id cancels its delayed write or deletes
                        // the written file; otherwise the caller's cache file is deleted.
                        if (!TextUtils.isEmpty(processId)) {
                            cancelPending(processId);
                        } else {
                            FileCache.deleteRecursively(cacheFile);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            try {
                Logger2.warn(tag, StringDecoder._se_v1("").intern() + t);
            } catch (Throwable t2) {
                // Reached only if logging itself fails: cleanup and callback still run before
                // rethrowing, using the result reached so far.
                if (retValue != 1) {
                    if (needRelease) {
                        FileCacheManager.releaseFile(cacheFile);
                    }
                    if (callBack != null) {
                        callBack.onFinish(retValue);
                    }
                }
                throw t2;
            }
            // A caught failure reports -1 through the common cleanup below.
            retValue = -1;
        }
        if (retValue != 1) {
            if (needRelease) {
                FileCacheManager.releaseFile(cacheFile);
            }
            if (callBack != null) {
                callBack.onFinish(retValue);
            }
        }
        return retValue;
    }

    /**
     * Tries each target URL in insertion order and returns 0 on the first success. It returns -2
     * when there are no targets, when the tags are exactly the single tag checked in isOnlyTag, or
     * when a post answers -3, and -1 after every target has failed or been skipped.
     */
    private static int sendBytes(Context context, byte[] data, int keyType, Set filterTags) {
        LinkedHashSet targetUrls = getTargets(context, filterTags);
        String emptyLog = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (targetUrls == null || targetUrls.isEmpty()) {
            Logger2.warn(tag, emptyLog);
            return -2;
        } else if (isOnlyTag(filterTags)) {
            Logger2.debug(tag,
                    StringDecoder._se_v1("").intern() + filterTags +
                            StringDecoder._se_v1("").intern());
            return -2;
        } else {
            String targetsStr = StringDecoder._se_v1("").intern() + filterTags;
            Iterator iterator = targetUrls.iterator();
            while (iterator.hasNext()) {
                String rawUrl = (String) iterator.next();
                if (TextUtils.isEmpty(rawUrl)) {
                    Logger2.warn(tag, emptyLog);
                } else if (Build.VERSION.SDK_INT < 28 || rawUrl.startsWith(Config.keyTwo)) {
                    // Appends suffix only when missing, so a URL already ending with it is posted
                    // unchanged.
                    final String url =
                            rawUrl.endsWith(suffix) ? rawUrl : new StringBuilder(rawUrl).append(suffix).toString();
                    final String attemptPrefix = StringDecoder._se_v1("").intern();
                    Logger2.debug(tag,
                            attemptPrefix + targetsStr + StringDecoder._se_v1("").intern() + url);
                    SendResult sendResult =
                            HttpSender.postWithRetry(context, url, data, keyType, 3, 1, filterTags);
                    int errCode = sendResult.getCode();
                    // A -3 result deletes cached files except those for the current device info
                    // and stops without trying the remaining targets.
                    if (errCode == -3) {
                        FileCacheManager.deleteFilesExcept(context, new String[]{SessionHelper.getDeviceInfo(context)});
                        return -2;
                    }
                    // -1 logs the sender's detail and moves on to the next target, and other
                    // non-zero codes are logged without detail.
                    if (errCode == -1) {
                        Logger2.debug(tag,
                                StringHelper.concatToBuilder(attemptPrefix, targetsStr,
                                        StringDecoder._se_v1("").intern()).append(sendResult.getDetail()).toString());
                    } else if (errCode == 0) {
                        return 0;
                    } else {
                        Logger2.debug(tag,
                                StringHelper.concat(attemptPrefix, targetsStr,
                                        StringDecoder._se_v1("").intern()));
                    }
                } else {
                    Logger2.warn(tag, StringDecoder._se_v1("").intern());
                }

            }
            return -1;
        }
    }

    /**
     * Returns null when encoding, compression or encryption throws, or when keyGen is neither 1
     * (primaryKey) nor 2 (secondaryKey). The IV string is derived from a fresh random id, which is
     * returned alongside the ciphertext so the receiver can rebuild it.
     */
    private static Pair encryptPayload(String json, boolean useCompression, int keyGen) {
        String publicKey;
        byte[] plainBytes;
        try {
            plainBytes = json.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        if (useCompression) {
            try {
                plainBytes = IoUtils.compress(plainBytes);
            } catch (IOException e) {
                return null;
            }
        }
        int randomMark = CryptoUtils.nextRandomId();
        String aesIv = CryptoUtils.encodeLongToString(randomMark);
        switch (keyGen) {
            case 1:
                publicKey = primaryKey;
                break;
            case 2:
                publicKey = secondaryKey;
                break;
            default:
                return null;
        }
        try {
            byte[] cipherBytes = CryptoUtils.aesCrypt(plainBytes, aesIv, publicKey, true);
            return new Pair(cipherBytes, Integer.valueOf(randomMark));
        } catch (Exception e) {
            return null;
        }
    }

    public static String buildToken(Context context, String deviceId, String tapIdentityData) {
        // Uses the stored secret path (tokenUsesSalt false) rather than tokenSalt.
        return buildTokenWithSalt(context, deviceId, tapIdentityData, false);
    }

    /**
     * Returns null when deviceId is empty, the stored token is 0 or the digest is blank. Otherwise
     * it joins token, separator, digest of token+sign+deviceId, separator and tapIdentityData,
     * then Base64-encodes them with flags 10 (NO_WRAP | URL_SAFE). If encoding throws, null is
     * returned after logging.
     */
    public static String buildTokenWithSalt(Context context, String deviceId,
                                            String tapIdentityData, boolean tokenUsesSalt) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        long token = ((Long) PrefsHelper.getValue(context, Setting.newZeroLongCached())).longValue();
        if (token == 0L) {
            Logger2.debug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return null;
        }
        String sign = null;
        if (tokenUsesSalt) {
            sign = tokenSalt;
        } else {
            // Without the salt, sign is a hex digest of a stored value, falling back to a second
            // stored value when the first is empty.
            sign = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedPersistentB());
            if (TextUtils.isEmpty(sign)) {
                sign = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedOnly());
            }
            sign = CommonUtils.digestUtf8Hex(sign);
        }
        String result = CommonUtils.digestString(token + sign + deviceId);
        if (CommonUtils.isBlank(result)) {
            return null;
        }
        String tag2 = StringDecoder._se_v1("").intern();
        String token2 = token + tag2 + result + tag2 + tapIdentityData;
        String encoded = null;
        try {
            // getBytes() without a charset uses the platform default encoding.
            encoded = Base64.encodeToString(token2.getBytes(), 10);
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
        return encoded;
    }

    public static String decrypt(String plainText) {
        try {
            // Despite its name, this RSA-encrypts the text with the first key and returns Base64;
            // any failure is logged and yields null.
            return CryptoUtils.rsaEncryptToBase64(plainText, CipherKeys.firstKey(), CipherKeys.firstKeySpec);
        } catch (Throwable t) {
            Logger2.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return null;
        }
    }

    /**
     * Walks the array from last element to first, packing elements into batches whose summed size
     * stays within maxPacketSize. An element larger than that limit still gets a batch of its own.
     * Once the running total over all elements exceeds maxEntries, that element and all earlier
     * ones are dropped, so batch order and element order are reversed relative to the input.
     */
    private static ArrayList splitIntoBatches(JSONArray array, int maxPacketSize,
                                              int maxEntries) {
        ArrayList result = new ArrayList();
        if (array == null || array.length() == 0) {
            return result;
        }
        // A single element is returned as is, without any size check.
        if (array.length() == 1) {
            result.add(array);
            return result;
        }
        JSONArray batchBuffer = new JSONArray();
        int currentSize = 0;
        int totalSize = 0;
        int i = array.length() - 1;
        while (true) {
            JSONObject elem = null;
            int j = i;
            if (j >= 0) {
                elem = array.optJSONObject(j);
                try {
                    // Elements measuring 0 are skipped entirely. Example with limits 40960/204800
                    // and sizes from the end 30000, 20000, 15000: the first batch gets 30000, then
                    // 50000 > 40960 emits it and starts a new batch with 20000, and 35000 fits, so
                    // the result is two batches holding one and two elements.
                    int entrySize = JsonUtils.sizeInBytes(elem);
                    if (entrySize != 0) {
                        totalSize += entrySize;
                        // The overflowing element is not added; the partly filled batch is still
                        // emitted after the loop.
                        if (totalSize > maxEntries) {
                            break;
                        }
                        currentSize += entrySize;
                        if (currentSize > maxPacketSize) {
                            if (batchBuffer.length() > 0) {
                                result.add(batchBuffer);
                            }
                            batchBuffer = new JSONArray();
                            batchBuffer.put(elem);
                            currentSize = entrySize;
                        } else {
                            batchBuffer.put(elem);
                        }
                    }
                } catch (Throwable t) {
                    // A failure on one element is logged and the walk continues with the previous
                    // index.
                    StringHelper.logException(StringDecoder._se_v1("").intern(),
                            t, StringDecoder._se_v1("").intern());
                }
                i = j - 1;
            } else {
                if (batchBuffer.length() > 0) {
                    result.add(batchBuffer);
                }
                return result;
            }
        }
        if (batchBuffer.length() > 0) {
            result.add(batchBuffer);
        }
        return result;
    }

    /**
     * Builds target URLs in priority order; the LinkedHashSet keeps insertion order and drops
     * duplicates. In the test environment only the raw tagList entries are returned, without the
     * final filtering. Otherwise it adds server tags that intersect clientTags, then Config.keyTwo
     * plus each tagList entry, then Config.keyTwo plus each part of the stored extra config, and
     * passes the whole set through IoUtils.filterTargets.
     */
    public static LinkedHashSet getTargets(Context context, Set clientTags) {
        LinkedHashSet result = new LinkedHashSet();
        LinkedList configTags = getTagList();
        if (JCoreManager.isTestEnv() && configTags != null) {
            result.addAll(configTags);
            return result;
        }
        Set serverTags = ConfigCache.getInstance().refresh(context).intersect(clientTags);
        if (serverTags != null) {
            Iterator iterator = serverTags.iterator();
            while (iterator.hasNext()) {
                String tag = (String) iterator.next();
                if (!TextUtils.isEmpty(tag)) {
                    result.add(tag);
                }
            }
        }
        String baseUrl = Config.keyTwo;
        Iterator iterator = configTags.iterator();
        while (iterator.hasNext()) {
            String tag = (String) iterator.next();
            if (!TextUtils.isEmpty(tag)) {
                result.add(baseUrl + tag);
            }
        }
        String extraConfig = (String) PrefsHelper.getValue(context, Setting.newBooleanText(
                true));
        if (!TextUtils.isEmpty(extraConfig)) {
            // A valid tag is added only while filterEnabled is true, one with multiple separators
            // only while it is false, and any other part always.
            for (String tag : extraConfig.split(StringDecoder._se_v1("").intern())) {
                if (CommonUtils.isValidTag(tag)) {
                    if (filterEnabled) {
                        result.add(new StringBuilder().append(baseUrl).append(
                                tag).toString());
                    }
                } else if (CommonUtils.hasMultipleSeparators(tag)) {
                    if (!filterEnabled) {
                        result.add(new StringBuilder().append(baseUrl).append(
                                tag).toString());
                    }
                } else {
                    result.add(new StringBuilder().append(baseUrl).append(
                            tag).toString());
                }
            }
        }
        LinkedHashSet finalTags = IoUtils.filterTargets(context, result);
        String logTag = StringDecoder._se_v1("").intern();
        Logger2.debug(StringDecoder._se_v1("").intern(),
                logTag + clientTags + StringDecoder._se_v1("").intern() + finalTags);
        return finalTags;
    }

    /**
     * A null object gives an empty set; otherwise the tags of the objects in one named array are
     * collected, with missing entries mapped to "" by toTagSet.
     */
    public static Set parseTags(JSONObject data) {
        if (data == null) {
            return new HashSet();
        }
        return toTagSet(data.optJSONArray(StringDecoder._se_v1("").intern()));
    }

    /**
     * Builds the metadata object merged into every batch. It returns null when the stored token is
     * 0, the device info is blank or anything throws. Network info, channel and network type are
     * optional and left out when blank.
     */
    public static JSONObject buildPayload(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            JSONObject metaObj = new JSONObject();
            metaObj.put(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            long token = ((Long) PrefsHelper.getValue(context, Setting.newZeroLongCached())).longValue();
            if (token == 0) {
                Logger2.warn(tag, "");
                return null;
            }
            metaObj.put(StringDecoder._se_v1("").intern(), token);
            String deviceInfo = SessionHelper.getDeviceInfo(context);
            if (CommonUtils.isBlank(deviceInfo)) {
                Logger2.error(tag, "");
                return null;
            }
            metaObj.put(StringDecoder._se_v1("").intern(), deviceInfo);
            ActionManager.getInstance().wrapSdkVersionInfo(metaObj);
            metaObj.put(StringDecoder._se_v1("").intern(), PushManager.logTag);
            String netInfo = SessionHelper.getNetworkInfo(context);
            if (!CommonUtils.isBlank(netInfo)) {
                metaObj.put(StringDecoder._se_v1("").intern(), netInfo);
            } else {
                Logger2.warnQuiet(tag, StringDecoder._se_v1("").intern());
            }
            String channel = AppIdProvider.getAppChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                metaObj.put(StringDecoder._se_v1("").intern(), channel);
            } else {
                Logger2.warnQuiet(tag, StringDecoder._se_v1("").intern());
            }
            String netType = NetworkUtils.getNetworkTypeName(context);
            if (TextUtils.isEmpty(netType)) {
                // Falls back to a second network type lookup when the type name is empty.
                netType = NetworkUtils.getNetworkType(context);
            }
            if (!TextUtils.isEmpty(netType)) {
                metaObj.put(StringDecoder._se_v1("").intern(), netType);
            }
            JSONArray actionInfo =
                    ActionDispatcher.getInstance().buildInfoArray(context);
            metaObj.put(StringDecoder._se_v1("").intern(), actionInfo);
            return metaObj;
        } catch (Throwable t) {
            StringHelper.logException(StringDecoder._se_v1("").intern(),
                    t, tag);
            return null;
        }
    }

    /**
     * Places the batch under a fixed key and then merges the metadata fields into the same object;
     * a put failure leaves the wrapper without the batch.
     */
    private static JSONObject wrapArray(JSONArray batch, JSONObject meta) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put(StringDecoder._se_v1("").intern(), batch);
        } catch (JSONException e) {
        }
        JsonUtils.merge(wrapper, meta);
        return wrapper;
    }

    /**
     * Handles the outcome of an asynchronous send. 0 clears the cached copy, -3 deletes cached
     * files except those for the current device, and any other code retries the same encrypted
     * bytes through sendBytes. The callback receives the final code even after a caught exception,
     * and the file is released only when there is no process id.
     */
    public static void onSendResult(Context context, int errCode, JSONObject original,
                                    byte[] encrypted, int keyGen, File cacheFile, Set filterTags,
                                    ReportCallBack callBack, String processId) {
        int retValue = errCode;
        try {
            Logger2.debug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + filterTags +
                            StringDecoder._se_v1("").intern() + errCode);
            if (errCode != -3) {
                if (errCode == 0) {
                    if (!JConstants.DEBUG_MODE) {
                    }
                    if (!TextUtils.isEmpty(processId)) {
                        cancelPending(processId);
                    } else {
                        FileCache.deleteRecursively(cacheFile);
                    }
                } else {
                    retValue = sendBytes(context, encrypted, keyGen, filterTags);
                    if (retValue == 0) {
                        if (JConstants.DEBUG_MODE) {
                        }
                        if (!TextUtils.isEmpty(processId)) {
                            cancelPending(processId);
                        } else {
                            FileCache.deleteRecursively(cacheFile);
                        }
                    }
                }
            } else {
                FileCacheManager.deleteFilesExcept(context,
                        new String[]{SessionHelper.getDeviceInfo(context)});
            }
        } catch (Throwable t) {
            // the current result is still reported below
        }
        if (callBack != null) {
            callBack.onFinish(retValue);
        }
        if (TextUtils.isEmpty(processId)) {
            FileCacheManager.releaseFile(cacheFile);
        }
    }

    /**
     * Checks the payload on the calling thread, then converts and routes it on the executor.
     * Batches with a priority tag go to saveAndSend, which writes before sending, and the rest go
     * to batchReport, which sends first with a delayed write. Cleanup is scheduled whether or not
     * the payload was accepted.
     */
    public static void submitAsync(final Context appContext, final Object data) {
        final String tag = StringDecoder._se_v1("").intern();
        try {
            if (isValidPayload(data)) {
                ExecutorManager.execute(StringDecoder._se_v1("").intern(),
                        new SafeRunnable(StringDecoder._se_v1("").intern()) {

                            @Override
                            public void runTask() {
                                try {
                                    JSONArray jsonArray = toJsonArray(data);
                                    if (jsonArray != null) {
                                        Set tags = toTagSet(jsonArray);
                                        if (hasPriorityTag(tags)) {
                                            saveAndSend(appContext, jsonArray, tags);
                                        } else {
                                            batchReport(appContext, jsonArray, tags);
                                        }
                                    } else {
                                        Logger2.debug(StringDecoder._se_v1("").intern(),
                                                StringDecoder._se_v1("").intern() + data +
                                                        StringDecoder._se_v1("").intern());
                                    }
                                } catch (Throwable t) {
                                }
                            }

                        });
            } else {
                Logger2.debug(tag, StringDecoder._se_v1("").intern());
            }
            FileCacheManager.scheduleCleanup(appContext);
        } catch (Throwable t) {
            StringHelper.logException(StringDecoder._se_v1("").intern(), t, tag);
        }
    }

    /**
     * Passes the action and the payload's string form in a Bundle to PushManager.sendAction; each
     * value is left out when empty or invalid, and failures are only logged.
     */
    public static void sendEvent(Context context, String action, Object payload) {
        String tag = StringDecoder._se_v1("").intern();
        String method = StringDecoder._se_v1("").intern();
        try {
            Logger2.debug(method, StringDecoder._se_v1("").intern());
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(action)) {
                bundle.putString(StringDecoder._se_v1("").intern(), action);
            }
            if (isValidPayload(payload)) {
                bundle.putString(StringDecoder._se_v1("").intern(), payload.toString());
            }
            PushManager.sendAction(context, StringDecoder._se_v1("").intern(), bundle);
        } catch (Throwable t) {
            try {
                Logger2.errorThrowable(method, tag, t);
            } catch (Throwable t2) {
                Logger2.errorThrowable(method, tag, t2);
            }
        }
    }

    public static void reportObject(Context context, JSONObject data,
                                    ReportCallBack callBack) {
        doReport(context, data, callBack);
    }

    /**
     * Does nothing when no application context is available, in which case the batch is sent
     * without a cached copy. The task is posted before it is registered; runTask looks it up only
     * after the 500 ms delay.
     */
    private static void scheduleDelayed(String dirPath, JSONObject data, String processId) {
        Context context = AppContextHolder.getContext(null);
        if (context == null) {
            return;
        }
        try {
            PendingReport task = new PendingReport(context, processId, dirPath, data);
            handler.postDelayed(task, 500);
            pendingTasks.put(task.taskId, task);
        } catch (Throwable t) {
        }
    }

    /**
     * True only when enabled is set, the stored flag is true, the data is under the limit and tags
     * is non-null without either excluded tag. For example, 30660 bytes passes with inFgThread
     * false (limit 30680) but fails with it true (limit 30650).
     */
    private static boolean canSend(Context context, Set tags, int dataLen, boolean inFgThread) {
        int limit = inFgThread ? 30650 : 30680;
        return enabled && ((Boolean) PrefsHelper.getValue(context,
                Setting.newTrueFlagF())).booleanValue() && dataLen < limit && tags != null && !tags.contains(StringDecoder._se_v1("").intern()) && !tags.contains(StringDecoder._se_v1("").intern());
    }

    private static Looper createLooper() {
        // Swallows any throwable from the loop so a failing task cannot crash the process;
        // HandlerThread.getLooper blocks until the thread has prepared its looper.
        HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern()) {

            @Override
            public void run() {
                try {
                    super.run();
                } catch (Throwable t) {
                }
            }

        };
        thread.start();
        return thread.getLooper();
    }

    public static String decryptSecondary(String plainText) {
        try {
            // Same as decrypt but RSA-encrypts with the second key pair.
            return CryptoUtils.rsaEncryptToBase64(plainText, CipherKeys.secondKey(), CipherKeys.secondKeySpec);
        } catch (Throwable t) {
            Logger2.error(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return null;
        }
    }

    /**
     * optString yields "" for a missing key, so null comes back only for a null object.
     */
    private static String optTag(JSONObject obj) {
        if (obj != null) {
            return obj.optString(StringDecoder._se_v1("").intern());
        }
        return null;
    }

    /**
     * Keeps only non-empty JSONObjects; a null or empty input is returned unchanged. For example,
     * [{}, "x", {"a":1}] becomes [{"a":1}].
     */
    private static JSONArray filterValid(JSONArray input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < input.length(); i++) {
            JSONObject obj = input.optJSONObject(i);
            if (obj != null && obj.length() > 0) {
                result.put(obj);
            }
        }
        return result;
    }

    /**
     * Wraps one object with metadata and reports it under its own tag without a cache file. The
     * callback gets -1 when metadata cannot be built and is not called at all for null or empty
     * data. Cleanup is scheduled in every case through finally.
     */
    private static void doReport(Context context, JSONObject data, ReportCallBack callBack) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (data != null && data.length() > 0) {
                JSONObject payload = buildPayload(context);
                if (payload == null) {
                    Logger2.error(tag, StringDecoder._se_v1("").intern());
                    if (callBack != null) {
                        callBack.onFinish(-1);
                    }
                } else {
                    String opt = optTag(data);
                    JSONArray batchArray = new JSONArray().put(data);
                    JSONObject wrapped = wrapArray(batchArray, payload);
                    HashSet singleTag = new HashSet();
                    singleTag.add(opt);
                    report(context, singleTag, wrapped, null, callBack);
                }
            }
            return;
        } catch (Throwable t) {
            StringHelper.logFailure(StringDecoder._se_v1("").intern(), t,
                    tag);
        } finally {
            FileCacheManager.scheduleCleanup(context);
        }
    }

    /**
     * Accepts a String longer than two characters (so "{}" is rejected), a non-empty JSONObject,
     * or a JSONArray holding at least one non-empty object.
     */
    private static boolean isValidPayload(Object payload) {
        if (payload instanceof String) {
            return ((String) payload).length() > 2;
        } else if (payload instanceof JSONObject) {
            return ((JSONObject) payload).length() > 0;
        } else if (payload instanceof JSONArray) {
            return filterValid((JSONArray) payload).length() > 0;
        } else {
            return false;
        }
    }

    /**
     * True when the set holds any one of five fixed tags; such reports are cached before sending.
     */
    private static boolean hasPriorityTag(Set tags) {
        if (tags == null) {
            return false;
        }
        return tags.contains(StringDecoder._se_v1("").intern()) || tags.contains(
                StringDecoder._se_v1("").intern()) || tags.contains(StringDecoder._se_v1("").intern()) || tags.contains(StringDecoder._se_v1("").intern()) || tags.contains(
                StringDecoder._se_v1("").intern());
    }

    private static LinkedList getTagList() {
        return tagList;
    }

    private static Set toTagSet(JSONArray array) {
        HashSet tagSet = new HashSet();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String opt = optTag(array.optJSONObject(i));
                // Non-object elements give null here and are counted under "".
                if (opt == null) {
                    opt = "";
                }
                tagSet.add(opt);
            }
        }
        return tagSet;
    }

    /**
     * A String is parsed first as an array and then as a single object. The result is reduced to
     * non-empty objects, and null is returned when nothing is left or parsing fails.
     */
    private static JSONArray toJsonArray(Object payload) {
        try {
            JSONArray result = null;
            if (payload instanceof String) {
                try {
                    result = new JSONArray((String) payload);
                } catch (Throwable t) {
                    try {
                        result = new JSONArray().put(new JSONObject((String) payload));
                    } catch (Throwable t2) {
                    }
                }
            } else if (payload instanceof JSONObject) {
                result = new JSONArray().put(payload);
            } else if (payload instanceof JSONArray) {
                result = (JSONArray) payload;
            }
            JSONArray filtered = filterValid(result);
            if (filtered != null && filtered.length() > 0) {
                return filtered;
            }
        } catch (Throwable t) {
            StringHelper.logException(StringDecoder._se_v1("").intern(), t,
                    StringDecoder._se_v1("").intern());
        }
        return null;
    }

    /**
     * Each batch is written to a cache file first and then reported with that file, so report
     * deletes it on success and releases it otherwise. Without metadata, batches are only written,
     * under the alternate directory name, and never sent.
     */
    static void saveAndSend(Context context, JSONArray array, Set tags) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            String subDir = ConfigCache.getInstance().load(context).resolveCommon(tags);
            JSONObject payload = buildPayload(context);
            boolean hasPayload = payload != null;
            String dirPath = File.separator + subDir + File.separator + (hasPayload ?
                    StringDecoder._se_v1("").intern() :
                    StringDecoder._se_v1("").intern());
            // Packets are limited to 40960 bytes and the whole array to 204800 bytes;
            // splitIntoBatches drops older elements beyond that total.
            Iterator iterator = splitIntoBatches(array, 40960, 204800).iterator();
            while (iterator.hasNext()) {
                JSONArray batch = (JSONArray) iterator.next();
                try {
                    JSONObject wrapped = wrapArray(batch, payload);
                    File cacheFile =
                            FileCacheManager.writeNewFile(context, dirPath, wrapped, hasPayload);
                    if (hasPayload) {
                        report(context, tags, wrapped, cacheFile, null);
                    }
                } catch (Throwable t) {
                    Logger2.warnQuietThrowable(tag,
                            StringDecoder._se_v1("").intern(), t);
                }
            }
        } catch (Throwable t2) {
            StringHelper.logFailure(StringDecoder._se_v1("").intern(), t2,
                    tag);
        }
    }

    /**
     * After more than 500 ms the delayed write may already have run, so any written file is
     * deleted and released. Before that, the posted task is removed so the write never happens.
     * The entry leaves pendingTasks in both cases, and unknown ids are ignored.
     */
    private static void cancelPending(String processId) {
        if (TextUtils.isEmpty(processId)) {
            return;
        }
        PendingReport task = (PendingReport) pendingTasks.get(processId);
        if (task != null) {
            if (SystemClock.elapsedRealtime() - task.startTime > 500) {
                if (task.cachedFile != null) {
                    FileCache.deleteRecursively(task.cachedFile);
                }
                FileCacheManager.releaseFile(task.cachedFile);
            } else {
                handler.removeCallbacks(task);
            }
            pendingTasks.remove(task.taskId);
        }
    }

    /**
     * True only when the set is exactly the one checked tag.
     */
    private static boolean isOnlyTag(Set tags) {
        return tags.contains(StringDecoder._se_v1("").intern()) && tags.size() == 1;
    }

    /**
     * Each batch with metadata gets a fresh UUID process id, has its cache write scheduled 500 ms
     * later, and is sent at once; a success within that window cancels the write. Without
     * metadata, batches are only written to disk.
     */
    static void batchReport(Context context, JSONArray array, Set filterTags) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            String subDir = ConfigCache.getInstance().load(context).resolveCommon(filterTags);
            JSONObject payload = buildPayload(context);
            boolean hasPayload = payload != null;
            String dirPath = File.separator + subDir + File.separator + (hasPayload ?
                    StringDecoder._se_v1("").intern() :
                    StringDecoder._se_v1("").intern());
            Iterator iterator = splitIntoBatches(array, 40960, 204800).iterator();
            while (iterator.hasNext()) {
                JSONArray batch = (JSONArray) iterator.next();
                try {
                    JSONObject wrapped = wrapArray(batch, payload);
                    if (hasPayload) {
                        String processId = UUID.randomUUID().toString();
                        scheduleDelayed(dirPath, wrapped, processId);
                        // The process id makes reportWithTag leave file release to cancelPending
                        // instead of releasing anything itself.
                        reportWithTag(context, filterTags, wrapped, null, null, processId);
                    } else {
                        FileCacheManager.writeNewFile(context, dirPath, wrapped, false);
                    }
                } catch (Throwable t) {
                    Logger2.warnQuietThrowable(tag,
                            StringDecoder._se_v1("").intern(), t);
                }
            }
        } catch (Throwable t2) {
            StringHelper.logFailure(StringDecoder._se_v1("").intern(), t2,
                    tag);
        }
    }

}
