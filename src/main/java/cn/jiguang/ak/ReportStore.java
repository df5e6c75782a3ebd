/*
 * Keeps a file-backed list of report events and turns it into per-name summaries for upload.
 * report builds a ReportParams stamped with the current time, toJson maps it to a JSON object, and
 * saveToCache appends that object to an array inside a cached JSON object. getReports reads the
 * array back and hands it to aggregate, which groups events by name and key and counts how often
 * each code value occurs. Reading, appending and deleting the cache each run inside a synchronized
 * block on an interned string, and clear removes the whole cache once the summaries have been
 * sent.
 */
package cn.jiguang.ak;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.model.ReportParams;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.FileCache;
import cn.jiguang.capability.ActionPolicy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报缓存聚合
 *
 */
public class ReportStore {

    /**
     * Returns an empty array when the policy check for 2600 passes or the cache holds no events;
     * otherwise returns aggregate's result, which is null if aggregation throws.
     */
    public static JSONArray getReports(Context context) {

        // capability
        if (ActionPolicy.getInstance().checkPermitted(2600)) {
            return new JSONArray();
        }

        JSONObject jobject;
        // Interning makes equal strings one shared object, so this read and the append in
        // saveToCache exclude each other whenever their lock text is the same.
        synchronized (Hbec65465._se_v1("").intern()) {
            jobject = FileCache.readJsonObject(Hbec65465._se_v1("").intern());
        }
        // A missing or unreadable cache is treated as an empty object, so the lookup below yields
        // no array and the empty result is returned.
        if (jobject == null) {
            jobject = new JSONObject();
        }
        JSONArray array = jobject.optJSONArray(Hbec65465._se_v1("").intern());
        if (array != null && array.length() != 0) {
            return aggregate(context, array);
        }
        Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        return new JSONArray();
    }

    /**
     * Builds one JSON object per name. Each holds the name, its earliest and latest event time in
     * seconds, and one entry per key whose count field is a separator-joined string of occurrence
     * counts. Any exception is logged and null is returned instead of a partial result.
     */
    private static JSONArray aggregate(Context context, JSONArray array) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            if (array == null || array.length() <= 0) {
                return new JSONArray();
            }

            Logger2.debug(tag, Hbec65465._se_v1("").intern() + array.toString());
            // name -> (key -> (count value -> occurrences))
            Map<String, Map<String, Map<Integer, Integer>>> groups = new HashMap<>();
            // Earliest and latest millisecond times per name, filled alongside groups so every
            // name in groups has both entries when the output loop reads them.
            Map<String, Long> minTimes = new HashMap<>();
            Map<String, Long> maxTimes = new HashMap<>();
            String prefix = Hbec65465._se_v1("").intern();
            String countField = Hbec65465._se_v1("").intern();
            String keyField = Hbec65465._se_v1("").intern();
            String nameField = Hbec65465._se_v1("").intern();

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String name = item.optString(nameField);
                String key = item.optString(keyField);
                // When name and key are equal, the name gets the prefix, so these events form
                // their own group apart from events that share the name but carry a different key.
                if (TextUtils.equals(name, key)) {
                    name = prefix + name;
                }

                // Missing count or time fields read as 0 through optInt and optLong, so such
                // events are counted under code 0.
                int count = item.optInt(countField);
                long time = item.optLong(Hbec65465._se_v1("").intern());
                Map<String, Map<Integer, Integer>> keyCounts;
                if (groups.containsKey(name)) {
                    long min = minTimes.get(name) == null ? time : minTimes.get(name);
                    long max = maxTimes.get(name) == null ? time : maxTimes.get(name);
                    // The <= and >= comparisons only ever widen the range; for times 5000, 3000,
                    // 9000 the name ends with min 3000 and max 9000.
                    if (time <= min) {
                        minTimes.put(name, time);
                    }
                    if (time >= max) {
                        maxTimes.put(name, time);
                    }

                    keyCounts = groups.get(name);
                    Map<Integer, Integer> counts;
                    // Adds one to the occurrence count for this code under the key, starting a new
                    // count map at 1 when the key is new for this name.
                    if (keyCounts.containsKey(key)) {
                        counts = keyCounts.get(key);
                        if (counts.containsKey(count)) {
                            counts.put(count, counts.get(count) + 1);
                        } else {
                            counts.put(count, 1);
                        }
                    } else {
                        counts = new HashMap<>();
                        counts.put(count, 1);
                    }
                    keyCounts.put(key, counts);
                } else {
                    keyCounts = new HashMap<>();
                    Map<Integer, Integer> counts = new HashMap<>();
                    counts.put(count, 1);
                    keyCounts.put(key, counts);
                    minTimes.put(name, time);
                    maxTimes.put(name, time);
                }
                // Putting the same map back is harmless for an existing name and registers the
                // newly built map for a first-seen name.
                groups.put(name, keyCounts);
            }

            JSONArray result = new JSONArray();
            Iterator<Map.Entry<String, Map<String, Map<Integer, Integer>>>> groupIterator =
                groups.entrySet().iterator();
            while (groupIterator.hasNext()) {
                Map.Entry<String, Map<String, Map<Integer, Integer>>> group = groupIterator.next();
                JSONObject groupObject = new JSONObject();
                String name = group.getKey();
                long minTime = minTimes.get(name);
                long maxTime = maxTimes.get(name);
                JSONArray times = new JSONArray();
                // Integer division turns the millisecond times into whole seconds, so 12345678
                // becomes 12345.
                times.put(minTime / 1000L);
                times.put(maxTime / 1000L);
                groupObject.put(Hbec65465._se_v1("").intern(), times);
                // Drops the first character of prefixed names before they are written out.
                if (name.startsWith(prefix)) {
                    name = name.substring(1);
                }

                JSONArray items = new JSONArray();
                Iterator<Map.Entry<String, Map<Integer, Integer>>> keyIterator = group.getValue().entrySet().iterator();
                while (keyIterator.hasNext()) {
                    Map.Entry<String, Map<Integer, Integer>> keyEntry = keyIterator.next();
                    JSONObject itemObject = new JSONObject();
                    String key = keyEntry.getKey();
                    Map<Integer, Integer> counts = keyEntry.getValue();
                    // Codes 0 through -6 are always reported. Any other code value is left out of
                    // both the total and the string unless the name-specific branch below picks it
                    // up.
                    int count0 = counts.containsKey(0) ? counts.get(0) : 0;
                    int countMinus1 = counts.containsKey(-1) ? counts.get(-1) : 0;
                    int countMinus2 = counts.containsKey(-2) ? counts.get(-2) : 0;
                    int countMinus3 = counts.containsKey(-3) ? counts.get(-3) : 0;
                    int countMinus4 = counts.containsKey(-4) ? counts.get(-4) : 0;
                    int countMinus5 = counts.containsKey(-5) ? counts.get(-5) : 0;
                    int countMinus6 = counts.containsKey(-6) ? counts.get(-6) : 0;
                    int total = count0 + countMinus1 + countMinus2 + countMinus3 + countMinus4 + countMinus5
                        + countMinus6;

                    // some names also carry the positive counts
                    int type = -1;
                    // Two specific names also report codes 1 and 2 (type 0) or codes 1 to 5 (type
                    // 1); every other name uses only the seven non-positive slots.
                    if (name.equals(Hbec65465._se_v1("").intern())) {
                        type = 0;
                    } else if (name.equals(Hbec65465._se_v1("").intern())) {
                        type = 1;
                    }

                    String separator = Hbec65465._se_v1("").intern();
                    String extra;
                    if (type == 0) {
                        int count1 = counts.containsKey(1) ? counts.get(1) : 0;
                        int count2 = counts.containsKey(2) ? counts.get(2) : 0;
                        total += count1 + count2;
                        extra = separator + count1 + separator + count2;
                    } else if (type == 1) {
                        int count1 = counts.containsKey(1) ? counts.get(1) : 0;
                        int count2 = counts.containsKey(2) ? counts.get(2) : 0;
                        int count3 = counts.containsKey(3) ? counts.get(3) : 0;
                        int count4 = counts.containsKey(4) ? counts.get(4) : 0;
                        int count5 = counts.containsKey(5) ? counts.get(5) : 0;
                        total += count1 + count2 + count3 + count4 + count5;
                        extra = separator + count1 + separator + count2 + separator + count3 + separator + count4
                            + separator + count5;
                    } else {
                        extra = "";
                    }

                    // The layout is the total, then occurrences of 0, -1, ..., -6, then any extra
                    // positive slots, all joined by the separator. For codes 0, 0, -1 the values
                    // are 3, 2, 1, 0, 0, 0, 0, 0.
                    itemObject.put(countField,
                        total + separator + count0 + separator + countMinus1 + separator + countMinus2 + separator
                            + countMinus3 + separator + countMinus4 + separator + countMinus5 + separator
                            + countMinus6 + extra);
                    itemObject.put(keyField, key);
                    items.put(itemObject);
                }

                groupObject.put(nameField, name);
                groupObject.put(Hbec65465._se_v1("").intern(), items);
                Logger2.info(tag, Hbec65465._se_v1("").intern() + groupObject.toString());
                result.put(groupObject);
            }

            // A non-empty input always yields at least one group, so result is non-empty here
            // whenever the loop ran.
            if (result.length() > 0) {
                return result;
            }
            return new JSONArray();
        } catch (Throwable e) {
            Logger2.warnQuiet(tag,
                StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
            // getReports passes this null through, and clearData treats it like an empty result
            // and sends nothing.
            return null;
        }
    }

    /**
     * Copies name, token, code and timestamp into four fields. A null params or a failing put
     * gives null, which cacheEvent then does not store.
     */
    private static JSONObject toJson(ReportParams params) {

        String tag = Hbec65465._se_v1("").intern();
        if (params == null) {
            Logger2.debug(tag, "");
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            object.put(Hbec65465._se_v1("").intern(), params.getName());
            object.put(Hbec65465._se_v1("").intern(), params.getToken());
            object.put(Hbec65465._se_v1("").intern(), params.getCode());
            object.put(Hbec65465._se_v1("").intern(), params.getTimestamp());
            return object;
        } catch (Throwable e) {
            StringHelper.logException(Hbec65465._se_v1("").intern(), e,
                tag);
            return null;
        }
    }

    /**
     * Logs the JSON form, whose text reads null when conversion failed, and saves it only when
     * conversion succeeded.
     */
    private static void cacheEvent(Context context, ReportParams params) {

        JSONObject object = toJson(params);
        String lm = Hbec65465._se_v1("").intern() + object;
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, lm);

        if (object != null) {
            saveToCache(context, object);
        }
    }

    /**
     * Single-key form in which the key serves as both name and token.
     */
    public static void report(Context context, String key, int code) {
        report(context, key, key, code);
    }

    /**
     * Does nothing unless the policy accepts 2600. A null context is replaced by the holder's
     * context before the event is stamped with the current millisecond time and cached.
     */
    public static void report(Context context, String name, String token, int code) {

        // capability
        if (!ActionPolicy.getInstance().isValid(2600)) {
            return;
        }

        if (context == null) {
            context = AppContextHolder.getContext(context);
        }

        ReportParams params =
            new ReportParams().setName(name).setToken(token).setCode(code).setTimestamp(System.currentTimeMillis());
        cacheEvent(context, params);
    }

    /**
     * 如果无缓存的上报数组，则初始化上报数组。
     *
     */
    private static void saveToCache(Context context, JSONObject object) {

        String tag = Hbec65465._se_v1("").intern();
        if (object == null) {
            Logger2.debug(tag, Hbec65465._se_v1("").intern());
            return;
        }

        Logger2.debug(tag, StringHelper.builderOf(Hbec65465._se_v1("").intern()).append(object.toString()).toString());

        try {

            // The read, append and write run as one step under the lock, so concurrent report
            // calls that share the lock text cannot overwrite each other's appended events.
            synchronized (Hbec65465._se_v1("").intern()) {

                // 获取缓存对象
                String cacheKey = Hbec65465._se_v1("").intern();
                JSONObject jobject = FileCache.readJsonObject(cacheKey);
                if (jobject == null) {
                    jobject = new JSONObject();
                }

                // A cache without the array starts a fresh one, so the first event creates the
                // list.
                JSONArray array = jobject.optJSONArray(Hbec65465._se_v1("").intern());
                if (array == null) {
                    array = new JSONArray();
                }

                array.put(object);

                // 添加新的记录
                jobject.put(Hbec65465._se_v1("").intern(), array);
                // The whole object is rewritten on each append, so the stored array grows with
                // every event until clear deletes the file.
                FileCache.saveJsonObject(Hbec65465._se_v1("").intern(), jobject);
            }

        } catch (Throwable e) {
            String exTag = Hbec65465._se_v1("").intern();
            // Failures while reading or writing the cache are logged, and the event is not stored.
            StringHelper.logBuilderException(e, StringHelper.builderOf(Hbec65465._se_v1("").intern()), exTag);
        }
    }

    /**
     * Deletes the cache file under the same lock, discarding all stored events.
     */
    public static void clear(Context context) {

        synchronized (Hbec65465._se_v1("").intern()) {
            FileCache.deleteCacheFile(Hbec65465._se_v1("").intern());
        }
    }
}
