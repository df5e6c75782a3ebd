/*
 * Stand-in for the cloud SDK utilities' usage tracker (outside code that cannot be had).
 * The tracking backend is not rebuilt: each hit is merged with the global properties and
 * written to the log, which is where it can be read.
 */
package com.alibaba.sdk.android.utils;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AlicloudTracker {
    static final String TAG = "AlicloudTracker";
    private final String sdkId;
    private final Map<String, String> globals = new TreeMap<String, String>();

    AlicloudTracker(String sdkId, String version) {
        this.sdkId = sdkId + "/" + version;
    }

    public synchronized void setGlobalProperty(String key, String value) {
        globals.put(key, value);
    }

    public void sendCustomHit(String event, Map<String, String> properties) {
        Map<String, String> hit;
        synchronized (this) {
            hit = new TreeMap<String, String>(globals);
        }
        if (properties != null) {
            hit.putAll(properties);
        }
        Log.i(TAG, sdkId + " " + event + " " + hit);
    }
}
