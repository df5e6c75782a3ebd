package com.umeng.commonsdk.statistics.common;

import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/** The statistics side's log, written while debug logging is on. */
public class ULog {
    public static void i(String tag, String message) {
        if (UMConfigure.isDebugLog()) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
