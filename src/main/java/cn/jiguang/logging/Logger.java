/*
 * Writes to android.util.Log. trace and debug check JConstants.DEBUG_MODE on every call, so a
 * change made by LogLevel.apply takes effect at once. info, notice, warn and error always log, and
 * notice uses the info level.
 */
package cn.jiguang.logging;

import android.util.Log;

import cn.jiguang.internal.JConstants;

/**
 * The bridge modules' log: trace and debug lines only in debug mode.
 */
public class Logger {

    public static void trace(String tag, String msg) {
        if (JConstants.DEBUG_MODE) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (JConstants.DEBUG_MODE) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
