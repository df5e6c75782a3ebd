/*
 * Thin static wrappers over android.util.Log. Each method passes the tag, the message and any
 * Throwable straight through at one level: v verbose, d debug, i info, w warn, e error.
 */
package cn.jpush.android.helper;

import android.util.Log;

/** The push side's log: one-letter calls log plainly, doubled and k-prefixed calls are the important ones. */
public final class Logger {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * The doubled forms log exactly like their single-letter counterparts, at the same level.
     */
    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ww(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ww(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ee(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * The k-prefixed forms likewise map to debug, info and error.
     */
    public static void kd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ki(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ke(String tag, String msg) {
        Log.e(tag, msg);
    }
}
