/*
 * Writes space-joined argument lists to the Android log. Debug and info lines are gated on the
 * SDK's debug-log switch, while errors are always written.
 */
package com.umeng.ut.clock.util;

import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/** The server clock's log: debug and info lines only while debug logging is on, errors always. */
public class Logger {
    public static void logDebug(String tag, Object... args) {
        if (UMConfigure.isDebugLog()) {
            Log.d(tag, join(args));
        }
    }

    public static void logInfo(String tag, Object... args) {
        if (UMConfigure.isDebugLog()) {
            Log.i(tag, join(args));
        }
    }

    public static void logError(String tag, Object... args) {
        // Not gated, so errors show up even in release builds with debug logging off.
        Log.e(tag, join(args));
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A Throwable becomes its full stack trace, and anything else its String.valueOf text,
            // so logDebug("T", "a", 1, null) logs "a 1 null".
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}
