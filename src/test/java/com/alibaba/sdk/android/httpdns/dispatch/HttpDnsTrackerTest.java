/*
 * Counts tracker reports by the log entries Robolectric captures under one tag, and checks which
 * calls add one. One valid call gives a single entry, and none of the later calls, including those
 * after k, raises the count. A second test maps errors to codes and messages through ErrorUtils.
 */
package com.alibaba.sdk.android.httpdns.dispatch;

import static org.junit.Assert.assertEquals;

import java.net.SocketTimeoutException;

import com.alibaba.sdk.android.httpdns.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTrackerTest {
    /**
     * Each report is taken to log one entry under this tag, so the number of entries stands for
     * the number of reports.
     */
    private static int hits() {
        return ShadowLog.getLogsForTag("AlicloudTracker").size();
    }

    /**
     * Waits at most 250 × 20 ms, about five seconds, for the count to reach n. It returns quietly
     * on timeout, so the assert that follows reports the failure.
     */
    private static void waitForHits(int n) throws InterruptedException {
        for (int i = 0; i < 250 && hits() < n; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void reportsValidHitsUntilSwitchedOffForGood() throws Exception {
        HttpDnsTracker tracker = HttpDnsTracker.a(RuntimeEnvironment.getApplication());
        tracker.e(true); // the remote switch test may have turned it off
        tracker.a("example.com", 1, 0, 1);
        waitForHits(1);
        assertEquals(1, hits());

        tracker.a("example.com", 2, 0, 1); // flag out of range: dropped
        tracker.a("", 60000L, 1);          // no request type: dropped
        tracker.k();                       // off for good
        tracker.e(true);
        tracker.c(1);
        // A fixed wait, because nothing should arrive; the assert then checks that the count
        // stayed at one.
        Thread.sleep(200);
        assertEquals(1, hits());
    }

    @Test
    public void mapsErrorsToCodes() {
        // An h built with 42 gives 42, a socket timeout gives 10001, and any other exception falls
        // through to 10000.
        assertEquals(42, ErrorUtils.getErrorCode(new h(42, "x")));
        assertEquals(10001, ErrorUtils.getErrorCode(new SocketTimeoutException()));
        assertEquals(10000, ErrorUtils.getErrorCode(new RuntimeException()));
        assertEquals("x", ErrorUtils.getErrorMessage(new h(1, "x")));
    }
}
