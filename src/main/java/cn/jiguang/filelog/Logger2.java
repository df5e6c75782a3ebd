/*
 * Routes log calls to LeveledLog.log with a fixed level from android.util.Log, a boolean flag and
 * an optional throwable. verbose, debug, info, warn, error, warnThrowable and errorThrowable pass
 * true as the flag, and the Quiet, Formatted and remaining Throwable variants pass false. The
 * Formatted variants first combine prefix with the message. The short-named methods near the end
 * only delegate to these. logOnce keeps static per-key sets of printed messages, so repeated
 * messages stay suppressed until the tracked size passes its limit.
 */
package cn.jiguang.filelog;

import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Logger2 {

    /**
     * Maps an Integer key, boxed from logOnce's int argument, to the set of messages already
     * printed under that key.
     */
    private static Map printedMessages = new HashMap();
    /**
     * An approximate size of what printedMessages holds, counted in characters of messages and key
     * digits, not in actual bytes.
     */
    private static long bytesWritten = 0l;
    private static String prefix = Hbec65465._se_v1("").intern();

    // logs each message only once per key; the record is reset once it grows past the limit
    public static void logOnce(int key, String tag, String msg) {
        try {
            // Example: recording key 42 with message "hello" adds 5 + 2 = 7. Once the total passes
            // 102400, the next call clears every key's set, so earlier messages can print again.
            if (bytesWritten > 102400l) {
                Log.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                printedMessages.clear();
                bytesWritten = 0l;
            }

            // A key gets an empty set the first time it is used.
            if (!printedMessages.containsKey(key)) {
                printedMessages.put(key, new HashSet());
            }

            Set printed = (Set) printedMessages.get(key);
            // A message is recorded and counted only after debug returns. The same text under a
            // different key is printed again.
            if (!printed.contains(msg)) {
                debug(tag, msg);
                bytesWritten += (long) msg.length();
                bytesWritten += String.valueOf(key).length();
                printed.add(msg);
            }
        } catch (Throwable e) {
        }

    }

    public static void verbose(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, true, Log.VERBOSE, msg, (Throwable) null);
    }

    /**
     * Unlike debug, this passes false as the flag even though its name has no Quiet suffix.
     */
    public static void debugThrowable(String tag, String msg, Throwable tr) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.DEBUG, msg, tr);
    }

    public static void verboseQuiet(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.VERBOSE, msg, (Throwable) null);
    }

    public static void warnThrowable(String tag, String msg, Throwable tr) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, true, Log.WARN, msg, tr);
    }

    public static void debug(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, true, Log.DEBUG, msg, (Throwable) null);
    }

    public static void warnQuietThrowable(String tag, String msg, Throwable tr) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.WARN, msg, tr);
    }

    public static void debugQuiet(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.DEBUG, msg, (Throwable) null);
    }

    public static void errorThrowable(String tag, String msg, Throwable tr) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, true, Log.ERROR, msg, tr);
    }

    public static void debugFormatted(String tag, String msg) {
        // Rebuilds msg through StringHelper.appendMessage with prefix in a new builder before
        // logging. The other Formatted methods do the same at their own levels.
        msg = StringHelper.appendMessage(new StringBuilder(), prefix, msg);
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.DEBUG, msg, (Throwable) null);
    }

    public static void errorQuietThrowable(String tag, String msg, Throwable tr) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.ERROR, msg, tr);
    }

    public static void info(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, true, Log.INFO, msg, (Throwable) null);
    }

    public static void infoThrowable(String tag, String msg, Throwable tr) {
        // Logs at Log.ERROR with the false flag through errorQuietThrowable, not at Log.INFO.
        errorQuietThrowable(tag, msg, tr);
    }

    public static void infoQuiet(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.INFO, msg, (Throwable) null);
    }

    public static void infoFormatted(String tag, String msg) {
        msg = StringHelper.appendMessage(new StringBuilder(), prefix, msg);
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.INFO, msg, (Throwable) null);
    }

    public static void warn(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, true, Log.WARN, msg, (Throwable) null);
    }

    public static void warnQuiet(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.WARN, msg, (Throwable) null);
    }

    public static void warnFormatted(String tag, String msg) {
        msg = StringHelper.appendMessage(new StringBuilder(), prefix, msg);
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.WARN, msg, (Throwable) null);
    }

    public static void error(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, true, Log.ERROR, msg, (Throwable) null);
    }

    public static void errorQuiet(String tag, String msg) {
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.ERROR, msg, (Throwable) null);
    }

    public static void errorFormatted(String tag, String msg) {
        msg = StringHelper.appendMessage(new StringBuilder(), prefix, msg);
        LeveledLog.log(Hbec65465._se_v1("").intern(), tag, false, Log.ERROR, msg, (Throwable) null);
    }

    // Short names that callers use for the levels above
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void dq(String tag, String msg) {
        debugQuiet(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void broken(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void vQuiet(String tag, String msg) {
        verboseQuiet(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logNotice(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    /**
     * String.valueOf turns a null msg into the text "null" and calls toString on any other object
     * before it is logged at Log.ERROR.
     */
    public static void e(String tag, Object msg) {
        error(tag, String.valueOf(msg));
    }

    /**
     * Throwable overload that logs at Log.ERROR with the true flag through errorThrowable.
     */
    public static void e(String tag, String msg, Throwable tr) {
        errorThrowable(tag, msg, tr);
    }
}
