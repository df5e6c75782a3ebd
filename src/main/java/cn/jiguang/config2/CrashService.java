/*
 * Starts the stall watchdog and turns each report it raises into a CrashEvent. That event goes
 * through the same path as crashes, CrashHandler.handleException.
 */
package cn.jiguang.config2;

import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.report.Report;
import cn.jiguang.report.ReportBuilder;

public class CrashService {
    private static final Object lock = new Object();
    private static Watchdog watchdog;

    /**
     * Wraps the report and its session into a CrashEvent whose builder holds one string and a true
     * flag.
     */
    static void sendReport(Report report) {
        ReportBuilder builder = new ReportBuilder();
        builder.add(Hbec65465._se_v1("").intern());
        CrashEvent event = new CrashEvent(builder, report, report.getSession(), true);
        CrashHandler.getInstance().handleException(event);
    }

    /**
     * Uses a 10000 ms interval without ignoring debuggers; each call creates and starts a new
     * Watchdog and replaces the stored one.
     */
    public static void startWatchdog(Context context) {
        synchronized (lock) {
            watchdog = new Watchdog(10000, false, new CrashService$1(), context);
            watchdog.start();
        }
    }
}
