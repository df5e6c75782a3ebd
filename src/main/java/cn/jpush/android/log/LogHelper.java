/*
 * Level-named front end to LogWriter.writeLog. Each method passes a fixed decoded tag, the
 * caller's first argument as the message text, a Log level and an important flag. info and the
 * IfEnabled methods set important to true, so writeLog emits them only at ERROR. debugIfEnabled,
 * info and warnIfEnabled therefore return without output, and of the important ones only
 * errorIfEnabled can print.
 */
package cn.jpush.android.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class LogHelper {

    /**
     * VERBOSE ranks below DEBUG, so writeLog drops this call whatever PushCore.enabled is.
     */
    public static void verbose(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, false, Log.VERBOSE, param);
    }

    public static void debugIfEnabled(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, true, Log.DEBUG, param);
    }

    public static void debug(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, false, Log.DEBUG, param);
    }

    public static void info(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, true, Log.INFO, param);
    }

    public static void warnIfEnabled(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, true, Log.WARN, param);
    }

    public static void warn(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, false, Log.WARN, param);
    }

    public static void errorIfEnabled(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, true, Log.ERROR, param);
    }

    public static void error(final String msg, final String param) {
        LogWriter.writeLog(StringDecoder._se_v1("").intern(), msg, false, Log.ERROR, param);
    }

}
