/*
 * Fetches a remote JSON configuration at most once a day, saves its flags and limits to
 * preferences and applies them to crash handling, report caching, registration and event
 * reporting. checkAndSync and syncConfig first ask isSyncDue, which compares the current time with
 * the stored last sync time. When a sync is due, a background task calls fetchConfig; it tries
 * each endpoint in urls, builds an encrypted and HMAC-signed POST through prepareRequest, and
 * decrypts the first good response. When no sync is due, the stored enabled flag is reloaded
 * instead. Either way the report dispatcher and statistics are started on the calling thread
 * without waiting for the fetch.
 */
package cn.jiguang.config2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.statistics.ReportCache;
import cn.jiguang.report.ReportDispatcher;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.event.EventReporter;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.utils.DigestAlgorithms;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.session2.SessionHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ConfigSync {
    /**
     * Together with secondaryTag, this is one of the two endpoint URLs the static block puts into
     * urls, primary first.
     */
    private static final String primaryTag = ByteUtils.decode(new byte[]{  });
    private static final String secondaryTag = ByteUtils.decode(new byte[]{  });
    /**
     * 下发开关
     */
    static AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * 是否完成下发
     */
    static AtomicBoolean syncFinished = new AtomicBoolean(false);
    
    /**
     * Ordered endpoint list shared by every fetch; fetchConfig reorders it in place through
     * CommonUtils.swapFirstTwo, so a new order persists into later fetches. Entries are read back
     * by casting to String.
     */
    private static LinkedList urls = new LinkedList();

    /**
     * Second key argument to aesCrypt and decryptBase64ToBytes, paired with the per-request
     * sessionKey, for both the request body and the response field.
     */
    public static final String cipherKey = ByteUtils.decode(new byte[]{  });
    /**
     * decryptKey and decryptIv are only passed to DigestAlgorithms.rsaEncryptToBase64 inside
     * decrypt, which transforms the session key carried in a request header.
     */
    public static final String decryptKey = ByteUtils.decode(new byte[]{  });
    public static final String decryptIv = ByteUtils.decode(new byte[]{  });
    /**
     * Names the Mac algorithm for hmacHex; the same string is also given to SecretKeySpec as the
     * key algorithm.
     */
    public static final String hmacAlgorithm = ByteUtils.decode(new byte[]{  });

    static {
        // Clearing first keeps the list at exactly the two tags, in primary-then-secondary order.
        urls.clear();
        urls.add(primaryTag);
        urls.add(secondaryTag);
    }

    /**
     * Any Throwable from the transform is logged and turned into null, so callers must accept a
     * null result instead of an exception.
     */
    public static String decrypt(String value) {
        String result;
        try {
            result = DigestAlgorithms.rsaEncryptToBase64(value, decryptKey, decryptIv);
        } catch (Throwable e) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), e, Hbec65465._se_v1("").intern());
            result = null;
        }

        return result;
    }

    /**
     * Computes the MAC of data, keyed by key, with both strings taken as UTF-8, and returns it as
     * lowercase hex; on any failure, including a null key, it logs and returns an empty string, so
     * a signature header is still produced.
     */
    public static String hmacHex(String key, String data) {
        String result;
        try {
            String algorithm = hmacAlgorithm;
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            result = CommonUtils.toHex(digest).toLowerCase();
        } catch (Throwable e) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), e, Hbec65465._se_v1("").intern());
            result = "";
        }

        return result;
    }

    public static void syncConfig(final Context context) {
        if (isSyncDue(context)) {
            // Only the due case fetches, and it does so off the calling thread; syncConfig goes on
            // to the dispatcher start below without waiting.
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), new SafeRunnable() {
                @Override
                public void runTask() {
                    JSONObject config = ConfigSync.fetchConfig(context);
                    // fetchConfig sets syncFinished in its finally block, so this normally reads
                    // true. The sync time is then saved even when config is null, so a failed or
                    // offline attempt also waits a full day before the next one.
                    if (ConfigSync.syncFinished.get()) {
                        // 保存 config同步完成时间
                        PrefsHelper.saveValues(context, new Setting[]{Setting.newZeroLongValueB().setData(System.currentTimeMillis())});
                        if (config != null) {
                            // 保存 当前config 同步的启用状态
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newFalseFlagValue().setData(config.optBoolean(Hbec65465._se_v1("").intern(), false))});
                            ConfigSync.enabled.set(config.optBoolean(Hbec65465._se_v1("").intern(), false));
                            // The report cache defaults to enabled when the key is absent, unlike
                            // the enabled flag and the registration flag, which default to false.
                            ReportCache.getInstance().setEnabled(context, config.optBoolean(Hbec65465._se_v1("").intern(), true));

                            RegistrationClient.reportFlag(context, config.optBoolean(Hbec65465._se_v1("").intern(), false));
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newTrueFlagE().setData(config.optBoolean(Hbec65465._se_v1("").intern(), true))});
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newTrueFlagF().setData(config.optBoolean(Hbec65465._se_v1("").intern(), true))});
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newFalseFlagG().setData(config.optBoolean(Hbec65465._se_v1("").intern(), false))});
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newFalseFlagH().setData(config.optBoolean(Hbec65465._se_v1("").intern(), false))});

                            // The event flag takes effect at once on EventReporter and is also
                            // persisted for later launches.
                            boolean eventEnabled = config.optBoolean(Hbec65465._se_v1("").intern(), false);
                            EventReporter.getInstance().setEnabled(eventEnabled);
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newFalseFlagPlain().setData(eventEnabled)});
                            // optLong yields 0 for a missing or non-numeric key, so an absent
                            // value is stored as 0; only a negative value, such as -1, falls back
                            // to DataStatistics.maxPrimaryCount. The secondary count below follows
                            // the same rule.
                            long primaryCount = config.optLong(Hbec65465._se_v1("").intern());
                            long primaryCountValue;
                            if (primaryCount < 0L) {
                                primaryCountValue = DataStatistics.maxPrimaryCount;
                            } else {
                                primaryCountValue = primaryCount;
                            }
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newMaxPrimaryCount().setData(primaryCountValue)});

                            long secondaryCount = config.optLong(Hbec65465._se_v1("").intern());
                            long secondaryCountValue;
                            if (secondaryCount < 0L) {
                                secondaryCountValue = DataStatistics.maxSecondaryCount;
                            } else {
                                secondaryCountValue = secondaryCount;
                            }
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newMaxSecondaryCount().setData(secondaryCountValue)});

                            // 下发值以 MB 为单位
                            long primaryBytes = config.optLong(Hbec65465._se_v1("").intern());
                            // Server values are in megabytes. For example, 5 becomes 5 * 1024 *
                            // 1024 = 5242880 bytes, while 0, a negative value or a missing key
                            // (optLong gives 0) falls back to DataStatistics.maxPrimaryBytes.
                            if (primaryBytes > 0L) {
                                primaryBytes = primaryBytes * 1024L * 1024L;
                            } else {
                                primaryBytes = DataStatistics.maxPrimaryBytes;
                            }

                            long secondaryBytes = config.optLong(Hbec65465._se_v1("").intern());
                            if (secondaryBytes > 0L) {
                                secondaryBytes = secondaryBytes * 1024L * 1024L;
                            } else {
                                secondaryBytes = DataStatistics.maxPrimaryBytes;
                            }

                            PrefsHelper.saveValues(context, new Setting[]{Setting.newMaxPrimaryBytes().setData(primaryBytes)});
                            PrefsHelper.saveValues(context, new Setting[]{Setting.newMaxSecondaryBytes().setData(secondaryBytes)});
                        }
                        // Runs even when config is null, so crash handling is set up from whatever
                        // enabled currently holds.
                        ConfigSync.applyConfig(context);
                    }
                }
            });
        } else {
            // The not-due path restores enabled from the value saved by an earlier sync; the cast
            // expects the stored setting to be a Boolean. Here the report cache is initialised
            // rather than switched by the config.
            ConfigSync.enabled.set((Boolean) PrefsHelper.getValue(context, Setting.newFalseFlagValue()));
            applyConfig(context);
            ReportCache.getInstance().init(context);
        }

        // Starts immediately on the caller's thread on both paths, usually before a background
        // fetch has finished.
        ReportDispatcher.getInstance().start(context);
        DataStatistics.getInstance().loadConfig(true);
    }

    private static void prepareRequest(HttpRequest request, Context context, byte[] payload, String sessionKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Connect and read timeouts are 30 seconds each.
        request.setConnectTimeout(30000);
        request.setReadTimeout(30000);
        request.setDoOutPut(true);
        request.setDoInPut(true);
        request.setUseCaches(false);
        request.setHaveRspData(true);
        request.setRspDatazip(true);
        request.setNeedErrorInput(true);

        // The payload is encrypted with the per-request sessionKey and cipherKey and then
        // Base64-encoded with NO_WRAP, so there are no line breaks. Because Base64 output is
        // ASCII, the string length sent as the length header equals its byte count.
        String requestBody = Base64.encodeToString(DigestAlgorithms.aesCrypt(payload, sessionKey, cipherKey, true), Base64.NO_WRAP);
        request.setBody(requestBody);
        String contentLength = String.valueOf(requestBody.length());
        request.setRequestProperty(Hbec65465._se_v1("").intern(), contentLength);
        request.setNeedRetryIfHttpsFailed(true);

        request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        String signedHeader = Hbec65465._se_v1("").intern();
        String signedHeaderValue = Hbec65465._se_v1("").intern();
        request.setRequestProperty(signedHeader, signedHeaderValue);
        // A single millisecond timestamp string is used both in the header and in the HMAC key and
        // data; the two must match.
        String timestampValue = "" + System.currentTimeMillis();
        String timestampHeader = Hbec65465._se_v1("").intern();
        request.setRequestProperty(timestampHeader, timestampValue);
        String deviceInfo = SessionHelper.getDeviceInfo(context);
        // Joins the device info, a fixed separator and decrypt(sessionKey), Base64-encodes the
        // bytes (getBytes() uses the platform default charset) and prefixes a fixed string to form
        // a header value.
        String initData = StringHelper.concatBuilder(deviceInfo, Hbec65465._se_v1("").intern()).append(decrypt(sessionKey)).toString();
        String encodedDeviceInfo = StringHelper.startBuilder(Hbec65465._se_v1("").intern())
                .append(Base64.encodeToString(initData.getBytes(), Base64.NO_WRAP))
                .toString();
        request.setRequestProperty(Hbec65465._se_v1("").intern(), encodedDeviceInfo);
        // The HMAC key is digestCharsHex(deviceInfo + timestamp). The signed data is the encoded
        // header, the timestamp, the signed header value and the body, in that order, so any of
        // these pieces changed after this point would no longer match the signature.
        String hmacData = deviceInfo + timestampValue;
        String hash = CommonUtils.digestCharsHex(hmacData);
        String hmacKeyData = encodedDeviceInfo + timestampValue + signedHeaderValue + requestBody;
        String signature = hmacHex(hash, hmacKeyData);
        request.setRequestProperty("", signature);
    }

    public static boolean isEnabled() {
        return enabled.get();
    }

    public static Integer getCachedCode() {
        return null;
    }

    /**
     * 获取config
     */
    public static JSONObject fetchConfig(Context context) {
        String statusKey = Hbec65465._se_v1("").intern();
        String sharedHeaderValue = Hbec65465._se_v1("").intern();
        String charsetName = Hbec65465._se_v1("").intern();
        String logTag = Hbec65465._se_v1("").intern();
        // Cleared on entry and set again in finally, so every exit, including the early returns
        // for no network or an empty app id and any exception, marks the fetch as finished.
        syncFinished.set(false);
        
        try {
            boolean connected = NetworkUtils.isConnected();
            if (!connected) {
                return null;
            }
            String appId = AppIdProvider.getAppId(context);
            if (TextUtils.isEmpty(appId)) {
                Logger2.warn(logTag, "");
                return null;
            }
            // Reorders the shared endpoint list in place before iterating; this decides which
            // endpoint is tried first.
            CommonUtils.swapFirstTwo(context, urls);
            Iterator iterator = urls.iterator();
            // url 遍历
            while (iterator.hasNext()) {
                // Each endpoint gets a freshly built body and request. A non-200 status, an empty
                // body, a missing or non-zero status key, or an empty encrypted field moves on to
                // the next endpoint, and the loop ends at the first response that decrypts.
                String url = (String) iterator.next();
                JSONObject body = new JSONObject();
                body.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                String appIdKey = Hbec65465._se_v1("").intern();
                body.put(appIdKey, appId);
                body.put(Hbec65465._se_v1("").intern(), PushManager.logTag);
                String androidApiLevelKey = Hbec65465._se_v1("").intern();
                String androidApiLevelValue = Integer.toString(Build.VERSION.SDK_INT);
                body.put(androidApiLevelKey, androidApiLevelValue);
                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                String channel = AppIdProvider.getAppChannel(context);
                String channelKey = Hbec65465._se_v1("").intern();
                if (TextUtils.isEmpty(channel)) {
                    channel = "";
                }

                body.put(channelKey, channel);
                String bodyString = body.toString();
                String requestTag = Hbec65465._se_v1("").intern();
                String bodyTag = Hbec65465._se_v1("").intern();
                Logger2.debug(logTag, requestTag + url + bodyTag + bodyString);

                byte[] payload;
                try {
                    // An encoding failure returns null at once, without trying the remaining
                    // endpoints.
                    payload = bodyString.getBytes(charsetName);
                } catch (Throwable e) {
                    String errorMsg = Hbec65465._se_v1("").intern();
                    Logger2.error(logTag, errorMsg + e.getMessage());
                    return null;
                }
                HttpRequest request = new HttpRequest(url);
                request.setRequestProperty(Hbec65465._se_v1("").intern(), sharedHeaderValue);
                request.setRequestProperty(Hbec65465._se_v1("").intern(), sharedHeaderValue);
                request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                String appIdHeader = Hbec65465._se_v1("").intern();
                request.setRequestProperty(appIdHeader, appId);
                String charsetHeader = Hbec65465._se_v1("").intern();
                request.setRequestProperty(charsetHeader, charsetName);
                // A new session key is made for each attempt from the first 16 hex characters of a
                // digest of a random id; the same key must decrypt this attempt's response below.
                String randomId = DigestAlgorithms.nextRandomId();
                String digest = DigestAlgorithms.digestHex(randomId);
                String sessionKey = digest.substring(0, 16);
                prepareRequest(request, context, payload, sessionKey);
                HttpResponse response = HttpUtils.httpPost(context, request);
                int statusCode = response.getResponseCode();
                String statusTag = Hbec65465._se_v1("").intern();
                String statusMessage = StringHelper.startBuilder(statusTag).append(statusCode).toString();
                Logger2.debug(logTag, statusMessage);
                String responseBody = response.getResponseBody();
                String resultTag = Hbec65465._se_v1("").intern();
                String resultMessage = StringHelper.startBuilder(resultTag).append(responseBody).toString();
                Logger2.debug(logTag, resultMessage);
                if (200 == statusCode && !TextUtils.isEmpty(responseBody)) {
                    JSONObject responseJson = new JSONObject(responseBody);
                    String encryptedKey = Hbec65465._se_v1("").intern();
                    String encryptedValue = responseJson.optString(encryptedKey, null);
                    // The status key must be present and equal to 0, and the encrypted field
                    // non-empty, before the response is decrypted.
                    if (responseJson.has(statusKey) && responseJson.getInt(statusKey) == 0 &&
                            !TextUtils.isEmpty(encryptedValue)) {
                        byte[] decoded =
                                DigestAlgorithms.decryptBase64ToBytes(encryptedValue, sessionKey, cipherKey);
                        String decodedString = new String(decoded, charsetName);
                        String cfgPrefix = Hbec65465._se_v1("").intern();
                        String cfgMessage = StringHelper.startBuilder(cfgPrefix).append(decodedString).toString();
                        Logger2.debug(logTag, cfgMessage);
                        return new JSONObject(decodedString);
                    }
                }
            }
            return null;
        } catch (Throwable e) {
            String errPrefix = Hbec65465._se_v1("").intern();
            String errMessage = StringHelper.startBuilder(errPrefix).append(e.getMessage()).toString();
            Logger2.warn(logTag, errMessage);
            return null;
        } finally {
            syncFinished.set(true);
        }
    }

    /**
     * A null context is only logged. When no sync is due, the stored last sync time is reset to 0,
     * so the isSyncDue check inside syncConfig sees now - 0 > 86400000 and fetches; when a sync is
     * already due it fetches anyway, so this path always fetches with a valid context.
     */
    public static void checkAndSync(Context context) {
        String logTag = Hbec65465._se_v1("").intern();
        if (context == null) {
            String message = Hbec65465._se_v1("").intern();
            String suffix = context == null ? "" : "";
            Logger2.warn(logTag, StringHelper.startBuilder(message).append(suffix).toString());
        } else {
            boolean syncDue = isSyncDue(context);
            if (!syncDue) {
                PrefsHelper.saveValues(context, new Setting[]{Setting.newZeroLongValueB().setData(0L)});
                Logger2.debug(logTag, Hbec65465._se_v1("").intern());
            }

            syncConfig(context);
        }
    }

    /**
     * Due only when strictly more than 86,400,000 ms (24 hours) have passed since the stored time.
     * For example, last = 1,000,000 and now = 87,400,001 gives a difference of 86,400,001, which
     * is due; a difference of exactly 86,400,000 is not. A clock set earlier than the stored time
     * gives a negative difference, which is not due.
     */
    private static boolean isSyncDue(Context context) {
        String logTag = Hbec65465._se_v1("").intern();
        if (context == null) {
            Logger2.warn(logTag, Hbec65465._se_v1("").intern());
            return false;
        } else {
            long now = System.currentTimeMillis();
            long lastSyncTime = (Long) PrefsHelper.getValue(context, Setting.newZeroLongValueB());
            String nowPrefix = Hbec65465._se_v1("").intern();
            String nowMessage = StringHelper.startBuilder(nowPrefix).append(now).toString();
            String lastPrefix = Hbec65465._se_v1("").intern();
            String message = StringHelper.concatBuilder(nowMessage, lastPrefix).append(lastSyncTime).toString();
            Logger2.debug(logTag, message);
            // 距上次同步超过一天
            if (now - lastSyncTime > 86400000L) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Crash handler init and the ConfigChecker run only while enabled is true, but register is
     * always called.
     */
    static void applyConfig(Context context) {
        if (isEnabled()) {
            CrashHandler.getInstance().init(context);
            ConfigChecker.check(context);
        }

        CrashHandler.getInstance().register();
    }
}
