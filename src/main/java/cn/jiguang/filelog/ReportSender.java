/*
 * Schedules and performs log uploads. scheduleReport and scheduleRetry queue a LogUploadTask on
 * ExecutorManager after a stored delay of at least 10 seconds, and scheduleRetry also checks a
 * persisted counter and flag. requestFromServers tries each entry of urls in turn, posting a JSON
 * body with app id, uid and partition path plus a Base64 credential header. It returns a value
 * from the first response whose code is 2000. readRecentCache gathers cached log lines newer than
 * a given timestamp and persists the new position. launchAppWithExtras starts a package's launch
 * activity with identifiers as extras.
 */
package cn.jiguang.filelog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.AppIdProvider;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.params.SettingsPrefs;
import cn.jiguang.session2.SessionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

public class ReportSender {

    private static final String primaryUrl = ByteUtils.bytesToString(new byte[]{});
    private static final String secondaryUrl = ByteUtils.bytesToString(new byte[]{});
    /**
     * Shared ordered endpoint list read by requestFromServers. It is passed to
     * CommonUtils.swapFirstTwo before each loop, so its order can change from one call to the
     * next.
     */
    private static LinkedList<String> urls = new LinkedList<String>();
    public static String emptyText = "";

    static {
        // Fills the list with exactly two entries, primary first and secondary second.
        urls.clear();
        urls.add(primaryUrl);
        urls.add(secondaryUrl);
    }

    public static void scheduleReport(Context context) {
        if (context == null) {
            return;
        }
        
        // The stored delay is in seconds. A stored 5 becomes 10, and 30 stays 30, giving the
        // executor 30 * 1000 = 30000 ms.
        int delay = (Integer) PrefsHelper.getValue(context, Setting.newZeroIntCachedC());
        
        if (delay <= 10) {
            delay = 10;
        }

        LogUploadTask runnable = new LogUploadTask(context);

        ExecutorManager.executeAfter(StringDecoder._se_v1("").intern(), runnable, delay * 1000);
    }

    public static void scheduleRetry(Context context) {
        if (context == null) {
            return;
        }
        
        int reportInterval = (Integer) PrefsHelper.getValue(context, Setting.newZeroIntCachedC());
        
        // The counter and the flag decide below whether a retry is queued at all.
        int counter = SettingsPrefs.getIntValue(context);
        boolean randS = SettingsPrefs.isEnabled(context);
        
        // Uses the same 10-second floor as scheduleReport. The conversion to milliseconds happens
        // at the executeAfter call.
        int delayMs = Math.max(reportInterval, 10);

        String countsEnabled =
                StringDecoder._se_v1("").intern() + delayMs +
                StringDecoder._se_v1("").intern() + randS +
                StringDecoder._se_v1("").intern() + counter;
        
        String tag = StringDecoder._se_v1("").intern();

        Logger2.debug(tag, countsEnabled);
        
        // A counter of 0 only logs. A counter below 2, including negative values, always queues a
        // task. A counter of 2 or more queues one only when randS is true, so counter 3 with randS
        // false just logs.
        if (counter != 0) {
            if (counter < 2 || randS) {
                LogUploadTask task = new LogUploadTask(context);

                ExecutorManager.executeAfter(StringDecoder._se_v1("").intern(), task, delayMs * 1000);
                return;
            } else {
                Logger2.debug(tag, StringDecoder._se_v1("").intern());
                return;
            }
        }
        Logger2.debug(tag, StringDecoder._se_v1("").intern());
    }

    public static String requestFromServers(Context context, String partitionPath) {
        String urlKey = StringDecoder._se_v1("").intern();
        String secureFlag = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        
        String resultMessage = "";
        
        // Any exception from settings, JSON, network or parsing lands in the catch below, and the
        // method then returns "".
        try {
            String appId = AppIdProvider.getAppId(context);
            // A missing app id returns "". A missing uid or registration id inside the loop
            // returns null instead.
            if (TextUtils.isEmpty(appId)) {
                resultMessage = "";
                Logger2.warn(tag, resultMessage);
                return resultMessage;
            }
            
            CommonUtils.swapFirstTwo(context, urls);
            
            // Each endpoint gets a freshly built request. A non-200 status, an empty body or a
            // server code other than 2000 moves on to the next endpoint. Running out of endpoints
            // falls through to return "".
            for (String endpoint : urls) {
                
                // The uid and registration id are re-read on every iteration, so a value that
                // becomes empty mid-loop ends the call with null.
                long sessionId = SessionHelper.getUid(context);
                if (sessionId == 0) {
                    resultMessage = "";
                    Logger2.warn(tag, resultMessage);
                    return null;
                }
                
                String registrationId = SessionHelper.getRegistrationId(context);
                if (TextUtils.isEmpty(registrationId)) {
                    resultMessage = "";
                    Logger2.warn(tag, resultMessage);
                    return null;
                }
                
                JSONObject requestBody = new JSONObject();
                requestBody.put(StringDecoder._se_v1("").intern(), appId);
                requestBody.put(StringDecoder._se_v1("").intern(), sessionId);
                requestBody.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                requestBody.put(StringDecoder._se_v1("").intern(), partitionPath);
                
                // The hash is the digest of the uid concatenated with the upper-cased digest of
                // the registration id, upper-cased again. The credential is the uid, a separator
                // and that hash, Base64-encoded URL-safe without line breaks.
                String registrationHash = CommonUtils.digestUtf8Hex(registrationId).toUpperCase();
                String hashInput = sessionId + registrationHash;
                String finalHash = CommonUtils.digestUtf8Hex(hashInput).toUpperCase();
                if (TextUtils.isEmpty(finalHash)) {
                    resultMessage = null;
                    return resultMessage;
                }
                
                String credentialString = sessionId + StringDecoder._se_v1("").intern() + finalHash;
                // getBytes() with no argument encodes with the platform default charset.
                String credentialEncoded = Base64.encodeToString(credentialString.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                if (TextUtils.isEmpty(credentialEncoded)) {
                    resultMessage = null;
                    return resultMessage;
                }
                
                String debugMessage = StringDecoder._se_v1("").intern() + endpoint
                        + StringDecoder._se_v1("").intern() + requestBody.toString();
                Logger2.debug(tag, debugMessage);
                
                HttpRequest request = new HttpRequest(endpoint);
                
                // secureFlag fills two headers. The credential header value is a constant followed
                // by credentialEncoded, and the body is the same JSON that was logged above.
                request.setRequestProperty(StringDecoder._se_v1("").intern(), secureFlag);
                request.setRequestProperty(StringDecoder._se_v1("").intern(), secureFlag);
                request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                request.setRequestProperty(StringDecoder._se_v1("").intern(), appId);
                request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + credentialEncoded);
                request.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                request.setBody(requestBody.toString());
                
                HttpResponse response = HttpUtils.httpPost(context, request);
                
                int httpStatusCode = response.getResponseCode();
                
                debugMessage = StringDecoder._se_v1("").intern() + httpStatusCode;
                Logger2.debug(tag, debugMessage);
                
                if (HttpURLConnection.HTTP_OK != httpStatusCode) {
                    continue;
                }
                
                String responseContent = response.getResponseBody();
                debugMessage = StringDecoder._se_v1("").intern() + responseContent;
                Logger2.debug(tag, debugMessage);
                
                if (TextUtils.isEmpty(responseContent)) {
                    continue;
                }
                
                debugMessage = StringDecoder._se_v1("").intern() + responseContent;
                Logger2.debug(tag, debugMessage);
                
                JSONObject responseJson = new JSONObject(responseContent);
                int serverCode = responseJson.optInt(StringDecoder._se_v1("").intern());
                
                // Code 2000 is treated as success. It returns the string read from the object
                // under urlKey, or "" when that object is absent, since resultMessage is still ""
                // here.
                if (serverCode == 2000) {
                    resultMessage = responseJson.optJSONObject(urlKey) != null ? responseJson.optJSONObject(urlKey).optString("") : resultMessage;
                    return resultMessage;
                } else {
                    // Any other server code logs a warning and passes the server's message to
                    // launchAppWithExtras with isHexTime false and an empty key. The loop then
                    // tries the next endpoint.
                    Logger2.warn(tag, StringDecoder._se_v1("").intern());
                    String errorMessage = responseJson.optString(StringDecoder._se_v1("").intern());
                    launchAppWithExtras(context, false, "", errorMessage);
                }
                
            }
        } catch (Throwable throwable) {
            StringHelper.logError(throwable, StringHelper.newBuilder(""), tag);
        }
        
        resultMessage = "";
        return resultMessage;
    }

    /**
     * Parses the first 23 characters of a line as a timestamp in milliseconds. Null lines, lines
     * of 23 characters or fewer, and unparseable prefixes give 0.
     */
    private static long parseTimestamp(String logLine) {
        if (logLine != null && logLine.length() > 23) {
            try {
                String timestampStr = logLine.substring(0, 23);
                // SimpleDateFormat is not thread-safe, so a new instance per call keeps this
                // method usable from several threads. Locale.ENGLISH makes parsing independent of
                // the device locale.
                SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.ENGLISH);
                Date date = format.parse(timestampStr);
                return date != null ? date.getTime() : 0L;
            } catch (Throwable t) {
                StringHelper.logError(t, StringHelper.newBuilder(StringDecoder._se_v1("").intern()),
                        StringDecoder._se_v1("").intern());
            }
        }
        return 0L;
    }

    public static String readRecentCache(Context context, long lastRead) {
        String tag = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder();
        // Looks in the LogFileWriter.dirName folder under the app's files directory. A missing
        // folder is logged and yields "".
        String dirPath = context.getFilesDir() + File.separator + LogFileWriter.dirName + File.separator;
        File directory = new File(dirPath);
        
        if (!directory.exists() || !directory.isDirectory()) {
            Logger2.warn(tag, "" + dirPath);
            return "";
        }
        File[] files;
        long latest = lastRead;
        
        try {
            // Only files accepted by LogFileFilter are read, in LogFileOrder order, so lines are
            // appended in that order.
            files = directory.listFiles(new LogFileFilter());
            if (files == null || files.length <= 0) {
                return "";
            }
            Arrays.sort(files, new LogFileOrder());
            for (File file : files) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            long timestamp = parseTimestamp(line);
                            // Keeps only lines stamped strictly after lastRead, each followed by a
                            // separator. With lastRead 1000, a line stamped 1001 is kept and one
                            // stamped 1000 is not.
                            if (timestamp > lastRead) {
                                sb.append(line).append(StringDecoder._se_v1("").intern());
                            }
                            // the stored position follows the last line read
                            latest = timestamp;
                        }
                    } catch (Throwable t) {
                        // On failure the reader is closed and the error rethrown. An IOException
                        // then skips just this file, while any other throwable ends the whole scan
                        // in the outer catch.
                        try {
                            reader.close();
                        } catch (Throwable ignored) {
                        }
                        throw t;
                    }
                    reader.close();
                } catch (IOException e) {
                    Logger2.warn(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        } catch (Throwable t) {
            StringHelper.logError(t, StringHelper.newBuilder(""), tag);
        }
        // latest holds the timestamp of the last line parsed, which can be 0, or the original
        // lastRead if no line was read.
        lastRead = latest;
        
        // The position is saved only when at least one line was collected, so an empty result
        // leaves the stored value unchanged.
        if (!TextUtils.isEmpty(sb)) {
            SettingsPrefs.setLongValue(context, lastRead);
        }
        
        return sb.toString();
    }

    public static void launchAppWithExtras(Context context, boolean isHexTime, String secretKey, String hexData) {
        // Does nothing unless a cached boolean setting is true.
        if (!(Boolean) PrefsHelper.getValue(context, Setting.newFalseFlagCached())) {
            return;
        }
        
        String packageName = StringDecoder._se_v1("").intern();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        
        long sessionId = SessionHelper.getUid(context);
        // Adds as extras the uid, the app id, the given key, the data string and the isHexTime
        // flag, then starts the activity.
        intent.putExtra(StringDecoder._se_v1("").intern(), sessionId);
        
        String appId = AppIdProvider.getAppId(context);
        intent.putExtra(StringDecoder._se_v1("").intern(), appId);
        
        intent.putExtra(StringDecoder._se_v1("").intern(), secretKey);
        intent.putExtra("", hexData);
        intent.putExtra("", isHexTime);
        
        context.startActivity(intent);
    }
}
