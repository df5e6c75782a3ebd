package com.umeng.commonsdk.debug;

import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/** The common SDK's runtime log, written while debug logging is on. */
public class UMRTLog {
    public static void i(String tag, String message) {
        if (UMConfigure.isDebugLog()) {
            Log.i(tag, String.valueOf(message));
        }
    }
}
