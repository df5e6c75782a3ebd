/*
 * A background task that appends one report's JSON to the array stored in the ReportCache file. It
 * creates the wrapper object when the file is missing or lacks the array key. The whole read,
 * change and write runs under the ReportCache class lock, which CacheFlushTask also takes, so
 * appends and flushes never overlap. Errors are logged and swallowed.
 */
package cn.jiguang.statistics;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.report3.BaseReport;
import cn.jiguang.util.FileCache;

import common.util.text.helper.StringHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class CacheWriteTask extends SafeRunnable {
    final ReportCache b;
    final BaseReport a;

    CacheWriteTask(ReportCache reportCache, BaseReport report) {
        this.b = reportCache;
        this.a = report;
    }

    @Override
    public void runTask() {
        try {
            synchronized (ReportCache.class) {
                JSONObject json = this.a.toJson();
                Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + json);
                JSONObject cached = FileCache.readJsonObject(this.b.cacheFileName);
                // The array and the wrapper are rebuilt under the same condition, so a fresh file
                // gets a new object with one preset entry and an empty array.
                JSONArray items = (cached == null || !cached.has(Hbec65465._se_v1("").intern())) ? new JSONArray() : cached.optJSONArray(Hbec65465._se_v1("").intern());
                if (cached == null || !cached.has(Hbec65465._se_v1("").intern())) {
                    cached = new JSONObject();
                    cached.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                }
                items.put(json);
                cached.put(Hbec65465._se_v1("").intern(), items);
                // Each call rewrites the whole file, so the file grows with every report until a
                // flush deletes it.
                FileCache.saveJsonObject(this.b.cacheFileName, cached);
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }
}
