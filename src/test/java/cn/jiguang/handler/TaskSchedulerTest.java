/*
 * Checks TaskScheduler's two kinds of timer, using tasks that count down a latch when their
 * message arrives. After firing, a one-shot task set with rescheduleTask leaves the tasks map. A
 * repeating task set with schedule stays pending until cancelTask removes both its message and its
 * entry. The scheduler must be started with start2 before any task is set.
 */
package cn.jiguang.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {

    /**
     * Builds a task whose only effect is to count down the given latch, so each run can be
     * awaited.
     */
    static ScheduledTask counting(CountDownLatch runs) {
        return new ScheduledTask() {
            public void handleMessage(Message msg) {
                runs.countDown();
            }
        };
    }

    @Test(timeout = 20000)
    public void aOneShotTimerIsDroppedAfterItFiresARepeatingOneStaysUntilCancelled() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.start2(RuntimeEnvironment.getApplication());
        CountDownLatch once = new CountDownLatch(1);
        CountDownLatch repeating = new CountDownLatch(1);
        // Id 9101 with a delay of 0 is a one-shot task. Id 9102, set with schedule on the next
        // line, repeats.
        scheduler.rescheduleTask(9101, 0, counting(once));
        scheduler.schedule(9102, 0, counting(repeating));
        assertTrue(once.await(5, TimeUnit.SECONDS));
        assertTrue(repeating.await(5, TimeUnit.SECONDS));
        // This loop polls for up to 50 × 100 ms = 5 seconds, because the one-shot entry is removed
        // and the repeating task is re-sent after the latch counts down, not at the same moment.
        for (int i = 0; i < 50 && (scheduler.tasks.containsKey(9101) || !scheduler.hasTask(9102)); i++) {
            Thread.sleep(100);
        }
        assertFalse(scheduler.tasks.containsKey(9101));
        // sent again after the keeper's heartbeat interval
        assertTrue(scheduler.hasTask(9102));
        // Cancelling must clear both the pending message (hasTask) and the map entry, as the two
        // checks below show.
        scheduler.cancelTask(9102);
        assertFalse(scheduler.hasTask(9102));
        assertFalse(scheduler.tasks.containsKey(9102));
    }
}
