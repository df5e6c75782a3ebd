/*
 * Records app wake-ups and turns the stored records into a compact report. onWake calls the first
 * WakedResultReceiver subclass declared among the app's receivers, then posts a background task to
 * JReportHelper. If the config allows wake reports, that task builds a JSON record (source,
 * message, whether a wake was already recorded, server time) and appends it to an array in a
 * FileCache file. takeCachedWakes reads a cached array and passes it to aggregateWakes, which
 * groups records by matching time, task id and source into count strings; clearCache deletes a
 * cache file. File reads and writes sit inside synchronized blocks, and the static receiver and
 * reported flag are shared by all calls.
 */
package cn.jiguang.config;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.report6.EventReporter;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.PackageInfoHelper;
import cn.jpush.android.service.WakedResultReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WakeCache {

    /**
     * Once findReceiver has produced an instance, it returns this one on every later call, so the
     * package scan repeats only until a receiver is found.
     */
    private static WakedResultReceiver receiver;
    /**
     * Read into each record before handleWake sets it to true, so only the first record built
     * after process start carries false, unless other code resets this public field.
     */
    public static boolean reported = false;

    /**
     * Walks the receivers in the package info from PackageInfoHelper.getOwnPackageInfo and returns
     * a new instance of the first class that is a WakedResultReceiver subtype; it does not store
     * the result itself, the caller assigns the static field.
     */
    private static WakedResultReceiver findReceiver(Context context) {
        if (receiver != null) {
            return receiver;
        }
        try {
            PackageInfo packageInfo = PackageInfoHelper.getOwnPackageInfo(context, 0);
            if (packageInfo == null) {
                return null;
            }
            // A null receivers array throws inside the outer try, which logs it and falls through
            // to return null.
            ActivityInfo[] infos = packageInfo.receivers;
            for (ActivityInfo info : infos) {
                try {
                    // The class is loaded with initialize set to false so the subtype test does
                    // not run static initializers of unrelated receivers; only a match is loaded
                    // normally and built with its no-argument constructor, and any class that
                    // fails either step is skipped by the inner catch.
                    Class<?> aClass = Class.forName(info.name, false, WakedResultReceiver.class.getClassLoader());
                    if (WakedResultReceiver.class.isAssignableFrom(aClass)) {
                        return (WakedResultReceiver) Class.forName(info.name).newInstance();
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable t) {
            StringHelper.logThrowable(t, StringHelper.startMessage(StringDecoder._se_v1("").intern()), StringDecoder._se_v1("").intern());
        }
        return null;
    }

    /**
     * Runs on the task posted by onWake; it returns early with a warning when the bundle is null
     * or the loaded config has wakeReportEnabled off, so nothing is written to the file in those
     * cases.
     */
    static void handleWake(final Context context, Bundle data, int from) {
        String key = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (data == null) {
            Logger2.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        if (!ConfigRequester.loadConfig(context).wakeReportEnabled) {
            Logger2.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        String msg = null;
        try {
            // A failed read leaves msg null, which is passed on as an empty string so the record
            // always has a message field.
            msg = data.getString(StringDecoder._se_v1("").intern());
        } catch (Throwable ignored) {
        }
        JSONObject object = buildWakeInfo(msg == null ? "" : msg, from, reported);
        // Set whether or not the record was built, so a failed build still uses up the single
        // false value.
        reported = true;
        if (object == null) {
            return;
        }
        try {
            // An optional extra value is copied into the record only when present and non-empty;
            // an error here is logged and the record is still appended.
            String s = data.getString(key);
            if (!TextUtils.isEmpty(s)) {
                object.put(key, s);
            }
        } catch (Throwable t) {

            StringHelper.logThrowable(t, StringHelper.startMessage(StringDecoder._se_v1("").intern()), tag);
        }
        appendWakeInfo(context, object);
    }

    /**
     * The order is fixed: the receiver is notified synchronously on the caller's thread, the file
     * write is posted as a background task, then EventReporter.reportThrottled is called with 2.
     * Any Throwable is logged at debug level and not rethrown, so an exception from
     * notifyWakeReceiver also skips the posting and the report.
     */
    public static void onWake(final Context context, final Bundle data, final int from) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            Logger2.d(tag, StringDecoder._se_v1("").intern());
            notifyWakeReceiver(context, from);
            JReportHelper.postTask(new SafeRunnable() {
                @Override
                public void runTask() {
                    handleWake(context, data, from);
                }
            });
            EventReporter.reportThrottled(context, 2);
        } catch (Throwable t) {
            Logger2.d(tag, StringHelper.startMessage(StringDecoder._se_v1("").intern()).append(t.getLocalizedMessage()).toString());
        }
    }

    /**
     * Passes the receiver a two-entry map holding the context and the wake source under fixed
     * keys; a null context or no receiver ends with a warning and no call.
     */
    private static void notifyWakeReceiver(Context context, int from) {

        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger2.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        // findReceiver returns the stored instance when one exists, so this assignment only
        // changes the field while it is still null.
        receiver = findReceiver(context);
        if (receiver == null) {
            Logger2.w(tag, StringDecoder._se_v1("").intern());
            return;
        }

        HashMap<String, Object> data = new HashMap<String, Object>(2);
        data.put(StringDecoder._se_v1("").intern(), context);
        data.put(StringDecoder._se_v1("").intern(), from);

        receiver.onWakeMap(data);
    }

    /**
     * Appends one single-field JSON object holding message to an array in a FileCache file; a null
     * context or empty message is ignored.
     */
    public static void cacheMessage(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        String tag = StringDecoder._se_v1("").intern();
        try {
            JSONObject messageJson = new JSONObject();
            messageJson.put(StringDecoder._se_v1("").intern(), message);
            // intern() gives one shared String instance for equal contents, so callers that lock
            // on the same interned key serialize this read-modify-write and do not lose each
            // other's appends.
            synchronized (StringDecoder._se_v1("").intern()) {
                JSONObject cacheJson = FileCache.readJsonObject(StringDecoder._se_v1("").intern());
                if (cacheJson == null) {
                    cacheJson = new JSONObject();
                }
                JSONArray savedMessage = cacheJson.optJSONArray(StringDecoder._se_v1("").intern());
                if (savedMessage == null) {
                    savedMessage = new JSONArray();
                }
                savedMessage.put(messageJson);
                cacheJson.put(StringDecoder._se_v1("").intern(), savedMessage);
                FileCache.saveJsonObject(StringDecoder._se_v1("").intern(), cacheJson);
                Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern());
            }
        } catch (Throwable t) {
            StringHelper.logThrowable(t, StringHelper.startMessage(StringDecoder._se_v1("").intern()), tag);
        }
    }

    /**
     * Returns null only when a put throws; the null check on msg makes the method safe for direct
     * callers as well.
     */
    private static JSONObject buildWakeInfo(String msg, int from, boolean reported) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (msg == null) {
                msg = "";
            }
            JSONObject object = new JSONObject();
            object.put(StringDecoder._se_v1("").intern(), from);
            object.put(StringDecoder._se_v1("").intern(), msg);
            object.put(StringDecoder._se_v1("").intern(), reported);
            return object;
        } catch (Throwable t) {
            StringHelper.logThrowable(t, StringHelper.startMessage(StringDecoder._se_v1("").intern()), tag);
        }
        return null;
    }

    /**
     * Adds the server time from ServerTimeSync and a fixed field to the record, then appends it to
     * the stored array and writes the whole object back; a null record is ignored.
     */
    private static void appendWakeInfo(Context context, JSONObject wakeInfo) {
        if (wakeInfo == null) {
            return;
        }
        try {
            wakeInfo.put(StringDecoder._se_v1("").intern(), ServerTimeSync.getCurrentServerTime(context));
            wakeInfo.put("", StringDecoder._se_v1("").intern());
            synchronized ("") {
                JSONObject object = FileCache.readJsonObject(StringDecoder._se_v1("").intern());
                if (object == null) {
                    object = new JSONObject();
                }
                JSONArray array = object.optJSONArray(StringDecoder._se_v1("").intern());
                if (array == null) {
                    array = new JSONArray();
                }
                array.put(wakeInfo);
                object.put("", array);
                FileCache.saveJsonObject("", object);
                Logger2.d("", StringDecoder._se_v1("").intern() + object.toString());
            }
        } catch (Throwable t) {
            StringHelper.logThrowable(t, StringHelper.startMessage(StringDecoder._se_v1("").intern()), "");
        }
    }


    /**
     * Only the file read is locked; aggregation runs outside the lock on the copy just read.
     * Returns null when the file or its array is missing or empty, otherwise the aggregateWakes
     * result. The file is not cleared here.
     */
    public static JSONArray takeCachedWakes(Context context) {


        JSONObject json;
        synchronized (StringDecoder._se_v1("").intern()) {
            json = FileCache.readJsonObject(StringDecoder._se_v1("").intern());
        }
        if (json == null) {
            json = new JSONObject();
        }
        JSONArray array = json.optJSONArray(StringDecoder._se_v1("").intern());
        if (array == null || array.length() == 0) {
            Logger2.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        array = aggregateWakes(context, array);
        return array;
    }


    public static void clearCache(Context context) {
        // Deletes the cache file whole, dropping every cached record at once.
        FileCache.deleteCacheFile(StringDecoder._se_v1("").intern());
    }


    // Groups wake records by matching time, task and source, counting foreground and background wakes.
    public static JSONArray aggregateWakes(Context context, JSONArray array) {


        // A null input comes back as null and an empty array comes back unchanged.
        String countSeparator = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (array == null) {
            return array;
        }
        String typeWake = StringDecoder._se_v1("").intern();
        String type2 = StringDecoder._se_v1("").intern();
        String type = StringDecoder._se_v1("").intern();
        String foreground = StringDecoder._se_v1("").intern();
        String background = StringDecoder._se_v1("").intern();
        try {
            int size = array.length();
            if (size <= 0) {
                return array;
            }
            // Keyed time bucket, then task id, then wake source, then the foreground or background
            // label, with the count of matching records as the value.
            Map<Long, Map<String, Map<Integer, Map<String, Integer>>>> nestMap = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.getJSONObject(i);

                String type3 = itemObj.optString(type);
                long time = itemObj.optLong(type2);
                Map<String, Map<Integer, Map<String, Integer>>> stringMapMap = null;
                long realTime = time;
                // The record time is scaled by 1000 before the comparison, and the first existing
                // bucket that IoUtils.isSameTime accepts absorbs the record under that bucket's
                // own time. With no match, the record's time starts a new bucket. Buckets are
                // visited in HashMap order, so when several match, which one wins is not defined.
                for (Iterator<Map.Entry<Long, Map<String, Map<Integer, Map<String, Integer>>>>> iterator = nestMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<Long, Map<String, Map<Integer, Map<String, Integer>>>> nextMap = iterator.next();
                    long aLong = nextMap.getKey();
                    if (IoUtils.isSameTime(time * 1000, aLong * 1000)) {
                        stringMapMap = nextMap.getValue();
                        realTime = aLong;
                        break;
                    }
                }
                if (stringMapMap == null) {
                    stringMapMap = new HashMap<>();
                }
                // Only two record types are counted; any other type is logged and skipped and adds
                // nothing to the output.
                if ((StringDecoder._se_v1("").intern().equals(type3)) || (typeWake.equals(type3))) {
                    String type4 = StringDecoder._se_v1("").intern();
                    String taskId = itemObj.optString(type4);
                    String type5 = StringDecoder._se_v1("").intern();
                    String s = background;
                    // A missing flag reads as false through optBoolean, so such records are
                    // counted as background.
                    if (itemObj.optBoolean(type5)) {
                        s = foreground;
                    }
                    String type6 = StringDecoder._se_v1("").intern();
                    int from = itemObj.optInt(type6);

                    if (stringMapMap.containsKey(taskId)) {
                        Map<Integer, Map<String, Integer>> integerMapMap = stringMapMap.get(taskId);
                        Map<String, Integer> stringIntegerMap;

                        // For example, records for task t1 with source 3, one foreground and one
                        // background, end as source 3 mapped to one foreground and one background
                        // count.
                        if (integerMapMap.containsKey(from)) {
                            stringIntegerMap = integerMapMap.get(from);
                            stringIntegerMap.put(s, stringIntegerMap.containsKey(s) ? stringIntegerMap.get(s) + 1 : 1);
                        } else {
                            stringIntegerMap = new HashMap<String, Integer>();
                            stringIntegerMap.put(s, 1);
                        }
                        integerMapMap.put(from, stringIntegerMap);
                        stringMapMap.put(taskId, integerMapMap);
                    } else {
                        Map<String, Integer> stringIntegerMap = new HashMap<String, Integer>();
                        stringIntegerMap.put(s, 1);
                        Map<Integer, Map<String, Integer>> integerMapMap = new HashMap<Integer, Map<String, Integer>>();
                        integerMapMap.put(from, stringIntegerMap);
                        stringMapMap.put(taskId, integerMapMap);
                    }
                    // Stores the bucket again under realTime, which also registers a bucket
                    // created for this record.
                    nestMap.put(realTime, stringMapMap);
                    String type7 = StringDecoder._se_v1("").intern();
                    String payloadFree = itemObj.optString(type7);
                    Logger2.d(tag, StringDecoder._se_v1("").intern() + payloadFree);
                    // The payload is parsed as nested JSON, and a non-empty package field from it
                    // is handed to cacheMessage. Text that is not valid JSON throws, and the outer
                    // catch then makes the whole method return null.
                    if (!TextUtils.isEmpty(payloadFree)) {
                        String dxTaskPackageName = new JSONObject(payloadFree).optString(StringDecoder._se_v1("").intern());
                        if (!TextUtils.isEmpty(dxTaskPackageName)) {
                            cacheMessage(context, dxTaskPackageName);
                        }
                    }
                } else {
                    Logger2.w(tag, StringDecoder._se_v1("").intern() + type3);
                }
            }
            // Builds one output object per time bucket, holding a list of task objects and the
            // bucket time and type.
            JSONArray array1 = new JSONArray();
            for (Iterator<Map.Entry<Long, Map<String, Map<Integer, Map<String, Integer>>>>> iterator = nestMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Long, Map<String, Map<Integer, Map<String, Integer>>>> timeEntry = iterator.next();
                JSONObject jsonObject = new JSONObject();
                JSONArray array2 = new JSONArray();
                for (Iterator<Map.Entry<String, Map<Integer, Map<String, Integer>>>> iterator1 = timeEntry.getValue().entrySet().iterator(); iterator1.hasNext(); ) {
                    Map.Entry<String, Map<Integer, Map<String, Integer>>> taskEntry = iterator1.next();
                    String type4 = StringDecoder._se_v1("").intern();
                    JSONObject subJsonObject = new JSONObject();
                    subJsonObject.put(type4, taskEntry.getKey());
                    Logger2.d(tag, StringDecoder._se_v1("").intern() + taskEntry.getKey());
                    Map<Integer, Map<String, Integer>> value = taskEntry.getValue();
                    JSONArray array3 = new JSONArray();
                    for (Iterator<Map.Entry<Integer, Map<String, Integer>>> iterator2 = value.entrySet().iterator(); iterator2.hasNext(); ) {
                        Map.Entry<Integer, Map<String, Integer>> fromEntry = iterator2.next();
                        int from = fromEntry.getKey();
                        Logger2.d(tag, StringDecoder._se_v1("").intern() + from);
                        Map<String, Integer> value1 = fromEntry.getValue();
                        Logger2.d(tag, StringDecoder._se_v1("").intern() + value1);
                        int backgroundCount = 0;
                        int foregroundCount = 0;
                        if (value1.containsKey(background)) {
                            backgroundCount = value1.get(background);
                        }
                        if (value1.containsKey(foreground)) {
                            foregroundCount = value1.get(foreground);
                        }

                        // Joins source, total, foreground count and background count with the
                        // separator; source 3 with one foreground and two background wakes gives
                        // 3, 3, 1, 2 in that order.
                        String count = from + countSeparator + (backgroundCount + foregroundCount) + countSeparator + foregroundCount + countSeparator + backgroundCount;
                        array3.put(count);

                    }
                    String type6 = StringDecoder._se_v1("").intern();

                    subJsonObject.put(type6, array3);
                    array2.put(subJsonObject);

                }

                // A bucket is emitted only when it yielded at least one task entry; each emitted
                // bucket is stamped with the counted wake type.
                if (array2.length() > 0) {
                    jsonObject.put(StringDecoder._se_v1("").intern(), array2);
                    jsonObject.put(type2, timeEntry.getKey().longValue());
                    jsonObject.put(type, typeWake);
                    array1.put(jsonObject);
                }
            }
            // When no record was counted, the input array is returned unaggregated instead of an
            // empty result.
            if (array1.length() > 0) {
                return array1;
            }
            return array;
        } catch (Throwable t) {
            // Any failure, such as an element that is not a JSON object, is logged, and the method
            // returns null rather than a partial array.
            Logger2.e(tag, StringHelper.startMessage(StringDecoder._se_v1("").intern()).append(t.getMessage()).toString());
        }
        return null;
    }
}
