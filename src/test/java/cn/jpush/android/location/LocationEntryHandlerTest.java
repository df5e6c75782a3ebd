/*
 * Geofence entries built from JSON go through the LocationEntryHandler singleton while the test
 * watches CacheManager's size and contents and its listener's add, update and remove calls. The
 * app context is registered with JPushConstants before any entry is handled. Fences with an
 * out-of-range latitude or a past expiration do not enter the cache. Sending a known id again with
 * a past expiration removes the stored one.
 */
package cn.jpush.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.localcache.CacheListener;
import cn.jpush.android.localcache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Geofence records: a message's geofence is kept while valid and unexpired, and dropped when it expires. */
@RunWith(RobolectricTestRunner.class)
public class LocationEntryHandlerTest {

    private static LocationEntry fence(String id, double lat, long expiresInSeconds) throws Exception {
        JSONObject json = new JSONObject().put("geofenceid", id).put("radius", 500).put("lat", lat).put("lon", 116.4)
                .put("expiration", System.currentTimeMillis() / 1000 + expiresInSeconds);
        return LocationEntry.fromJson(json);
    }

    @Test
    public void geofencesAreRecordedUntilTheyExpire() throws Exception {
        JPushConstants.getAppContext(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        CacheManager.getInstance().setListener(new CacheListener() {
            public void onEntryAdded(LocationEntry entry) { events.add("added " + entry.id); }
            public void onEntryUpdated(LocationEntry old, LocationEntry now) { events.add("updated " + now.id); }
            public void onEntryRemoved(LocationEntry entry) { events.add("removed " + entry.id); }
            public void onCacheChanged(boolean empty) { }
        });

        LocationEntryHandler.getInstance().handle(fence("f1", 39.9, 3600));
        // A latitude of 120 lies outside -90..90, so this fence is expected to be rejected.
        LocationEntryHandler.getInstance().handle(fence("bad", 120.0, 3600));
        // This fence expired ten seconds ago, so it is not stored either.
        LocationEntryHandler.getInstance().handle(fence("old", 39.9, -10));
        assertEquals(1, CacheManager.getInstance().size());
        assertTrue(CacheManager.getInstance().getAll().containsKey("f1"));

        // The same id arrives again, now expired: the stored f1 is removed, and the listener sees
        // a removal rather than an update.
        LocationEntryHandler.getInstance().handle(fence("f1", 39.9, -10));
        assertEquals(0, CacheManager.getInstance().size());
        // Only one add and one remove reach the listener, so neither rejected fence fires any
        // event.
        assertEquals("[added f1, removed f1]", events.toString());
    }
}
