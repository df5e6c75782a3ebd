/*
 * A background task that merges one traffic entry, given as a JSON string, into the statistics
 * cache of a DataStatistics object. It reads the entry's key and details (label, sub-label, a
 * total and two amounts) and passes the numbers to recordTraffic. It then looks through the cached
 * array for an item with the same key, label and sub-label and adds the three numbers to that
 * item; if none matches, the entry is appended. The result is stored back on the DataStatistics
 * object and written to its file, all under the DataStatistics class lock that CacheTask also
 * takes.
 */
package cn.jiguang.statistics;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;

import common.util.text.helper.StringHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonTask extends SafeRunnable {
    final DataStatistics b;
    final String a;

    JsonTask(DataStatistics statistics, String str) {
        this.b = statistics;
        this.a = str;
    }

    @Override
    public void runTask() {
        try {
            synchronized (DataStatistics.class) {
                // A malformed string throws here, and the task ends after the error is logged.
                JSONObject entry = new JSONObject(this.a);
                String entryKey = entry.optString(Hbec65465._se_v1("").intern());
                JSONObject details = entry.optJSONObject(Hbec65465._se_v1("").intern());
                String label = details.optString(Hbec65465._se_v1("").intern());
                String subLabel = details.optString(Hbec65465._se_v1("").intern());
                long total = details.optLong(Hbec65465._se_v1("").intern());
                long firstAmount = details.optLong(Hbec65465._se_v1("").intern());
                long secondAmount = details.optLong(Hbec65465._se_v1("").intern());
                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + entry);
                // recordTraffic runs before the merge, so its counters are updated even if the
                // cache work below fails.
                this.b.recordTraffic(firstAmount, secondAmount, total, label);
                JSONObject cached = this.b.getCachedJson();
                // The cached array is reused when present; otherwise a fresh wrapper with one
                // preset entry and an empty array is created, as in CacheWriteTask.
                JSONArray items = (cached == null || !cached.has(Hbec65465._se_v1("").intern())) ? new JSONArray() : cached.optJSONArray(Hbec65465._se_v1("").intern());
                if (cached == null || !cached.has(Hbec65465._se_v1("").intern())) {
                    cached = new JSONObject();
                    cached.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                }
                boolean merged = false;
                int i = 0;
                while (true) {
                    if (i >= items.length()) {
                        break;
                    }
                    JSONObject item = items.optJSONObject(i);
                    // Items are first matched on key. optString returns "" for a missing key, so
                    // an entry without a key matches a cached item without one.
                    if (item != null && TextUtils.equals(entryKey, item.optString(Hbec65465._se_v1("").intern()))) {
                        details = item.optJSONObject(Hbec65465._se_v1("").intern());
                        if (details != null) {
                            String existingLabel = details.optString(Hbec65465._se_v1("").intern());
                            String existingSubLabel = details.optString(Hbec65465._se_v1("").intern());
                            long existingFirst = details.optLong(Hbec65465._se_v1("").intern());
                            long existingSecond = details.optLong(Hbec65465._se_v1("").intern());
                            long existingTotal = details.optLong(Hbec65465._se_v1("").intern());
                            // Both label and sub-label must also match; an item with the same key
                            // but a different label is skipped and the search goes on. For
                            // example, a cached item with first 100, second 40 and total 140,
                            // merged with an entry of 10, 5 and 15, becomes 110, 45 and 155.
                            if (TextUtils.equals(label, existingLabel) && TextUtils.equals(existingSubLabel, subLabel)) {
                                details.put(Hbec65465._se_v1("").intern(), existingFirst + firstAmount);
                                details.put(Hbec65465._se_v1("").intern(), existingSecond + secondAmount);
                                details.put(Hbec65465._se_v1("").intern(), existingTotal + total);
                                // The first match wins, so at most one cached item is updated per
                                // call.
                                merged = true;
                                break;
                            }
                        }
                    }
                    i++;
                }
                if (!merged) {
                    // An entry that matched nothing is stored as a new item, with two of its
                    // fields set to empty strings.
                    entry.put(Hbec65465._se_v1("").intern(), "");
                    entry.put(Hbec65465._se_v1("").intern(), "");
                    items.put(entry);
                }
                cached.put(Hbec65465._se_v1("").intern(), items);
                // The merged object replaces the in-memory cache before the file write, so later
                // tasks see it even if writeCacheFile fails.
                this.b.cachedJson = cached;
                this.b.writeCacheFile(this.b.context, this.b.cachedJson);
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }
}
