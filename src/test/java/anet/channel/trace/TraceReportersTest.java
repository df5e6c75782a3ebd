/*
 * Checks that the flow reporter and the full-trace reporter write to the log once their private
 * enabled flag is set by reflection. The flow reporter keeps running totals across commits and
 * logs under the FlowCenter tag. The trace reporter issues request ids only when enabled, and it
 * logs one line for each committed request that has an issued id.
 */
package anet.channel.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.flow.FlowStat;
import anet.channel.statist.RequestStatistic;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TraceReportersTest {
    // the probe for the analysis SDK names a hidden class (""), so the test turns the bridge on
    private static void enable(Object reporter) throws Exception {
        // getDeclaredField looks only at the reporter's own class, so the flag must be declared
        // there and not inherited; setAccessible lets the test write the private field.
        Field enabled = reporter.getClass().getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(reporter, true);
    }

    @Test
    public void flowAndRequestsReachTheAnalysisSdk() throws Exception {
        GlobalAppRuntimeInfo.setContext(RuntimeEnvironment.getApplication());
        FlowReporter flow = new FlowReporter();
        enable(flow);
        FlowStat stat = new FlowStat();
        stat.refer = "push";
        stat.upstream = 100;
        stat.downstream = 250;
        flow.commitFlow(stat);
        flow.commitFlow(stat);
        // Index 1 is the second commit's line: two commits of 100 up and 250 down give the totals
        // 200 and 500.
        assertTrue(ShadowLog.getLogsForTag("FlowCenter").get(1).msg.endsWith("up=200 down=500"));

        FullTraceReporter trace = new FullTraceReporter();
        // Before the flag is set no request id is issued, which is the reporter's off state.
        assertNull(trace.createRequest());
        enable(trace);
        String id = trace.createRequest();
        RequestStatistic statistic = new RequestStatistic();
        statistic.host = "example.com";
        statistic.statusCode = 404;
        trace.commitRequest(id, statistic);
        trace.commitRequest("", statistic); // no id: dropped
        // Only the commit with an issued id logs, so the tag holds exactly one line.
        assertEquals(1, ShadowLog.getLogsForTag("FullTrace").size());
        assertTrue(ShadowLog.getLogsForTag("FullTrace").get(0).msg.contains("netErrorCode=404"));
        assertNotNull(trace.getSceneInfo());
    }
}
