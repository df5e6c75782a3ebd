/*
 * Counts commits by the log entries under one tag. It checks that each reporter commits once
 * however often report is called, and that the throttled reporter waits out its time gaps.
 */
package com.taobao.accs.ut.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private static int commits() {
        return ShadowLog.getLogsForTag("UTMini").size();
    }

    @Test
    public void eachReportIsSentOnce() {
        EventReporter event = new EventReporter();
        event.page = "page";
        event.reportCode(503);
        // The numeric code is stored as its decimal string.
        assertEquals("503", event.reason);
        event.report();
        event.report();
        new BasicEventReporter().report();
        new DetailedEventReporter().report();
        LoggingEventReporter logging = new LoggingEventReporter();
        logging.report();
        logging.report();
        // Four in all: one from the first reporter despite two calls, one each from the basic and
        // detailed reporters, and one from the logging reporter despite two calls.
        assertEquals(4, commits());
        assertTrue(ShadowLog.getLogsForTag("UTMini").get(0).msg.contains("66001"));
    }

    @Test
    public void throttledReportWaitsForItsIntervals() {
        ThrottledEventReporter throttled = new ThrottledEventReporter();
        throttled.lastSentTime = System.currentTimeMillis();
        throttled.reportIfDue(); // sent less than a minute ago
        assertEquals(0, commits());
        // A send time of zero lies far outside the one-minute gap, so the next call commits.
        throttled.lastSentTime = 0;
        throttled.reportIfDue();
        throttled.reportIfDue(); // within 20 minutes of the last commit
        assertEquals(1, commits());
    }
}
