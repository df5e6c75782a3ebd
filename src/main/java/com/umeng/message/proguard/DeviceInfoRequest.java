/*
 * Fetches one server reply for a fixed channel and turns it into a CollectRequest. request() calls
 * buildPayload(), which gathers app, device, screen, network and identifier values into a JSON
 * object, posts it through HttpUtils2, stores parts of the reply in ClassNameCache and returns the
 * reply. request() then returns a CollectRequest built from that reply, or null when the status,
 * the dispatcher conditions or the channel do not match. When no reply is built, or the return
 * code is non-zero, it returns a placeholder carrying an id string. While one call is running, the
 * requesting flag makes other buildPayload calls on the same instance return null, and a static
 * counter shared by all instances sets how often the Spy tag is added.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.umzid.Spy;
import com.umeng.umzid.ZIDManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

final class DeviceInfoRequest extends BaseTask {

    /**
     * Shared by all instances; counts payloads built since the Spy tag was last added.
     */
    private static final AtomicInteger callCounter = new AtomicInteger(0);

    private final ChannelType channel;
    /**
     * Volatile so the flag set on one thread is seen on others; buildPayload sets it before its
     * work and clears it in its finally block.
     */
    private volatile boolean requesting = false;

    public DeviceInfoRequest(ChannelType channel) {
        this.channel = channel;
    }

    /**
     * In the main process the user agent value is returned directly. Other processes read one
     * column from the first row of the content provider at getMessageUri; no row, a null value or
     * any exception gives an empty string.
     */
    private static String queryProviderId(Context context) {
        if (UmengSystemInfo.isMainProcess(context)) {
            return UmengSystemInfo.getUserAgent();
        } else {
            String providerId = null;
            try {
                Uri uri = AppDataProvider.getMessageUri(context);
                Cursor query = context.getContentResolver().query(uri, null, null, null, null);
                if (query != null && query.moveToFirst()) {
                    int index = query.getColumnIndex(Hbec65465._se_v1("").intern());
                    // Any exception here, for example one caused by a missing column, is swallowed
                    // by the catch below and gives the empty result.
                    providerId = query.getString(index);
                }
                if (query != null) {
                    query.close();
                }
            } catch (Throwable ignored) {
            }
            return providerId == null ? "" : providerId;
        }
    }

    /**
     * Blocks the calling thread for up to 5 seconds waiting for the ZIDManager callback; returns
     * null on failure, timeout or exception.
     */
    private String requestZid(Context context, String appkey) {
        AtomicReference<String> zidRef = new AtomicReference();
        try {
            CountDownLatch latch = new CountDownLatch(1);
            ZIDManager.getInstance().init(context, appkey, (success, zid) -> {
                try {
                    if (success) {
                        zidRef.set(zid);
                    }
                } finally {
                    // Counting down in finally releases the waiting thread even if the callback
                    // body throws.
                    latch.countDown();
                }
            });
            // The timeout result is not checked; if the callback arrives later, the value it sets
            // is not returned.
            latch.await(5, TimeUnit.SECONDS);
        } catch (Throwable ignored) {
        }
        return zidRef.get();
    }

    /**
     * Returns null when a call is already running, when isSdkEnabled() returns true, when config
     * or its content is empty, or when there is no appkey. Any Throwable is rethrown as a plain
     * Exception that keeps only the message.
     */
    private JSONObject buildPayload(TaskConfig config) throws Exception {
        String requestFlag = Hbec65465._se_v1("").intern();
        String cacheKey = Hbec65465._se_v1("").intern();
        String debugMode = Hbec65465._se_v1("").intern();

        String secKey = Hbec65465._se_v1("").intern();

        if (requesting) {
            UmLog.info(secKey, Hbec65465._se_v1("").intern());
            return null;
        }
        // The flag is set before the try block so that the finally block always clears it,
        // whichever way the method exits.
        requesting = true;
        try {
            if (UmengSystemInfo.isSdkEnabled()) {
                UmLog.error(secKey, Hbec65465._se_v1("").intern());
                return null;
            }
            if (config != null && !TextUtils.isEmpty(config.config.content)) {
                Context ctx = AppContextHolder.getContext();
                String appkey = UMUtils.getAppkey(ctx);
                if (TextUtils.isEmpty(appkey)) {
                    UmLog.error(secKey, Hbec65465._se_v1("").intern());
                    return null;
                }
                String zid = UMUtils.getZid(ctx);
                if (TextUtils.isEmpty(zid)) {
                    // Only when no zid is cached does this fall back to requestZid, which can
                    // block for up to 5 seconds.
                    zid = requestZid(ctx, appkey);
                }
                JSONObject postData = new JSONObject();
                postData.put(requestFlag, config.config.content);
                postData.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                postData.put(Hbec65465._se_v1("").intern(), System.currentTimeMillis());

                String[] networkInfo = UMUtils.getNetworkAccessMode(ctx);
                if (TextUtils.isEmpty(networkInfo[0])) {
                    // An empty network entry is replaced by a fixed fallback value, so this key is
                    // never empty.
                    networkInfo[0] = Hbec65465._se_v1("").intern();
                }
                postData.put(Hbec65465._se_v1("").intern(), networkInfo[0]);
                postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getModel());
                postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getBrand());
                postData.put(Hbec65465._se_v1("").intern(), Build.VERSION.RELEASE);
                postData.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());

                Point screenSize = DisplayUtils2.getScreenSize(ctx);
                postData.put(Hbec65465._se_v1("").intern(), screenSize.x);
                postData.put(Hbec65465._se_v1("").intern(), screenSize.y);
                postData.put(Hbec65465._se_v1("").intern(), DisplayUtils2.getDiagonalInches(screenSize));
                postData.put(Hbec65465._se_v1("").intern(), UMUtils.getAppVersionName(ctx));
                postData.put(Hbec65465._se_v1("").intern(), ctx.getPackageName());
                postData.put(Hbec65465._se_v1("").intern(), UMUtils.getAppName(ctx));
                postData.put(Hbec65465._se_v1("").intern(), appkey);
                postData.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                postData.put(Hbec65465._se_v1("").intern(), queryProviderId(ctx));
                // config.enabled decides further down whether the interval values in the reply are
                // stored.
                boolean isDebug = config.enabled;
                postData.put(Hbec65465._se_v1("").intern(), 0);

                if (!TextUtils.isEmpty(DeviceInfo.getSupplierId())) {
                    postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getSupplierId());
                }

                ClassNameCache cache = ClassNameCache.getInstance();
                // The Spy tag is only attached to every n-th request, n coming from the cached settings.
                boolean versionChange = false;
                // With frequency 3 and a fresh counter, the first call reads 0 and adds the tag,
                // and the counter is then set to 1. The next two calls read 1 and 2 and skip; the
                // one after reads 3 and adds it. After the first call, the tag goes out on every
                // third call.
                if (cache.store.getInt(debugMode) == 1) {
                    int callFreq = cache.store.getInt(Hbec65465._se_v1("").intern());
                    if (callFreq > 0) {
                        int count = callCounter.getAndIncrement();
                        if (count % callFreq == 0) {
                            versionChange = true;
                            callCounter.set(1);
                        }
                    }
                }

                if (versionChange) {
                    UmLog.info(secKey, Hbec65465._se_v1("").intern());
                    // elapsedRealtime is used so the logged duration of Spy.getTag is in
                    // milliseconds and does not move with changes to the wall clock.
                    long start = SystemClock.elapsedRealtime();
                    String spyTag = "";
                    // A null tag or any failure gives an empty string, so whenever versionChange
                    // is true the key is still added.
                    try {
                        spyTag = Spy.getTag(ctx);
                        if (spyTag == null) {
                            spyTag = "";
                        }
                    } catch (Throwable ignored) {
                        spyTag = "";
                    }
                    UmLog.info(secKey, Hbec65465._se_v1("").intern(), SystemClock.elapsedRealtime() - start);
                    postData.put(Hbec65465._se_v1("").intern(), spyTag);
                }

                // The cached value is sent back under the same key only when it is non-empty.
                String cachedVersion = cache.store.getString(cacheKey, "");
                if (!TextUtils.isEmpty(cachedVersion)) {
                    postData.put(cacheKey, cachedVersion);
                }

                postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getUmId(ctx));

                // Both calls share one try, so a failure in the first one also skips the second.
                try {
                    postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getOaid(ctx));
                    postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getIdfa(ctx));
                } catch (Throwable ignored) {
                }

                postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getImeiMd5(ctx));
                postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getImei(ctx));
                postData.put(Hbec65465._se_v1("").intern(), DeviceInfo.getAndroidId(ctx));
                // An empty string is used instead of null because org.json drops a key that is put
                // with a null value; this keeps the key in the payload.
                if (zid == null) {
                    zid = "";
                }
                postData.put(Hbec65465._se_v1("").intern(), zid);
                Pair<String, String> cpuInfo = UmengSystemInfo.getSystemInfo();
                postData.put(Hbec65465._se_v1("").intern(), cpuInfo.first);
                postData.put(Hbec65465._se_v1("").intern(), cpuInfo.second);

                String urlSuffix = PathConstants.primaryPath;
                JSONObject response = HttpUtils2.postCompressedJson(postData, urlSuffix, appkey);

                try {
                    // The request content is copied into the reply, so the CollectRequest that
                    // request() builds from it carries the content too.
                    response.put(requestFlag, config.config.content);
                } catch (Exception ignored) {
                }

                // Only on return code 0. A new value of up to 2048 characters is saved if it
                // differs from the cached one, and a longer value saves an empty string instead. A
                // missing key reads as an empty string, which is saved whenever the cached value
                // is non-empty.
                if (response.optInt(Hbec65465._se_v1("").intern(), -1) == 0) {
                    String newVersions = response.optString(cacheKey);
                    if (newVersions.length() <= 2048) {
                        if (!TextUtils.equals(newVersions, cachedVersion)) {
                            cache.saveString(newVersions);
                        }
                    } else {
                        cache.saveString("");
                    }
                }

                if (isDebug) {
                    // Missing or non-positive values leave the stored interval unchanged.
                    int minInterval = response.optInt(Hbec65465._se_v1("").intern(), -1);
                    if (minInterval != -1 && minInterval > 0) {
                        cache.store.putLong(Hbec65465._se_v1("").intern(), minInterval);
                    }
                    int maxInterval = response.optInt(Hbec65465._se_v1("").intern(), -1);
                    if (maxInterval != -1 && maxInterval > 0) {
                        cache.store.putLong(Hbec65465._se_v1("").intern(), maxInterval);
                    }
                }

                // Both values are stored on every reply. Missing keys read as 0, which turns off
                // the Spy tag on the next call, because that check needs the mode to be 1 and the
                // frequency to be positive.
                int newDebugFlag = response.optInt(debugMode);
                int newFreq = response.optInt(Hbec65465._se_v1("").intern());
                cache.store.putInt(debugMode, newDebugFlag);
                cache.store.putInt(Hbec65465._se_v1("").intern(), newFreq);
                return response;
            } else {
                UmLog.error(secKey, Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            // The original exception type and stack trace are dropped; only the message is kept.
            throw new Exception(e.getMessage());
        } finally {
            requesting = false;
        }
        // Reached only from the branch that logs empty config content.
        return null;
    }

    /**
     * Returns a placeholder when buildPayload gives null or a non-zero return code. Returns null
     * for an invalid status, failed dispatcher conditions, a missing or mismatched channel, and
     * any exception.
     */
    @Override
    public final CollectRequest request(TaskConfig config) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            JSONObject json = buildPayload(config);
            if (json == null) {
                return new CollectRequest(channel, Hbec65465._se_v1("").intern());
            }

            int retCode = json.optInt(Hbec65465._se_v1("").intern(), -1);
            if (retCode == 0) {
                int status = json.optInt(Hbec65465._se_v1("").intern());
                // Only statuses 1, 2, 3, 4 and 6 pass. For example, 0, 5 and 7 are all rejected.
                if (status <= 0 || status > 6 || status == 5) {
                    UmLog.info(tag, Hbec65465._se_v1("").intern(), status);
                    return null;
                }
                CollectRequest collectRequest = new CollectRequest(json);
                if (!PushActionDispatcherImpl.getInstance().checkConditions(collectRequest)) {
                    UmLog.info(tag, Hbec65465._se_v1("").intern());
                    // Even a reply that fails the conditions reports event 2300 to the dispatcher
                    // before it is dropped.
                    PushActionDispatcherImpl.getInstance().sendTypedEvent(collectRequest, 2300);
                    return null;
                }
                ChannelType modeType = collectRequest.owner;
                if (modeType == null) {
                    UmLog.info(tag, Hbec65465._se_v1("").intern());
                    return null;
                }
                // The channel parsed from the reply must be the channel this instance was created
                // for.
                if (channel != modeType) {
                    UmLog.info(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(channel).append(Hbec65465._se_v1("").intern()).append(modeType).toString());
                    return null;
                }
                // startTime records when the request is handed to the caller.
                collectRequest.startTime = System.currentTimeMillis();
                return collectRequest;
            } else {
                String msg = json.optString(Hbec65465._se_v1("").intern(), "");
                String errMsg = json.optString(Hbec65465._se_v1("").intern(), "");
                UmLog.info(tag, Hbec65465._se_v1("").intern(), errMsg, Hbec65465._se_v1("").intern(), retCode, Hbec65465._se_v1("").intern(), msg);
                // The placeholder's id string ends with the return code, so the code can be seen
                // in it.
                return new CollectRequest(channel, Hbec65465._se_v1("").intern() + retCode);
            }
        } catch (Throwable e) {
            UmLog.error(tag, Hbec65465._se_v1("").intern(), e.getMessage());
            return null;
        }
    }
}
