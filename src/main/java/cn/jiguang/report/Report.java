package cn.jiguang.report;

/**
 * An application-not-responding report from the watchdog: its message, the main thread's stack and the
 * session it happened in.
 */
public class Report extends Throwable {
    private final Session session;

    public Report(String message, Session session) {
        super(message);
        this.session = session;
        setStackTrace(android.os.Looper.getMainLooper().getThread().getStackTrace());
    }

    public Session getSession() {
        return session;
    }
}
