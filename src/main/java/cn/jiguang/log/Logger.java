package cn.jiguang.log;

import android.util.Log;

import cn.jiguang.internal.JConstants;

/**
 * The core's log: debug lines only in debug mode, warnings and errors always.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        if (JConstants.DEBUG_MODE) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
