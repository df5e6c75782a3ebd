package cn.jpush.android.location;

import android.content.Context;

import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.localcache.CacheManager;

/** Takes the geofences that messages carry into the geofence records (read from storage on first use). */
public class LocationEntryHandler {
    private static final LocationEntryHandler instance = new LocationEntryHandler();
    private boolean loaded;

    public static LocationEntryHandler getInstance() {
        return instance;
    }

    public synchronized void handle(LocationEntry entry) {
        Context context = JPushConstants.mApplicationContext;
        if (!loaded && context != null) {
            CacheManager.getInstance().initialize(context);
            loaded = true;
        }
        if (loaded) {
            CacheManager.getInstance().addEntry(entry);
        }
    }
}
