/*
 * Stand-in for the traffic analysis SDK's flow counter (outside code that cannot be had).
 * Adds up the bytes sent and received per refer and logs each request's flow.
 */
package com.taobao.analysis;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlowCenter {
    private static final FlowCenter instance = new FlowCenter();
    private final Map<String, long[]> totals = new ConcurrentHashMap<String, long[]>();

    public static FlowCenter getInstance() {
        return instance;
    }

    public void commitFlow(Context context, String refer, String protocolType, String reqIdentifier, long upstream, long downstream) {
        long[] total = totals.computeIfAbsent(String.valueOf(refer), k -> new long[2]);
        synchronized (total) {
            total[0] += upstream;
            total[1] += downstream;
            Log.i("FlowCenter", refer + " " + protocolType + " " + reqIdentifier + " up=" + total[0] + " down=" + total[1]);
        }
    }
}
