/*
 * Collects small event bundles in an in-memory queue and merges them into a file-backed JSON cache
 * of per-event counters, all gated by an enabled flag loaded from preferences. The record and log
 * methods each build a two-string Bundle through recordPair and hand it to enqueue, which counts
 * it and posts flushTask on the main-thread scheduler either at once or after a delay. saveCache
 * reads the cached JSON object, folds each bundle into a matching array entry with merge, and
 * writes the object back. splitArrayJson chunks a JSONArray by encoded size, and uploads and key
 * registration run UploadTask and RegisterTask on ExecutorManager.
 */
package cn.jiguang.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.FileCache;
import cn.jiguang.util.MainThreadScheduler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {

    AtomicBoolean busy;
    Context context;
    /**
     * Gates enqueue and startUpload; the constructor seeds it from a stored preference and
     * setEnabled changes it.
     */
    private AtomicBoolean enabled;
    /**
     * Static, so isDuplicate compares against the last bundle kept by any instance; it holds only
     * the three strings copyBundle extracts.
     */
    private static Bundle lastBundle;
    private static long lastTime;
    /**
     * Receives bundles from enqueue; pendingCount is incremented once for each bundle added here.
     */
    final ConcurrentLinkedQueue queue;
    final AtomicInteger pendingCount;
    private static List UPLOAD_KEYS;
    /**
     * A single FlushRunnable created in the constructor and posted by enqueue each time a bundle
     * is accepted.
     */
    private final Runnable flushTask;

    /**
     * Returns the INSTANCE field of EventReporterHolder; the constructor is package-private, so
     * callers go through here.
     */
    public static EventReporter getInstance() {
        return EventReporterHolder.INSTANCE;
    }

    /**
     * Static bridge that lets other classes in the package call the private splitArrayJson.
     */
    static ArrayList access$1800(JSONArray array) {
        return splitArrayJson(array);
    }

    // Adds one occurrence of the bundle's event to the counter entries of the cached object
    private JSONObject merge(JSONObject onj, Bundle bundle) {
        JSONObject object = null;
        String jsonKey = StringDecoder._se_v1("").intern();
        String countSeparator = StringDecoder._se_v1("").intern();
        String stringKey = StringDecoder._se_v1("").intern();
        String eventKey = StringDecoder._se_v1("").intern();
        String entrySeparator = StringDecoder._se_v1("").intern();
        String countsKey = StringDecoder._se_v1("").intern();
        try {
            // A null onj starts a fresh object; otherwise the cached object is updated in place
            // and returned.
            if (onj == null) {
                object = new JSONObject();
            } else {
                object = onj;
            }
            String n2 = null;
            try {
                // A bundle without the event string leaves the object unchanged, and a null bundle
                // throws here and is likewise returned unchanged.
                if (!TextUtils.isEmpty(bundle.getString(eventKey))) {
                    n2 = bundle.getString(eventKey);
                } else {
                    return object;
                }
            } catch (Throwable e) {
                return object;
            }
            String newEntrySuffix = StringDecoder._se_v1("").intern();
            String str = null;
            // The counter string is a list of entries separated by entrySeparator, each a key and
            // a count joined by countSeparator; every entry is rebuilt in order and only the
            // matching key's count rises. Example: entries a with 2 and b with 5, event b, rebuild
            // as a with 2 and b with 6.
            if (object.has(countsKey)) {
                String nstr = object.optString(countsKey);
                String[] lines = nstr.split(entrySeparator);
                StringBuilder sb = new StringBuilder();
                boolean exist = false;
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    String[] handles = line.split(countSeparator);
                    String key = handles[0];
                    // A line with no count separator or a non-numeric count throws here; the outer
                    // catch then returns the object without the new counts.
                    int count = Integer.valueOf(handles[1]);
                    sb.append(key);
                    sb.append(countSeparator);
                    if (n2.equals(key)) {
                        count++;
                        sb.append(count);
                        exist = true;
                    } else {
                        sb.append(count);
                    }
                    // The separator goes only between entries, never after the last one.
                    if (i != lines.length - 1) {
                        sb.append(entrySeparator);
                    }
                }
                // An event not yet in the list is appended as a new entry ending with
                // newEntrySuffix.
                if (!exist) {
                    sb.append(entrySeparator);
                    sb.append(n2);
                    sb.append(newEntrySuffix);
                }
                str = sb.toString();
            } else {
                // With no counter string yet, it starts with just this event followed by
                // newEntrySuffix.
                str = n2 + newEntrySuffix;
            }
            object.put(countsKey, str);
            // The string and JSON fields are overwritten by each merged bundle; if jsonKey's value
            // is not a parsable JSON object, the constructor throws, the catch swallows it, and
            // the counts put above remain.
            object.put(stringKey, bundle.getString(stringKey));
            object.put(jsonKey, new JSONObject(bundle.getString(jsonKey)));
        } catch (Throwable e) {
        }
        return object;
    }

    static void access$2100(EventReporter reporter, List list) {
        reporter.saveCache(list);
    }

    /**
     * Merges each bundle into the array under arrayKey and writes the whole object back once at
     * the end; it returns early when there is no context or the list is null or empty.
     */
    private void saveCache(List cache) {
        String cache_name = StringDecoder._se_v1("").intern();
        if (context == null) {
            return;
        }
        String cacheTag = StringDecoder._se_v1("").intern();
        String nameKey = StringDecoder._se_v1("").intern();
        String arrayKey = StringDecoder._se_v1("").intern();
        String idKey = StringDecoder._se_v1("").intern();
        if (cache == null || cache.isEmpty()) {
            return;
        }
        try {
            // Starting from the stored object keeps earlier counts; when nothing is stored a fresh
            // object is used.
            JSONObject object = FileCache.readJsonObject(cache_name);
            if (object == null) {
                object = new JSONObject();
            }
            for (int i = 0; i < cache.size(); i++) {
                Bundle bundle = (Bundle) cache.get(i);
                if (bundle == null)
                    continue;
                JSONArray array = object.optJSONArray(arrayKey);
                if (array == null) {
                    array = new JSONArray();
                }
                String targetName = bundle.getString(nameKey);
                if (TextUtils.isEmpty(targetName))
                    continue;
                // Thanks to the short-circuit, isDuplicate runs only for bundles named cacheTag,
                // and each such call may replace the remembered last bundle.
                if (targetName.equals(cacheTag) && isDuplicate(bundle))
                    continue;
                boolean found = false;
                // Linear search for the first entry with the same name; a hit is merged, removed
                // and re-appended, so updated entries move to the end of the array.
                for (int n = 0; n < array.length(); n++) {
                    JSONObject cacheData = (JSONObject) array.get(n);
                    if (cacheData == null)
                        continue;
                    String cacheName = cacheData.optString(nameKey);
                    if (TextUtils.isEmpty(cacheName) || !cacheName.equals(targetName))
                        continue;
                    // entries of this event are only merged when their ids match
                    if (cacheTag.equals(targetName) && cacheData.has(idKey)) {
                        String cacheId = bundle.getString(idKey);
                        String cId = cacheData.getString(idKey);
                        if (TextUtils.isEmpty(cacheId) || TextUtils.isEmpty(cId) || !cId.equals(cacheId))
                            continue;
                    }
                    JSONObject merge = merge(cacheData, bundle);
                    array.remove(n);
                    array.put(merge);
                    found = true;
                    break;
                }
                // With no matching entry, merge builds a fresh object that is appended.
                if (!found) {
                    array.put(merge(null, bundle));
                }
                object.put(arrayKey, array);
            }
            // An exception anywhere in the loop skips this write, so no partly merged object is
            // saved.
            FileCache.saveJsonObject(cache_name, object);
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + object);
        } catch (Throwable e) {
        }
    }

    /**
     * Deep comparison: both must have the same size and every key of bundle1 must map to an equal
     * value in bundle2, recursing into nested Bundles. A null value matches only a null or absent
     * value.
     */
    private boolean equalsBundle(Bundle bundle1, Bundle bundle2) {
        if (bundle1 == bundle2)
            return true;
        if (bundle1 == null || bundle2 == null) {
            return false;
        }
        if (bundle1.size() != bundle2.size())
            return false;
        Set<String> keys = bundle1.keySet();
        for (String key : keys) {
            Object v1 = bundle1.get(key);
            Object v2 = bundle2.get(key);
            if (v1 == null) {
                if (v2 != null)
                    return false;
                continue;
            }
            if (v1 instanceof Bundle) {
                if (v2 instanceof Bundle) {
                    if (!equalsBundle((Bundle) v1, (Bundle) v2))
                        return false;
                } else {
                    return false;
                }
            } else {
                // Other values compare with equals, so array values match only when they are the
                // same instance.
                if (!v1.equals(v2))
                    return false;
            }
        }
        return true;
    }

    // Splits the items into arrays of at most 100 KB each
    private static ArrayList splitArrayJson(JSONArray array) {
        String tag = StringDecoder._se_v1("").intern();
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (array == null) return null;
        if (array.length() == 0) return null;
        try {
            JSONArray temp = new JSONArray();
            ArrayList list = new ArrayList();
            // length holds the encoded byte size of the items in the current chunk.
            int length = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null)
                    continue;
                // Null items and empty objects are dropped.
                if (item.length() == 0)
                    continue;
                int l = item.toString().getBytes(StringDecoder._se_v1("").intern()).length;
                length += l;
                // When an item pushes the total past 102400 bytes, the current chunk is closed and
                // the item opens a new one, so an item larger than the limit still forms its own
                // chunk. Example: items of 60, 50 and 30 KB give chunks [60] and [50, 30].
                if (length > 100 * 1024) {
                    if (temp.length() > 0) {
                        list.add(temp);
                    }
                    temp = new JSONArray();
                    temp.put(item);
                    length = l;
                } else {
                    temp.put(item);
                }
            }
            if (temp.length() > 0) {
                list.add(temp);
            }
            return list;
        } catch (UnsupportedEncodingException e) {
            Logger2.warn(tag, StringHelper.createBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (Throwable e) {
            Logger2.warn(tag, StringHelper.createBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return null;
    }

    // The same bundle seen again within 300 ms counts as a duplicate
    private boolean isDuplicate(Bundle bundle1) {
        // The first call stores the bundle and reports no duplicate.
        if (lastBundle == null) {
            copy(bundle1);
            return false;
        }
        // Only the three fields kept by copyBundle are compared, so bundles that differ in other
        // keys still count as duplicates.
        Bundle bundle2 = copyBundle(bundle1);
        long now = System.currentTimeMillis();
        // lastTime moves only on non-duplicates, so the window runs from the last accepted bundle.
        // Example: identical bundles at 0, 200 and 400 ms give stored, duplicate, stored.
        if (equalsBundle(lastBundle, bundle2) && (now - lastTime < 300)) {
            return true;
        }
        copy(bundle1);
        return false;
    }

    /**
     * Copies three string keys; a missing key is stored as null, which equalsBundle still matches
     * against null.
     */
    private Bundle copyBundle(Bundle bundle) {
        Bundle bundle2 = new Bundle();
        String firstKey = StringDecoder._se_v1("").intern();
        bundle2.putString(firstKey, bundle.getString(firstKey));
        String secondKey = StringDecoder._se_v1("").intern();
        bundle2.putString(secondKey, bundle.getString(secondKey));
        String thirdKey = StringDecoder._se_v1("").intern();
        bundle2.putString(thirdKey, bundle.getString(thirdKey));
        return bundle2;
    }

    /**
     * Runs a RegisterTask for this reporter on the executor instead of on the calling thread.
     */
    final void uploadKey() {
        Runnable r = new RegisterTask(this);
        ExecutorManager.execute(StringDecoder._se_v1("").intern(), r);
    }

    private void copy(Bundle bundle) {
        lastBundle = copyBundle(bundle);
        lastTime = System.currentTimeMillis();
    }

    static {
        UPLOAD_KEYS = new ArrayList();
        UPLOAD_KEYS.add(StringDecoder._se_v1("").intern());
        UPLOAD_KEYS.add(StringDecoder._se_v1("").intern());
    }

    private static HashMap map;

    static {
        // Maps the five accepted codes to the name that recordCodeValue and recordMappedValue pair
        // with the value; other codes record nothing.
        map = new HashMap();
        map.put(1100, StringDecoder._se_v1("").intern());
        map.put(1500, StringDecoder._se_v1("").intern());
        map.put(1502, StringDecoder._se_v1("").intern());
        map.put(1505, StringDecoder._se_v1("").intern());
        map.put(1501, StringDecoder._se_v1("").intern());
    }

    EventReporter() {
        this.busy = new AtomicBoolean(false);
        this.queue = new ConcurrentLinkedQueue();
        this.pendingCount = new AtomicInteger(0);
        this.flushTask = new FlushRunnable(this);
        // Starts true and is then replaced by the stored preference, so the preference sets the
        // initial state.
        enabled = new AtomicBoolean(true);
        // saveCache returns early if this context is null.
        context = AppContextHolder.getContext();
        enabled.set((boolean) PrefsHelper.getValue(context, Setting.newFalseFlagPlain()));
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + enabled.get());
    }

    /**
     * True when at least 3,600,000 ms (one hour) separate now from the stored timestamp in either
     * direction, so a clock set back by an hour also counts.
     */
    final boolean inUpdateTime() {
        long last = (long) PrefsHelper.getValue(context, Setting.newPrefixedZeroLongB());
        return (Math.abs(System.currentTimeMillis() - last) >= 3600_000);
    }

    /**
     * This and the log methods below record the tag's string form paired with a fixed name through
     * recordPair; a null Object tag becomes the text null.
     */
    public void recordInt(int tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    public void logInt(int tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    public void logObject(Object tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    public void logObjectC(Object tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    public void logObjectD(Object tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    public void logObjectE(Object tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    public void logObjectF(Object tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    public void logObjectG(Object tag) {
        recordPair("" + tag, StringDecoder._se_v1("").intern());
    }

    /**
     * Example: a mapped code with value 7 enqueues key "7" under that code's name, while an
     * unmapped code records nothing.
     */
    public void recordCodeValue(int code, int value) {
        if (map.containsKey(code)) {
            recordPair("" + value, (String) map.get(code));
        }
    }

    // Flushes at once when 50 bundles are pending, otherwise after 500 ms
    public void enqueue(Bundle bundle) {
        // Nothing is queued while disabled or for a null bundle.
        if (enabled.get() && bundle != null && queue.offer(bundle)) {
            // The check uses the incremented count: below 50, flushTask is posted with a 500 ms
            // delay under a string key, and from 50 on it is posted at once.
            if (pendingCount.incrementAndGet() >= 50)
                MainThreadScheduler.getInstance().post(flushTask);
            else
                MainThreadScheduler.getInstance().postDelayed(StringDecoder._se_v1("").intern(), flushTask, 500);
        }
    }

    /**
     * Behaves like recordCodeValue but takes a boxed code and returns at once on null.
     */
    public void recordMappedValue(Integer code, int value) {
        if (code == null) {
            return;
        }
        if (map.containsKey(code)) {
            recordPair("" + value, (String) map.get(code));
        }
    }

    public void recordObject(Object object) {
        recordPair("" + object, StringDecoder._se_v1("").intern());
    }

    /**
     * Wraps key and name in a new Bundle under two fixed keys and enqueues it; any exception is
     * swallowed, so callers never see a failure.
     */
    public void recordPair(String key, String name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder._se_v1("").intern(), key);
            bundle.putString(StringDecoder._se_v1("").intern(), name);
            enqueue(bundle);
        } catch (Throwable e) {
        }
    }

    /**
     * Affects only later enqueue and startUpload calls; bundles already queued stay.
     */
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.enabled.get() + StringDecoder._se_v1("").intern() + enabled);
    }

    /**
     * Does nothing while disabled; otherwise an UploadTask for this reporter runs on the executor,
     * leaving the caller's thread free.
     */
    public void startUpload() {
        boolean ok = enabled.get();
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ok);
        if (!ok) return;
        Runnable uploadTask = new UploadTask(this);
        ExecutorManager.execute(StringDecoder._se_v1("").intern(), uploadTask);
    }
}
