/*
 * Checks that a message with repost timing can be added to the shared push message queue and found
 * again by its id, and that a repost task for it starts only while the stored repost limit allows
 * it.
 */
package com.umeng.message.proguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgRepostTaskTest {
    @Test
    public void repostIsScheduledUnderTheDailyCapOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushMessageHolder holder = new PushMessageHolder(
                new UMessage(new JSONObject("{\"msg_id\":\"m7\",\"repost_start\":10,\"repost_interval\":30}")));
        PushMessageQueue.getInstance().add(holder);
        // Lookup by msg_id gives back the very holder that was added, and an unknown id gives
        // null.
        assertSame(holder, PushMessageQueue.getInstance().findByMsgId("m7"));
        assertNull(PushMessageQueue.getInstance().findByMsgId("other"));

        MsgRepostTask task = new MsgRepostTask(PushMessageQueue.getInstance().findByMsgId("m7"));
        assertTrue(task.start().isRunning());
        // Cancelling stops the running task so that it does not keep going after the check.
        task.cancel();

        // With the limit set to zero in the shared settings store, a new task for the same holder
        // is expected not to be running after start.
        MessageSharedPrefs.getInstance(app).store.putInt("repost_limit", 0);
        assertFalse(new MsgRepostTask(holder).start().isRunning());
    }
}
