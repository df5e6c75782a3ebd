/*
 * Checks that a connectivity broadcast changes the record manager's identifier, then runs a host
 * record through save, load and remove under two configure settings. The record's cache key is
 * copied from the identifier, so it matches the network state at save time. With false as the
 * first configure argument, the save leaves nothing to load. The final calls carry no asserts and
 * only have to finish without throwing.
 */
package com.alibaba.sdk.android.httpdns.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.taobao.accs.EventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DnsRecordManagerTest {
    @Test
    public void networkChangeRefreshesTheCacheKeyAndTheStoreRuns() {
        DnsRecordManager.initialize(RuntimeEnvironment.getApplication());
        assertEquals("", DnsRecordManager.getIdentifier());
        // Calling onReceive directly delivers the broadcast without registering the receiver with
        // the system.
        new EventReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the connectivity service's name is hidden, so the type reads as unknown (0)
        assertEquals("0", DnsRecordManager.getIdentifier());

        HostRecord record = new HostRecord();
        record.host = "example.com";
        record.cacheKey = DnsRecordManager.getIdentifier();
        DnsRecordManager.configure(false, true);
        DnsRecordManager.save(record);
        assertTrue(DnsRecordManager.loadAll().isEmpty());
        DnsRecordManager.configure(true, true);
        DnsRecordManager.loadAll();
        DnsRecordManager.remove(record);
    }
}
