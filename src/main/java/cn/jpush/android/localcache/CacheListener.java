package cn.jpush.android.localcache;

import cn.jpush.android.location.LocationEntry;

/** Told of each change of the geofence records. */
public interface CacheListener {

    void onEntryAdded(LocationEntry entry);

    void onEntryUpdated(LocationEntry old, LocationEntry now);

    void onEntryRemoved(LocationEntry entry);

    void onCacheChanged(boolean empty);
}
