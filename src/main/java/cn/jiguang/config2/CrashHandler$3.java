/*
 * Executor task that sends one crash report through ReportSender. It attaches a callback bound to
 * the report's cache path, so the file can be removed once the send finishes with status 0.
 */
package cn.jiguang.config2;

import android.content.Context;

import cn.jiguang.cache2.ReportSender;
import cn.jiguang.executor.SafeRunnable;

import org.json.JSONObject;

class CrashHandler$3 extends SafeRunnable {
    final Context context;
    final JSONObject report;
    final String path;
    final CrashHandler owner;

    CrashHandler$3(CrashHandler owner, Context context, JSONObject report, String path) {
        super();
        this.owner = owner;
        this.context = context;
        this.report = report;
        this.path = path;
    }

    @Override // cn.jiguang.executor.SafeRunnable
    public void runTask() {
        ReportSender.reportObject(this.context, this.report, new CrashHandler$3$1(this));
    }
}
