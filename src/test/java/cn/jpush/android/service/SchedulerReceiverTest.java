/*
 * The test seeds and reads the NotiSchedule JSON array in Sp to see which schedule items
 * SchedulerReceiver runs and which NotiScheduler keeps. An item stamped an hour in the past is
 * due; one an hour ahead stays queued.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.notification.NotiScheduler;
import cn.jpush.android.notification.ScheduleItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scheduled show and dismiss: the alarm runs the items that are due and keeps the others queued. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerReceiverTest {
    /**
     * One hour in milliseconds (3,600,000) places items clearly before or after now.
     */
    private static final long HOUR = 3600 * 1000L;

    private static int queued(Application app) throws Exception {
        // The stored value is parsed as a JSON array string, and its length is the number of
        // queued items.
        return new JSONArray((String) Sp.get(app, Key.NotiSchedule())).length();
    }

    @Test
    public void alarmRunsDueItemsAndKeepsTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Two items are written as raw JSON, one stamped an hour before now and one an hour after.
        Sp.set(app, Key.NotiSchedule().set("[{\"\":" + (now - HOUR) + "},{\"\":" + (now + HOUR) + "}]"));

        new SchedulerReceiver().onReceive(app, new Intent());

        // After the alarm, only the item an hour ahead is expected to remain.
        assertEquals(1, queued(app));
    }

    @Test
    public void dismissalIsQueuedUntilItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        NotiScheduler.getInstance().reschedule(app, new ScheduleItem(now - HOUR, 8));
        // An item already due is not added to the queue.
        assertEquals(0, queued(app));

        NotiScheduler.getInstance().reschedule(app, new ScheduleItem(now + HOUR, 7));
        assertEquals(1, queued(app));
    }
}
