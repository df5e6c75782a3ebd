/*
 * Accumulates counters for one reporting event. The constructor fixes the identity: event code and
 * name from an EventType, app id, channel, a number parsed from a cached string, and the current
 * process name. addClick, addReport and increment then raise the counts. Two instances with the
 * same identity are equal whatever their counts, and merge relies on this before adding another
 * instance's counts into this one. toJson and fromJson use the same set of keys, so a record can
 * be stored as text and restored, but context is not serialized.
 */
package cn.jiguang.report2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.bridge2.ProcessUtils;
import cn.jiguang.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportStatistic {

    private int appId;
    private int channel = 0;
    /**
     * Set by init from the cached string for this appId; it stays at its old value (0 on a new
     * object) when the cache is empty or not an integer, and it takes part in equals.
     */
    private int parsedNumber;
    private String eventName;
    private int eventType;
    private int clickCount;
    private int reportCount;
    private int totalCount;
    /**
     * Raw Map from key string to Integer count. It is created only by the parameterized
     * constructor and by fromJson, so an instance from the no-arg constructor has none until
     * fromJson runs.
     */
    private Map keyCounts;
    private String packageName;
    /**
     * Read only by isForeignPackage; toJson does not write it, so an instance restored through
     * fromJson has a null context.
     */
    private Context context;

    /**
     * Used before fromJson to restore a serialized record, with identity and counts all taken from
     * the JSON.
     */
    public ReportStatistic() {
    }

    /**
     * A null eventType leaves code 0 and a null name. init runs before keyCounts exists, but it
     * does not touch the map.
     */
    public ReportStatistic(Context context, EventType eventType, int appId, int channel) {
        if (eventType != null) {
            this.eventType = eventType.code;
            this.eventName = eventType.name;
        }
        this.context = context;
        this.init(appId, channel);
        keyCounts = new HashMap<>();
        // Records the current process name, which isForeignPackage later compares with
        // context.getPackageName().
        packageName = ProcessUtils.getProcessName(context);
    }

    public int getEventType() {
        return eventType;
    }


    /**
     * Calling init again re-keys the instance: appId and channel are overwritten, but parsedNumber
     * keeps its previous value when the cache has nothing usable.
     */
    public void init(int appId, int channel) {
        this.appId = appId;
        this.channel = channel;
        // cached value for this appId, parsed as a number when present
        String num = CacheManager.getString2(appId, 4);
        if (!TextUtils.isEmpty(num)) {
            try {
                // Any parse failure, for example "12a", is swallowed and leaves parsedNumber
                // unchanged.
                parsedNumber = Integer.parseInt(num);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 合并统计信息，主要合并clickCount，reportCount,总量和keyCounts.
     */
    public void merge(ReportStatistic info) {
        // The call does nothing unless identity matches per equals. Counters add, so clickCount 2
        // merged with 3 gives 5.
        if (this.equals(info)) {
            this.clickCount = this.clickCount + info.clickCount;
            this.reportCount = this.reportCount + info.reportCount;
            this.totalCount = this.totalCount + info.totalCount;

            Set<String> keySet = info.keyCounts.keySet();
            for (String key : keySet) {
                // Keys found in both maps are summed, keys only in info are copied, and keys only
                // in this map stay. For example {a:1} merged with {a:2,b:4} gives {a:3,b:4}; null
                // values are skipped.
                if (this.keyCounts.containsKey(key)) {
                    Integer oldKeyCount = (Integer) this.keyCounts.get(key);
                    Integer newKeyCount = (Integer) info.keyCounts.get(key);
                    if (oldKeyCount != null && newKeyCount != null)
                        this.keyCounts.put(key, newKeyCount + oldKeyCount);
                } else {
                    Integer oldCount = (Integer) info.keyCounts.get(key);
                    if (oldCount != null)
                        this.keyCounts.put(key, oldCount);
                }
            }
        }
    }

    /**
     * totalCount always rises by one. A key seen for the first time is stored as 0 and each later
     * call adds 1, so three calls with "a" leave totalCount 3 and "a" at 2.
     */
    public void increment(String key) {
        totalCount = totalCount + 1;
        Integer i = (Integer) keyCounts.get(key);
        if (i == null) {
            keyCounts.put(key, 0);
        } else {
            keyCounts.put(key, i + 1);
        }
    }

    /**
     * Overwrites every serialized field, with 0 or "" for missing keys. keyCounts is replaced by a
     * fresh map, so earlier counts are discarded rather than merged.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        eventType = jsonObject.optInt(StringDecoder._se_v1("").intern());
        eventName = jsonObject.optString(StringDecoder._se_v1("").intern());
        channel = jsonObject.optInt(StringDecoder._se_v1("").intern());
        appId = jsonObject.optInt(StringDecoder._se_v1("").intern());
        parsedNumber = jsonObject.optInt(StringDecoder._se_v1("").intern());
        clickCount = jsonObject.optInt(StringDecoder._se_v1("").intern());
        reportCount = jsonObject.optInt(StringDecoder._se_v1("").intern());
        totalCount = jsonObject.optInt(StringDecoder._se_v1("").intern());
        packageName = jsonObject.optString(StringDecoder._se_v1("").intern());
        JSONArray array = jsonObject.optJSONArray(StringDecoder._se_v1("").intern());
        keyCounts = new HashMap();
        // Array items that are not JSON objects are skipped; a repeated key keeps its last value.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                String key = object.optString(StringDecoder._se_v1("").intern());
                int value = object.optInt(StringDecoder._se_v1("").intern());
                keyCounts.put(key, value);
            }
        }
    }

    /**
     * True only when a non-empty process name was recorded, a context exists, and the name differs
     * from the app's package name. For example, the package name with a ":remote" suffix counts as
     * foreign.
     */
    public boolean isForeignPackage() {
        if (!TextUtils.isEmpty(packageName) && context != null && !packageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public void addClick() {
        clickCount++;
    }

    public void addReport() {
        reportCount++;
    }

    /**
     * Writes the identity fields, the counters, and keyCounts as an array of key/value objects,
     * the layout fromJson reads back. Any failure part-way is swallowed, and the keys already put
     * are still returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), eventName);
            jsonObject.put(StringDecoder._se_v1("").intern(), eventType);
            jsonObject.put(StringDecoder._se_v1("").intern(), channel);
            jsonObject.put(StringDecoder._se_v1("").intern(), appId);
            jsonObject.put(StringDecoder._se_v1("").intern(), parsedNumber);
            jsonObject.put(StringDecoder._se_v1("").intern(), clickCount);
            jsonObject.put(StringDecoder._se_v1("").intern(), reportCount);
            jsonObject.put(StringDecoder._se_v1("").intern(), totalCount);
            jsonObject.put(StringDecoder._se_v1("").intern(), packageName);
            Set<Map.Entry<String, Integer>> set = keyCounts.entrySet();
            JSONArray array = new JSONArray();
            for (Map.Entry<String, Integer> entry : set) {
                JSONObject object = new JSONObject();
                object.put(StringDecoder._se_v1("").intern(), entry.getKey());
                object.put(StringDecoder._se_v1("").intern(), entry.getValue());
                array.put(object);
            }
            jsonObject.put(StringDecoder._se_v1("").intern(), array);
        } catch (Throwable e) {
        }
        return jsonObject.toString();
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 比较的时候，忽略 clickCount,reportCount,totalCount字段
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReportStatistic that = (ReportStatistic) o;

        // Identity consists of eventType, channel, appId, parsedNumber, eventName and packageName;
        // the null-aware checks let two null names, or two null package names, match.
        if (getEventType() != that.getEventType()) return false;
        if (channel != that.channel) return false;
        if (appId != that.appId) return false;
        if (parsedNumber != that.parsedNumber) return false;
        if (eventName != null ? !eventName.equals(that.eventName) : that.eventName != null)
            return false;
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;

    }
}
