/*
 * Process-wide crash reporter installed as the default uncaught-exception handler. An uncaught
 * throwable is wrapped in a CrashEvent, turned into JSON by buildReport, saved to a time-stamped
 * cache file and queued for upload, and the handler that was installed earlier is still called
 * afterwards. handleException is also the entry point for watchdog reports sent by CrashService.
 * Uploads run on the executor and only for a validly registered device. Cached files that were not
 * sent are retried later by uploadCachedReports.
 */
package cn.jiguang.config2;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.report.ReportBuilder;
import cn.jiguang.report.Session;
import cn.jiguang.report.Session$SessionEvent;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.DateUtils;
import cn.jiguang.util.FileCache;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eagerly created singleton; the private constructor means no other instance is built.
     */
    private static CrashHandler instance = new CrashHandler();
    /**
     * Handler that was default before register first ran; the crash is passed on to it after this
     * class has reported.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * Path of the most recently written report file, shared with the init task.
     */
    String reportPath;
    SessionManager sessions = new SessionManager();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }


    /**
     * Builds a report with two payloads: the crash details from CrashInfo.buildCrashJson and a
     * session event with base info. Returns null when the crash JSON is null or empty, or when any
     * step throws, and callers then save and upload nothing.
     */
    private JSONObject buildReport(Context context, Throwable throwable) {
        String crashType = Hbec65465._se_v1("").intern();
        String typeCrash = Hbec65465._se_v1("").intern();
        try {
            JSONObject report = new JSONObject();
            report.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            JSONArray payloads = new JSONArray();
            JSONObject crashPayload = new JSONObject();
            JSONObject crashReport = CrashInfo.buildCrashJson(context, throwable);
            if (crashReport == null || crashReport.length() == 0) {
                return null;
            }
            crashPayload.put(typeCrash, CrashInfo.buildErrorJson(Hbec65465._se_v1("").intern()));
            crashPayload.put(crashType, crashReport);
            payloads.put(crashPayload);
            report.put(Hbec65465._se_v1("").intern(), CrashInfo.buildSdkJson(true));
            JSONObject eventPayload = new JSONObject();
            Session session = this.sessions.currentSession();
            // The crash event is added to the copy returned by currentSession, and that copy is
            // what gets serialized into the second payload.
            session.addEvent(Session$SessionEvent.CRASH, "", true);
            eventPayload.put(typeCrash, CrashInfo.buildErrorJson(Hbec65465._se_v1("").intern()));
            eventPayload.put(crashType, CrashInfo.buildBaseInfo(context, session));
            payloads.put(eventPayload);
            report.put(Hbec65465._se_v1("").intern(), payloads);
            return report;
        } catch (Throwable th) {
            String stringBuilder = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(th.getMessage()).toString();
            Logger2.e(Hbec65465._se_v1("").intern(), stringBuilder);
            return null;
        }
    }

    /**
     * Packs the original throwable and thread into a CrashEvent whose builder holds a false flag
     * and one string.
     */
    private Throwable wrapThrowable(Thread thread, Throwable throwable) {

        ReportBuilder builder = new ReportBuilder();
        builder.add(Boolean.FALSE);
        builder.add(Hbec65465._se_v1("").intern());
        CrashEvent event = new CrashEvent(builder, throwable, thread);
        return event;
    }

    /**
     * Builds a relative path from a fixed prefix, the separator, the current time from DateUtils
     * and a fixed suffix, so each report gets a time-stamped name.
     */
    final String reportFilePath() {
        return StringHelper.newBuilder(Hbec65465._se_v1("").intern()).
                append(File.separator)
                .append(DateUtils.formatNow())
                .append(Hbec65465._se_v1("").intern()).toString();
    }

    /**
     * Starts a new session, closing the old one, before queuing CrashHandler$1, so the queued task
     * reports on the new session.
     */
    public void init(Context context) {
        Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        this.sessions.rotateSession();
        SafeRunnable task = new CrashHandler$1(this, context);
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), task);
    }

    public void uploadReport(Context context, JSONObject report, String path) {
        String TAG = Hbec65465._se_v1("").intern();
        // A null context or an unregistered device drops the upload, but a report file already
        // saved stays in the cache for uploadCachedReports.
        if (context == null) {
            Logger2.w(TAG, Hbec65465._se_v1("").intern());
            return;
        }
        if (!ServerTimeSync.isValidRegistered(context)) {
            return;
        }

        try {
            SafeRunnable task = new CrashHandler$3(this, context, report, path);
            ExecutorManager.execute(Hbec65465._se_v1("").intern(), task);
        } catch (Throwable th) {
            StringHelper.logThrowable(Hbec65465._se_v1("").intern(), th, TAG);
        }
    }

    /**
     * Reports the throwable as given, without wrapping it and without forwarding it to the
     * previous handler.
     */
    public void handleUncaught(Thread thread, Throwable throwable) {
        Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        handleException(throwable);
    }

    public void handleException(Throwable throwable) {
        // The context comes from the app holder because uncaught-exception callbacks carry none;
        // without one nothing is recorded.
        Context context = AppContextHolder.getContext(null);
        String TAG = Hbec65465._se_v1("").intern();
        if (context == null) {
            Logger2.w(TAG, Hbec65465._se_v1("").intern());
            return;
        }
        // reportException runs before the ConfigSync check, so it happens even when the JSON
        // report path is disabled.
        CrashInfo.reportException(context, throwable);
        if (!ConfigSync.isEnabled()) {
            return;
        }
        try {
            JSONObject report = buildReport(context, throwable);
            if (report == null) {
                return;
            }
            Logger2.d(TAG, Hbec65465._se_v1("").intern() + report.toString());
            // reportPath is overwritten for each crash, and the value passed to uploadReport is
            // the one the delete callback uses.
            this.reportPath = reportFilePath();
            FileCache.saveJsonObject(this.reportPath, report);
            uploadReport(context, report, this.reportPath);
        } catch (Throwable e) {
        }
    }

    /**
     * Captures the existing default handler only on the first call, so a repeated register does
     * not record this instance as the previous handler.
     */
    public void register() {
        Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        if (this.defaultHandler == null) {
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The cache directory is scanned only after a 10000 ms delay on the executor.
     */
    public void uploadCachedReports(Context context) {
        SafeRunnable task = new CrashHandler$2(this, context);
        ExecutorManager.executeAfter(Hbec65465._se_v1("").intern(), task, 10000);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger2.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
        // The wrapped event goes to this reporter, but the previous handler gets the original
        // throwable unchanged.
        Throwable wrapped = wrapThrowable(thread, throwable);
        handleException(wrapped);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        // The identity check keeps this handler from calling itself in a loop.
        if (uncaughtExceptionHandler != this && uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
