/*
 * Writes a report payload to a new cache file when run, after ReportSender posts it with a delay.
 * If ReportSender.pendingTasks still holds an entry for the same taskId, the written file is
 * recorded on that entry, so cancelPending can later delete and release it.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;

import org.json.JSONObject;

import cn.jiguang.executor.SafeRunnable;

class PendingReport extends SafeRunnable {

    public Context context;

    public JSONObject payload;

    public File cachedFile;

    public String taskId;

    public String dirPath;

    /**
     * Read from elapsedRealtime, so it is unaffected by wall-clock changes; cancelPending compares
     * it against 500 ms to decide whether the write may already have run.
     */
    public long startTime;

    public PendingReport(Context context, String taskId, String dirPath, JSONObject object) {
        this.context = context;
        this.taskId = taskId;
        this.dirPath = dirPath;
        this.payload = object;
        this.startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void runTask() {
        this.cachedFile = FileCacheManager.writeNewFile(context, dirPath, payload, true);
        if (this.cachedFile != null) {
            PendingReport registered =
                    (PendingReport) ReportSender.pendingTasks.get(this.taskId);
            if (registered != null) {
                registered.cachedFile = this.cachedFile;
                ReportSender.pendingTasks.replace(this.taskId, registered);
            }
        }
    }

}
