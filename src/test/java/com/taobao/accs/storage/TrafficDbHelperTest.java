/*
 * Checks that a traffic record whose database write cannot go through is held in memory. After one
 * save the pending list holds one entry, the row count stays at zero, and both load modes return
 * empty lists.
 */
package com.taobao.accs.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficDbHelperTest {
    @Test
    public void aWriteTheDatabaseRefusesStaysQueued() {
        // the database's file name is hidden (""), so it does not open and the write waits
        TrafficDbHelper helper = TrafficDbHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.saveRecord("svc", "ssid", "key", true, 1000L, "192.0.2.1");
        assertEquals(1, helper.pending.size());
        assertEquals(0, helper.rowCount);
        assertTrue(helper.loadRecords(true).isEmpty());
        assertTrue(helper.loadRecords(false).isEmpty());
    }
}
