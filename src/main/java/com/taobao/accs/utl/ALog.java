/*
 * Writes through android.util.Log under the caller's tag; the writers log whatever isPrintLog
 * says, and isPrintLog checks only the "accs" tag.
 */
package com.taobao.accs.utl;

import android.util.Log;

// the channel's log: a message followed by its key and value pairs
public class ALog {
    private static final String TAG = "accs";

    public enum Level { V, D, I, W, E }

    public static boolean isPrintLog() {
        return isPrintLog(Level.D);
    }

    /**
     * Offsets Log.VERBOSE (2) by the ordinal: V 2, D 3, I 4, W 5, E 6, which matches Log's
     * priorities, so reordering the enum changes the mapping.
     */
    public static boolean isPrintLog(Level level) {
        return Log.isLoggable(TAG, Log.VERBOSE + level.ordinal());
    }

    public static void d(String tag, String msg, Object... kv) {
        Log.d(tag, format(msg, kv));
    }

    public static void i(String tag, String msg, Object... kv) {
        Log.i(tag, format(msg, kv));
    }

    public static void w(String tag, String msg, Object... kv) {
        Log.w(tag, format(msg, kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        Log.e(tag, format(msg, kv));
    }

    /**
     * A null message prints as "null", and each extra value follows after a space, with a
     * Throwable shown as its full stack trace: ("open", "id", 7) gives "open id 7".
     */
    private static String format(String msg, Object... kv) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object o : kv) {
            sb.append(' ').append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : o);
        }
        return sb.toString();
    }
}
