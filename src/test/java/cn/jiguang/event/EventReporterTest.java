package cn.jiguang.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import cn.jiguang.api.JCoreManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Internal event counters: a counted state code is queued, flushed from the main thread and drained into the event cache. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void countedCodeIsQueuedAndDrained() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        JCoreManager.onEvent(app, "", 49, "", null);
        EventReporter reporter = EventReporter.getInstance();
        reporter.setEnabled(true);
        int before = reporter.pendingCount.get();
        // what the core's checks count, e.g. network/CheckTask's state codes
        reporter.recordObject(1025);
        assertEquals(before + 1, reporter.pendingCount.get());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 500 && reporter.pendingCount.get() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, reporter.pendingCount.get());
        assertTrue(reporter.queue.isEmpty());
        reporter.setEnabled(false);
    }
}
