/*
 * Checks that a sync started with checkAndSync finishes on its own even when no config comes back,
 * and then installs CrashHandler as the default uncaught-exception handler.
 */
package cn.jiguang.config2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {

    /** A sync that is asked for runs (its host gives no config) and then puts the crash handler in place. */
    @Test
    public void syncEndsWithTheCrashHandlerInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Clearing the handler first lets the loop below see when the sync installs one.
            Thread.setDefaultUncaughtExceptionHandler(null);
            ConfigSync.checkAndSync(app);
            for (int i = 0; i < 1200 && Thread.getDefaultUncaughtExceptionHandler() == null; i++) {
                Thread.sleep(25);
            }
            assertTrue(ConfigSync.syncFinished.get());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            // The earlier handler is put back so other tests run with it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
