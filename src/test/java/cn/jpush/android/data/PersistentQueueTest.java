/*
 * deleteFile is used as a seen-before check on KeyRecord values. It answers false the first time a
 * record is given and true when an equal record comes again.
 */
package cn.jpush.android.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The once-only store of received messages: a message seen before is reported as seen. */
@RunWith(RobolectricTestRunner.class)
public class PersistentQueueTest {

    @Test
    public void aMessageIsHandledOnce() {
        Application app = RuntimeEnvironment.getApplication();
        KeyRecord first = new KeyRecord("msg-1", "app", 1);

        assertFalse(PersistentQueue.deleteFile(app, first));
        // A fresh KeyRecord with the same id, app and number is matched by its fields, not by
        // object identity.
        assertTrue(PersistentQueue.deleteFile(app, new KeyRecord("msg-1", "app", 1)));
        assertFalse(PersistentQueue.deleteFile(app, new KeyRecord("msg-2", "app", 1)));
        // A null context gives false instead of throwing.
        assertFalse(PersistentQueue.deleteFile(null, new KeyRecord("msg-3", "app", 1)));
    }
}
