/*
 * Writes network log lines to Android's log under the caller's tag, each built as an optional
 * [seq] prefix, the message, then key=value pairs.
 */
package anet.channel.util;

import android.util.Log;

// the network layer's log: a message, the request sequence and key and value pairs
public class ALog {
    private static final String TAG = "awcn";

    public static boolean isPrintLog(int level) {
        // The level is added to VERBOSE (2), so 0 asks about VERBOSE and 2 about INFO, always
        // under the fixed tag awcn, not the caller's.
        return Log.isLoggable(TAG, Log.VERBOSE + level);
    }

    public static void i(String tag, String msg, String seq, Object... kv) {
        Log.i(tag, format(msg, seq, kv));
    }

    public static void w(String tag, String msg, String seq, Object... kv) {
        Log.w(tag, format(msg, seq, kv));
    }

    public static void e(String tag, String msg, String seq, Object... kv) {
        Log.e(tag, format(msg, seq, kv));
    }

    public static void e(String tag, String msg, String seq, Throwable t, Object... kv) {
        Log.e(tag, format(msg, seq, kv), t);
    }

    private static String format(String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        // Pairs are read two at a time and an odd trailing key is dropped; e.g. seq s, msg m, kv
        // (a,1,b) gives "[s] m a=1".
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
        }
        return sb.toString();
    }
}
