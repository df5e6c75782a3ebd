/*
 * Posts three delayed tasks to MainThreadScheduler, two of them under one key. It then advances
 * Robolectric's main looper by 600 ms, so every 500 ms delay expires. Only the second task of the
 * shared key and the other key's task must run.
 */
package cn.jiguang.util;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Timers: a delayed main-thread task posted again under the same key replaces the pending one. */
@RunWith(RobolectricTestRunner.class)
public class MainThreadSchedulerTest {

    @Test
    public void sameKeyReplacesThePendingTask() {
        List<String> ran = new ArrayList<>();
        // Each delay is 500 ms, below the 600 ms the looper is advanced, so any task still pending
        // gets its turn.
        MainThreadScheduler.getInstance().postDelayed("flush-key", () -> ran.add("first"), 500);
        MainThreadScheduler.getInstance().postDelayed("flush-key", () -> ran.add("second"), 500);
        MainThreadScheduler.getInstance().postDelayed("other-key", () -> ran.add("other"), 500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // Two runs rather than three show that the first "flush-key" task was dropped, not merely
        // run late.
        assertEquals(2, ran.size());
        assertEquals(true, ran.contains("second") && ran.contains("other"));
    }
}
