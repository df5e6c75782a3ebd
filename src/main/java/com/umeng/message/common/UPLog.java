/*
 * Wraps android.util.Log with a "UPush." tag prefix. Calls to i and w print only while UMConfigure
 * debug logging is on, and e prints regardless. Each call joins its arguments into one message.
 */
package com.umeng.message.common;

import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/** The message side's log: info and warnings while debug logging is on, errors always. */
public class UPLog {
    private static final String PREFIX = "UPush.";

    public static boolean isEnable() {
        return UMConfigure.isDebugLog();
    }

    public static void i(String tag, Object... args) {
        if (isEnable()) {
            Log.i(PREFIX + tag, join(args));
        }
    }

    public static void w(String tag, Object... args) {
        if (isEnable()) {
            Log.w(PREFIX + tag, join(args));
        }
    }

    public static void e(String tag, Object... args) {
        Log.e(PREFIX + tag, join(args));
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /**
     * Separates arguments with single spaces, gives a Throwable its full stack trace and anything
     * else String.valueOf; e.g. ("id", 5) gives "id 5", but ("", "x") gives "x" because no space
     * is added while the builder is still empty.
     */
    private static String join(Object... args) {
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}
