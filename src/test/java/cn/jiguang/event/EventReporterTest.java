package cn.jiguang.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import cn.jiguang.api.JCoreManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Internal event counters: a policy check the core is asked for (event 116) is counted, queued and drained into the event cache. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void policyCheckIsCountedAndDrained() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        Bundle check = new Bundle();
        check.putInt("", 1100);
        JCoreManager.onEvent(app, "", 116, "", check);
        EventReporter reporter = EventReporter.getInstance();
        reporter.setEnabled(true);
        int before = reporter.pendingCount.get();
        JCoreManager.onEvent(app, "", 116, "", check);
        assertEquals(before + 1, reporter.pendingCount.get());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && reporter.pendingCount.get() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, reporter.pendingCount.get());
        assertTrue(reporter.queue.isEmpty());
        reporter.setEnabled(false);
    }
}
