package com.umeng.commonsdk.debug;

import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/** The integration log for developers, written while debug logging is on. Levels: 0 debug, 1 info, 2 warn, 3 error. */
public class UMLog {
    private static final String TAG = "UMLog";

    public static void mutlInfo(String tag, int level, String[] lines) {
        if (UMConfigure.isDebugLog() && lines != null) {
            for (String line : lines) {
                Log.println(priority(level), tag, String.valueOf(line));
            }
        }
    }

    public static void mutlInfo(int level, String[] lines) {
        mutlInfo(TAG, level, lines);
    }

    public static void mutlInfo(String message, int level, String extra) {
        mutlInfo(TAG, level, new String[]{extra == null || extra.isEmpty() ? message : message + ' ' + extra});
    }

    /** Logs a line with a reference (a doc link or an address) after it. */
    public static void aq(String reference, int level, String message) {
        mutlInfo(TAG, level, new String[]{message + ' ' + reference});
    }

    private static int priority(int level) {
        switch (level) {
            case 0: return Log.DEBUG;
            case 1: return Log.INFO;
            case 2: return Log.WARN;
            default: return Log.ERROR;
        }
    }
}
