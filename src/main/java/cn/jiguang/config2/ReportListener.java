/*
 * Callback through which Watchdog hands a stall Report to its consumer.
 */
package cn.jiguang.config2;

import cn.jiguang.report.Report;

public interface ReportListener {
    void onReport(Report report);
}
