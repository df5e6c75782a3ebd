/*
 * Checks that the cache store keeps, returns and removes entries, and that once the store is
 * registered with the clear scheduler, advancing the runtime timestamp empties it. Setup order
 * matters: the store is switched on, the app context is set, then the store is configured and
 * registered before any entry is written.
 */
package anet.channel.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import anet.channel.GlobalAppRuntimeInfo;

import app.config.RuntimeConfig;
import app.scheduler.ClearScheduler;
import app.scheduler.EmptyState;
import app.scheduler.Token;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    @Test
    public void storesEntriesAndIsClearedThroughTheRegistry() throws Exception {
        // the probe for the file-cache SDK names a hidden class (""), so the test turns the store on
        Field enabled = CacheStore.class.getDeclaredField("enabled");
        // The field is private, so reflection must lift access checks before the write.
        enabled.setAccessible(true);
        // Null target because the field is static.
        enabled.set(null, true);
        // The context is set before the store is built and configured, so both steps can find it.
        GlobalAppRuntimeInfo.setContext(RuntimeEnvironment.getApplication());
        CacheStore store = new CacheStore();
        store.configure();
        // Registration comes before the puts so that the later timestamp change reaches this
        // store.
        ClearScheduler.register(store, new Token(), 1);

        store.put("https://example.com/a", new EmptyState());
        assertNotNull(store.get("https://example.com/a"));
        store.remove("https://example.com/a");
        assertNull(store.get("https://example.com/a"));

        store.put("https://example.com/b", new EmptyState());
        // The test expects this timestamp change, through the registry, to clear the store, so
        // entry b is gone even though it was never removed.
        RuntimeConfig.updateTimestamp(System.nanoTime());
        assertNull(store.get("https://example.com/b"));
    }
}
