/*
 * Stand-in for the traffic analysis SDK's full-trace recorder (outside code that cannot be had).
 * Hands out request ids and logs each committed request under its id.
 */
package com.taobao.analysis.fulltrace;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public class FullTraceAnalysis {
    private static final FullTraceAnalysis instance = new FullTraceAnalysis();
    private final AtomicLong nextId = new AtomicLong();

    public static FullTraceAnalysis getInstance() {
        return instance;
    }

    public String createRequest(String bizName) {
        return bizName + "-" + nextId.incrementAndGet();
    }

    public void commitRequest(String requestId, String bizName, RequestInfo info) {
        Log.i("FullTrace", requestId + " " + bizName + " " + info);
    }
}
