package com.umeng.commonsdk.statistics.internal;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the starts of the statistics side: made once per process, it adds one start to the stored count. */
public class StatTracer {
    private static StatTracer instance;
    private final int launchCount;

    private StatTracer(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_stat_tracer", Context.MODE_PRIVATE);
        launchCount = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launchCount).apply();
    }

    public static synchronized StatTracer getInstance(Context context) {
        if (instance == null) {
            instance = new StatTracer(context.getApplicationContext());
        }
        return instance;
    }

    public int getLaunchCount() {
        return launchCount;
    }
}
