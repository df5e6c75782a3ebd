package cn.jiguang.report;

import android.content.Context;

import cn.jiguang.config2.CrashHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Once the config sync has run: sends, once a process, the crash reports kept from earlier runs.
 */
public class ReportDispatcher {
    private static final ReportDispatcher instance = new ReportDispatcher();
    private final AtomicBoolean started = new AtomicBoolean(false);

    public static ReportDispatcher getInstance() {
        return instance;
    }

    public void start(Context context) {
        if (context != null && started.compareAndSet(false, true)) {
            CrashHandler.getInstance().uploadCachedReports(context);
        }
    }
}
