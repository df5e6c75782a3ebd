/*
 * Checks capability 2201 in the CapabilityRegistry, records event objects for whether it is
 * supported and whether it is enabled, and may ask the shared ReportManager to check the network.
 * Both events are recorded when both are true.
 */
package cn.jiguang.network;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.capability.CapabilityRegistry;
import cn.jiguang.event.EventReporter;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;

class CheckTask extends SafeRunnable {
    final ReportManager reportManager;

    CheckTask(ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    @Override
    public void runTask() {
        String se_v1 = Hbec65465._se_v1("");
        try {
            boolean isSupported = CapabilityRegistry.getInstance().isSupported(2201);
            boolean isEnabled = CapabilityRegistry.getInstance().isEnabled(2201);
            if (isSupported) {
                EventReporter.getInstance().recordObject(1025);
            }
            if (isEnabled) {
                EventReporter.getInstance().recordObject(1026);
            }
            String se_v12 = Hbec65465._se_v1("");
            // Only the case of enabled but not supported stops here after logging; every other
            // combination goes on to the update check.
            if (!isSupported && isEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(Hbec65465._se_v1(""));
                sb.append(isSupported);
                sb.append(se_v12);
                sb.append(isEnabled);
                Logger2.debug(se_v1, sb.toString());
            } else {
                Logger2.debug(se_v1, Hbec65465._se_v1("") + isSupported + se_v12 + isEnabled);
                // When an update is due, 1047 is recorded before checkNetwork runs and the method
                // returns, so 1012 is recorded only when no update is due.
                if (this.reportManager.shouldUpdate()) {
                    EventReporter.getInstance().recordObject(1047);
                    this.reportManager.checkNetwork();
                    return;
                }
                EventReporter.getInstance().recordObject(1012);
                Logger2.debug(se_v1, Hbec65465._se_v1(""));
            }
        } catch (Throwable th) {
            EventReporter.getInstance().recordObject(1039);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(Hbec65465._se_v1(""));
            sb2.append(th.getMessage());
            Logger2.warn(se_v1, sb2.toString());
        }
    }
}
