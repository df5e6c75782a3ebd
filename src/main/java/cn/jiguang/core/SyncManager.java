package cn.jiguang.core;

import android.content.Context;

import cn.jiguang.config2.ConfigSync;

/**
 * The config sync that the service's sync action asks for: forced, or at most once a day.
 */
public class SyncManager {
    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    public void sync(Context context, boolean force) {
        if (force) {
            ConfigSync.syncConfig(context);
        } else {
            ConfigSync.checkAndSync(context);
        }
    }
}
