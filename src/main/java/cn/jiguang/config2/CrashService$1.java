/*
 * Watchdog listener that forwards each stall report to CrashService.sendReport.
 */
package cn.jiguang.config2;

import cn.jiguang.report.Report;

class CrashService$1 implements ReportListener {
    CrashService$1() {
    }

    @Override // cn.jiguang.config2.ReportListener
    public void onReport(Report report) {
        CrashService.sendReport(report);
    }
}
