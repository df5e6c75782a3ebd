/*
 * A background task that holds the ReportCache class lock while it reads the cached JSON object
 * from the ReportCache's file. If the object has the expected key, it sends it with
 * JReportHelper.sendJson and then deletes the file. CacheWriteTask takes the same lock, so an
 * append cannot land between the read and the delete. An error before the delete is logged and
 * leaves the file in place.
 */
package cn.jiguang.statistics;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.util.FileCache;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

class CacheFlushTask extends SafeRunnable {
    final ReportCache a;

    CacheFlushTask(ReportCache reportCache) {
        this.a = reportCache;
    }

    @Override
    public void runTask() {
        try {
            synchronized (ReportCache.class) {
                JSONObject cached = FileCache.readJsonObject(this.a.cacheFileName);
                // A missing file, or one without that key, is left untouched.
                if (!(cached == null || !cached.has(Hbec65465._se_v1("").intern()))) {
                    Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                    JReportHelper.sendJson(this.a.context, cached, Hbec65465._se_v1("").intern());
                    FileCache.deleteCacheFile(this.a.cacheFileName);
                }
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }
}
