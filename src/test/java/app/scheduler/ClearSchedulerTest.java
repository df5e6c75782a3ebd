/*
 * Checks that registered clear actions run in ascending priority number and that one throwing
 * action does not stop the rest.
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearSchedulerTest {
    @Test
    public void clearsInPriorityOrderAndGoesOnAfterAFailure() {
        List<String> order = new ArrayList<String>();
        ClearScheduler.register(() -> order.add("late"), new Token(), 9);
        ClearScheduler.register(() -> { throw new IllegalStateException(); }, new Token(), 5);
        ClearScheduler.register(() -> order.add("early"), new Token(), 1);
        ClearScheduler.clearAll();
        // Priority 1 runs before 9, and the throwing action at 5 between them is passed over
        // without ending the run.
        assertEquals(List.of("early", "late"), order);
    }
}
