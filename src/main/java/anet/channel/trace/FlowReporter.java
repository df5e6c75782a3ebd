/*
 * Forwards network flow statistics to FlowCenter, but only when the constructor's class probe
 * succeeds. The enabled flag is set once per instance, so a failed probe turns commitFlow into a
 * no-op for that reporter.
 */
package anet.channel.trace;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.flow.FlowStat;
import anet.channel.flow.INetworkAnalysis;
import anet.channel.util.ALog;

import apkmanager.stringen.v1.Hbec65465;

import com.taobao.analysis.FlowCenter;

public class FlowReporter implements INetworkAnalysis {
    private boolean enabled;
    public FlowReporter() {
        // Catches any Exception from the probe, leaving the reporter disabled and logging an
        // error.
        try {
            Class.forName(Hbec65465._se_v1("").intern());
            enabled = true;
        } catch (Exception e) {
            enabled = false;
            ALog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null);
        }
    }
    @Override
    public void commitFlow(FlowStat stat) {
        if (enabled) {
            // The refer, protocol type, request id and upstream and downstream counts from stat
            // are passed with the global application context.
            FlowCenter.getInstance().commitFlow(GlobalAppRuntimeInfo.getContext(), stat.refer, stat.protocoltype, stat.req_identifier, stat.upstream, stat.downstream);
        }
    }
}
