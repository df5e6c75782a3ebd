/*
 * Wraps a crash or an ANR in a Throwable, so it can go wherever a throwable is expected while
 * keeping the thread name, tags, session and ANR flag. CrashInfo unwraps it through getOrigin.
 */
package cn.jiguang.config2;

import cn.jiguang.report.Report;
import cn.jiguang.report.ReportBuilder;
import cn.jiguang.report.Session;

/**
 * A crash or an ANR as the crash handler reports it: the original throwable, the thread it happened on,
 * the session and the report's tags.
 */
public class CrashEvent extends Throwable {
    private final ReportBuilder tags;
    private final Throwable origin;
    private final String threadName;
    private final Session session;
    private final boolean anr;

    public CrashEvent(ReportBuilder tags, Throwable origin, Thread thread) {
        // The message is origin's toString, and origin also becomes the cause; a null origin gives
        // neither.
        super(origin == null ? null : origin.toString(), origin);
        this.tags = tags;
        this.origin = origin;
        // A null thread is recorded as an empty name.
        this.threadName = thread == null ? "" : thread.getName();
        this.session = null;
        this.anr = false;
    }

    /**
     * The report form is always recorded as the main thread, with the report itself as both origin
     * and cause.
     */
    public CrashEvent(ReportBuilder tags, Report report, Session session, boolean anr) {
        super(report == null ? null : report.getMessage(), report);
        this.tags = tags;
        this.origin = report;
        this.threadName = "main";
        this.session = session;
        this.anr = anr;
    }

    public Throwable getOrigin() {
        return origin;
    }

    public ReportBuilder getTags() {
        return tags;
    }

    public String getThreadName() {
        return threadName;
    }

    public Session getSession() {
        return session;
    }

    public boolean isAnr() {
        return anr;
    }
}
