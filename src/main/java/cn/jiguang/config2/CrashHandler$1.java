/*
 * Runs on a background executor after init rotates the session. It builds a JSON report for the
 * session that just began, holding SDK info and one payload that pairs an error object with base
 * info for that session. The report is written to a time-stamped cache file and then handed to the
 * owner's upload path. Any exception while building, saving or uploading is caught and ignored, so
 * the task ends without reporting.
 */
package cn.jiguang.config2;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.report.Session;
import cn.jiguang.util.FileCache;

import org.json.JSONArray;
import org.json.JSONObject;

class CrashHandler$1 extends SafeRunnable {
    final Context context;
    final CrashHandler owner;

    CrashHandler$1(CrashHandler owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override // cn.jiguang.executor.SafeRunnable
    public void runTask() {
        try {
            // currentSession returns a copy taken under the manager's lock, so later changes to
            // the live session do not alter this report.
            Session session = this.owner.sessions.currentSession();
            JSONObject report = new JSONObject();
            report.put(Hbec65465._se_v1("").intern(), CrashInfo.buildSdkJson(false));
            JSONArray payloads = new JSONArray();
            JSONObject eventPayload = new JSONObject();
            String typeCrash = Hbec65465._se_v1("").intern();
            eventPayload.put(typeCrash, CrashInfo.buildErrorJson(Hbec65465._se_v1("").intern()));
            eventPayload.put(Hbec65465._se_v1("").intern(), CrashInfo.buildBaseInfo(this.context, session));
            payloads.put(eventPayload);
            report.put(Hbec65465._se_v1("").intern(), payloads);
            report.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + report.toString());
            // The path is kept on the owner and also passed to uploadReport, so the success
            // callback deletes exactly the file written here.
            this.owner.reportPath = this.owner.reportFilePath();
            FileCache.saveJsonObject(this.owner.reportPath, report);
            this.owner.uploadReport(this.context, report, this.owner.reportPath);
        } catch (Throwable e) {
        }
    }
}
