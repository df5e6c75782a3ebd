/*
 * Keeps per-request statistics reports in memory between a begin call and its matching end call,
 * then hands each finished report to a background write task. Each beginX method builds a report,
 * stores it in a shared ConcurrentHashMap under the report's request id and returns that id; the
 * matching endX method removes the entry by id, checks its type, finishes it and calls saveAsync.
 * The enabled flag is persisted through PrefsHelper and gates every public operation. init must
 * have run first so that context and the map exist; only beginHttp, endHttp and setEnabled trigger
 * it themselves.
 */
package cn.jiguang.statistics;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.report3.BaseReport;
import cn.jiguang.reportdata.CountReport;
import cn.jiguang.reportdata.ErrorReport;
import cn.jiguang.reportdata.FailReport;
import cn.jiguang.reportdata.HttpReport;
import cn.jiguang.reportdata.ResultReport;
import cn.jiguang.reportdata.RetryReport;
import cn.jiguang.reportdata.SessionReport;
import cn.jiguang.reportdata.StatusReport;
import cn.jiguang.util.DeviceInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReportCache {

    /**
     * Base name of the on-disk cache file; init may extend it with the process-specific suffix so
     * each process gets its own file.
     */
    String cacheFileName = Hbec65465._se_v1("").intern();
    /**
     * Open reports keyed by request id; it exists only while reporting is enabled and is set to
     * null when setEnabled turns reporting off.
     */
    private ConcurrentHashMap cache;
    /**
     * Current on/off state, loaded from preferences in init and changed only through setEnabled.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    Context context;
    /**
     * Guards init so the preference read and file setup happen once per instance.
     */
    private boolean initialized;
    ReportCache() {
    }
    /**
     * Returns the instance held by ReportCacheHolder, so all callers share one cache and one
     * enabled flag.
     */
    public static ReportCache getInstance() {
        return ReportCacheHolder.INSTANCE;
    }
    /**
     * Stores the application context, loads the persisted enabled flag and works out the cache
     * file name; when disabled it deletes the file left by earlier runs instead of creating the
     * map.
     */
    public void init(Context mAppContext) {
        if(initialized) {
            return;
        }
        this.context = mAppContext.getApplicationContext();
        enabled.set((Boolean)PrefsHelper.getValue(mAppContext, Setting.newTrueFlagValue()));
        try {
            // Append whatever follows the package name in the process name to the cache file name
            String extraPath = DeviceInfo.getProcessName(context).replace(context.getPackageName(), "");
            // In the main process the process name equals the package name, so the replace leaves
            // an empty string and the base file name stays unchanged; only secondary processes get
            // a suffix.
            if(!TextUtils.isEmpty(extraPath)) {
                String extraName = extraPath;
                // The leading separator character is dropped before the suffix is used in the file
                // name.
                if(extraName.startsWith(Hbec65465._se_v1("").intern())) {
                    extraName = extraPath.substring(1);
                }
                // Appends the suffix only if the name does not already contain it, so the same
                // suffix is never added twice.
                if(!this.cacheFileName.contains(extraName)) {
                    this.cacheFileName = Hbec65465._se_v1("").intern() + extraName;
                }
            }
        }catch (Throwable e) {
        }
        
        String message = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(cacheFileName).toString();
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, message);
        Logger2.debug(tag, Hbec65465._se_v1("").intern() + enabled.get());
        // The map is created only when enabled; begin and end calls dereference it without a null
        // check and rely on the enabled test in front of them.
        if (enabled.get() == true) {
            cache = new ConcurrentHashMap();
        } else {
            context.deleteFile(cacheFileName);
        }
        initialized = true;
    }

    /**
     * Runs init lazily before reading the flag, for callers that may arrive before explicit
     * initialization.
     */
    private boolean checkEnabled(Context context) {
        init(context);
        return enabled.get();
    }
    
    /**
     * Turns reporting on or off, persists the choice and creates or drops the in-memory map to
     * match.
     */
    public void setEnabled(Context context, boolean enabledVal) {
        init(context);
        synchronized (ReportCache.class) {
            // Setting the current value again returns early, so an enabled cache keeps its open
            // reports instead of being replaced.
            if (enabled.get() == enabledVal) {
                return;
            }
            enabled.set(enabledVal);
            PrefsHelper.saveValues(this.context, new Setting[]{Setting.newTrueFlagValue().setData(enabledVal)});
            Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + enabled.get());
            // Enabling starts with an empty map; disabling discards every report still waiting for
            // its end call.
            if (enabled.get() == true) {
                cache = new ConcurrentHashMap();
            } else {
                cache = null;
            }
        }
    }

    /**
     * Finished reports are written off the caller's thread by a CacheWriteTask run through
     * ExecutorManager.
     */
    private void saveAsync(BaseReport report) {
        CacheWriteTask task = new CacheWriteTask(this, report);
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), task);
    }

    /**
     * Despite its name, the parameter is a message passed to the session report, not an Android
     * Context. Returns an empty string when disabled or when building the report throws, and the
     * matching end call then ignores that id.
     */
    public String beginSession(String context) {
        String requestId = "";
        if (enabled.get()) {
            try {
                SessionReport report = new SessionReport(this.context);
                report.endWithMessage(context);
                requestId = report.getRequestId();
                cache.put(requestId, report);
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
        return requestId;
    }

    /**
     * Removes the entry first and checks its type afterwards, so an id that belongs to a different
     * report type is dropped without being saved.
     */
    public void endSession(String requestId, int code) {
        if (enabled.get()) {
            try {
                BaseReport report;
                if (!TextUtils.isEmpty(requestId)) {
                    report = (BaseReport) cache.remove(requestId);
                    if ((report != null) && (report instanceof SessionReport)) {
                        ((SessionReport)report).endWithCode(code);
                        saveAsync(report);
                    }
                }
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
    }

    /**
     * Unlike the other begin methods, this one calls checkEnabled, so it also performs lazy
     * initialization from the supplied context.
     */
    public String beginHttp(Context context, HttpRequest request, boolean isHttps) {
        String requestId = "";
        try {
            // Any failure, including a failed init, is caught below and yields an empty request
            // id.
            if (checkEnabled(context)) {
                HttpReport report = new HttpReport(this.context);
                report.setRequest(request, isHttps);
                requestId = report.getRequestId();
                cache.put(requestId, report);
            }
        } catch (Throwable e) {
            StringHelper.logThrowable(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }

        return requestId;
    }

    public void endHttp(Context context, String requestId, HttpResponse response) {
        try {
            // An empty id means beginHttp did not record anything, so there is no entry to finish.
            if ((checkEnabled(context)) && !TextUtils.isEmpty(requestId)) {
                BaseReport report = (BaseReport) cache.remove(requestId);
                if ((report != null) && (report instanceof HttpReport)) {
                    ((HttpReport) report).setResponse(response);
                    saveAsync(report);
                }
            }
        } catch (Throwable e) {
            StringHelper.logThrowable(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }

    /**
     * Creates a status report linked to the caller's requestId and returns the new report's own
     * id, which must be passed to endStatus. The network type is stored as its decimal string, for
     * example 4 becomes "4".
     */
    public String beginStatus(String requestId, int status, int networkType) {
        String newRequestId = "";
        if (enabled.get()) {
            try {
                StatusReport report = new StatusReport(this.context);
                report.endWithDetail(requestId, status, "" + networkType);
                newRequestId = report.getRequestId();
                cache.put(newRequestId, report);
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
        return newRequestId;
    }

    public void endStatus(String requestId, int ok) {
        if (enabled.get()) {
            try {
                if (!TextUtils.isEmpty(requestId)) {
                    BaseReport report = (BaseReport) cache.remove(requestId);
                    if ((report != null) && (report instanceof StatusReport)) {
                        ((StatusReport)report).endWithCode(ok);
                        saveAsync(report);
                    }
                }
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
    }

    /**
     * Same flow as beginStatus but for a RetryReport; the returned id is the one endRetry expects.
     */
    public String beginRetry(String requestId, int status, int networkType) {
        String newRequestId = "";
        if (enabled.get()) {
            try {
                RetryReport report = new RetryReport(this.context);
                report.endWithDetail(requestId, status, "" + networkType);
                newRequestId = report.getRequestId();
                cache.put(newRequestId, report);
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
        return newRequestId;
    }

    /**
     * Finishes the retry report with the given count and queues it for writing; a missing or
     * mismatched id is ignored.
     */
    public void endRetry(String requestId, int count) {
        if (enabled.get()) {
            try {
                if (!TextUtils.isEmpty(requestId)) {
                    BaseReport report = (BaseReport) cache.remove(requestId);
                    if ((report != null) && (report instanceof RetryReport)) {
                        ((RetryReport)report).endWithCode(count);
                        saveAsync(report);
                    }
                }
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
    }

    /**
     * Links a CountReport to requestId with an initial value; the returned id must be used with
     * endCount.
     */
    public String beginCount(String requestId, int count) {
        String newId = "";
        if (enabled.get()) {
            try {
                CountReport report = new CountReport(this.context);
                report.endWithValue(requestId, count);
                newId = report.getRequestId();
                cache.put(newId, report);
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
        return newId;
    }

    public void endCount(String requestId, int count) {
        if (enabled.get()) {
            try {
                if (!TextUtils.isEmpty(requestId)) {
                    BaseReport report = (BaseReport) cache.remove(requestId);
                    if ((report != null) && (report instanceof CountReport)) {
                        ((CountReport)report).endWithCode(count);
                        saveAsync(report);
                    }
                }
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
    }

    /**
     * The throwable argument is a text description; the target tag is stored as its string form,
     * and the returned id pairs with endFail.
     */
    public String beginFail(String throwable, int fromTag, int toTag) {
        String requestId = "";
        if (enabled.get()) {
            try {
                FailReport report = new FailReport(this.context);
                report.endWithDetail(throwable, fromTag, "" + toTag);
                requestId = report.getRequestId();
                cache.put(requestId, report);
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
        return requestId;
    }

    public void endFail(String requestId, int count) {
        if (enabled.get()) {
            try {
                if (!TextUtils.isEmpty(requestId)) {
                    BaseReport report = (BaseReport) cache.remove(requestId);
                    if ((report != null) && (report instanceof FailReport)) {
                        ((FailReport)report).endWithCode(count);
                        saveAsync(report);
                    }
                }
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
    }
    /**
     * Mirrors beginFail but builds an ErrorReport, whose id must be closed with endError.
     */
    public String beginError(String throwable, int fromTag, int toTag) {
        String requestId = "";
        if (enabled.get()) {
            try {
                ErrorReport report = new ErrorReport(this.context);
                report.endWithDetail(throwable, fromTag, "" + toTag);
                requestId = report.getRequestId();
                cache.put(requestId, report);
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
        return requestId;
    }

    /**
     * Completes the error report with the count and saves it asynchronously; an empty, unknown or
     * mismatched id does nothing beyond removing the entry.
     */
    public void endError(String requestId, int count) {
        if (enabled.get()) {
            try {
                if (!TextUtils.isEmpty(requestId)) {
                    BaseReport report = (BaseReport) cache.remove(requestId);
                    if ((report != null) && (report instanceof ErrorReport)) {
                        ((ErrorReport)report).endWithCode(count);
                        saveAsync(report);
                    }
                }
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }
        }
    }

    /**
     * Single-step report: it is filled and queued for writing at once, never stored in the map, so
     * it has no end call.
     */
    public String fillResult(String tag, int tagNo, int count, int code) {
        if (enabled.get()) {
            try {
                ResultReport report = new ResultReport(this.context);
                report.fill(tag, tagNo, "" + count, code);
                saveAsync(report);
            } catch (Throwable th) {
                StringHelper.logThrowable(th, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
            }

        }
        // Always returns an empty string, whether or not a report was written.
        return "";
    }

    /**
     * Does nothing while disabled; otherwise it schedules a CacheFlushTask on ExecutorManager,
     * which runs asynchronously like the write tasks.
     */
    public void flush() {
        if (!enabled.get()) {
            return;
        }
        CacheFlushTask task = new CacheFlushTask(this);
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), task);
    }
}
