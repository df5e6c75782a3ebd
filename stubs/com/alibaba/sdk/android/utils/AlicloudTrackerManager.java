/*
 * Stand-in for the cloud SDK utilities' tracker manager (outside code that cannot be had).
 * Hands out one tracker per SDK and counts SDK starts in the app's preferences for crash defence.
 */
package com.alibaba.sdk.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.utils.crashdefend.SDKMessageCallback;

import java.util.HashMap;
import java.util.Map;

public class AlicloudTrackerManager {
    private static AlicloudTrackerManager instance;
    private final Application application;
    private final Map<String, AlicloudTracker> trackers = new HashMap<String, AlicloudTracker>();

    private AlicloudTrackerManager(Application application) {
        this.application = application;
    }

    public static synchronized AlicloudTrackerManager getInstance(Application application) {
        if (instance == null) {
            instance = new AlicloudTrackerManager(application);
        }
        return instance;
    }

    public synchronized AlicloudTracker getTracker(String sdkId, String version) {
        String key = sdkId + "/" + version;
        AlicloudTracker tracker = trackers.get(key);
        if (tracker == null) {
            tracker = new AlicloudTracker(sdkId, version);
            trackers.put(key, tracker);
        }
        return tracker;
    }

    /** Counts this start; false (and the callback told) once more than limit starts fall within periodDays. */
    public boolean registerCrashDefend(String sdkId, String version, int limit, int periodDays, SDKMessageCallback callback) {
        SharedPreferences prefs = application.getSharedPreferences("crashdefend", Context.MODE_PRIVATE);
        String key = sdkId + "/" + version;
        long now = System.currentTimeMillis();
        long since = prefs.getLong(key + ".since", 0L);
        int count = prefs.getInt(key + ".count", 0);
        if (now - since > periodDays * 86400000L) {
            since = now;
            count = 0;
        }
        count++;
        prefs.edit().putLong(key + ".since", since).putInt(key + ".count", count).apply();
        if (count > limit) {
            if (callback != null) {
                callback.crashDefendMessage(limit, count);
            }
            return false;
        }
        return true;
    }
}
