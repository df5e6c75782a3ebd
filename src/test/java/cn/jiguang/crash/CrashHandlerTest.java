/*
 * Checks CrashHandler. Once installed, it becomes the default uncaught-exception handler and
 * passes a crash on to the handler that was there before it. Its enable and disable switch is
 * stored in shared preferences, and the last call wins. The test puts a recording handler in
 * place, crashes a worker thread, toggles the switch and reads the stored flag. In finally it
 * restores the original default handler and clears the preferences.
 */
package cn.jiguang.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jiguang.util.AppContextHolder;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashPassesThroughTheHandlerToTheOneBeforeAndTheSwitchIsKept() throws Exception {
        // the holder keeps the first application it was given
        Context app = AppContextHolder.getContext(RuntimeEnvironment.getApplication());
        // Clearing the preferences first means the switch checks below see only this test's
        // writes.
        app.getSharedPreferences("", 0).edit().clear().commit();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        try {
            // This recording handler is the "one before" that CrashHandler must hand the crash to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
            CrashHandler handler = CrashHandler.getInstance();
            handler.installHandler();
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crashing.start();
            // The join is bounded at 10 seconds so that a handler that never returns cannot hang
            // the test.
            crashing.join(10000);
            // The recorded exception shows that CrashHandler forwarded the crash and did not
            // swallow it.
            assertTrue(passedOn.get() instanceof IllegalStateException);

            handler.disable(app);
            handler.enable(app);
            handler.disable(app);
            // The default of true means that only a stored false can pass this check, so the final
            // disable must have been persisted.
            assertFalse(app.getSharedPreferences("", 0).getBoolean("", true));
            handler.enable(app);
            // Here the default is false, so this check proves the following enable overwrote the
            // stored false.
            assertTrue(app.getSharedPreferences("", 0).getBoolean("", false));
        } finally {
            // The default handler is JVM-wide, so leaving CrashHandler installed would catch
            // crashes in later tests.
            Thread.setDefaultUncaughtExceptionHandler(saved);
            // every setting shares the one hidden key: the next test reads no switch of this one
            app.getSharedPreferences("", 0).edit().clear().commit();
        }
    }
}
