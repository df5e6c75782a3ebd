/*
 * Checks that CrashHandler registers itself as the default uncaught-exception handler, and that a
 * watchdog built with 100 reports only when the main thread doesn't run its queue. While the test
 * holds the main looper, the watchdog's reset never runs and one report follows. While the test
 * idles the looper in a loop, each reset runs and no report is made. The finally block restores
 * the enabled flag, stops the watchdog and puts back the saved handler.
 */
package cn.jiguang.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import cn.jiguang.report.Report;

import cn.jiguang.util.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void theHandlerIsRegisteredAndOnlyABlockedMainThreadIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getContext(app);
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler handler = CrashHandler.getInstance();
        // the synced config turned crash capture on
        boolean synced = ConfigSync.enabled.getAndSet(true);
        Watchdog watchdog = null;
        try {
            handler.register();
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

            // the test holds the main thread, so the watchdog's reset never runs there: an ANR report follows
            List<Report> reports = new CopyOnWriteArrayList<>();
            watchdog = new Watchdog(100, true, reports::add, app);
            watchdog.start();
            long end = System.currentTimeMillis() + 10000;
            while (reports.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // The loop stops at the first report, and at that point the count is exactly one.
            assertEquals(1, reports.size());
            // Interrupting stops the first watchdog before the second one starts.
            watchdog.interrupt();
            // a main thread that keeps running its queue resets the watchdog each time
            reports.clear();
            watchdog = new Watchdog(100, true, reports::add, app);
            watchdog.start();
            end = System.currentTimeMillis() + 600;
            while (System.currentTimeMillis() < end) {
                // Idling the main looper every 10 ms for 600 ms lets each reset the watchdog posts
                // run in time.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(reports.isEmpty());
        } finally {
            ConfigSync.enabled.set(synced);
            if (watchdog != null) {
                watchdog.interrupt();
            }
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
