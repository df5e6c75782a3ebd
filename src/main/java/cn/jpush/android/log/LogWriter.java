/*
 * Filters a log request by level and flags, then writes it to android.util.Log with a prefixed tag
 * and the message joined to its parameter.
 */
package cn.jpush.android.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.core.PushCore;

public final class LogWriter {

    /**
     * The Log levels are VERBOSE 2, DEBUG 3, INFO 4, WARN 5 and ERROR 6. When PushCore.enabled is
     * false, only WARN and ERROR pass; an important message passes only at ERROR. For example, an
     * important DEBUG message returns at the second check even when logging is enabled.
     */
    public static void writeLog(
            final String tag,
            final String msg,
            final boolean important,
            final int level,
            final String param) {
        // Below WARN only when enabled; important messages only at ERROR; never below DEBUG
        try {
            if (!PushCore.enabled && level < Log.WARN) {
                return;
            }
            if (important && level < Log.ERROR) {
                return;
            }
            if (level < Log.DEBUG) {
                return;
            }
        } catch (Throwable t) {
            // If reading PushCore.enabled fails, the message is dropped rather than logged.
            return;
        }
        final String signatureSeparator = StringDecoder._se_v1("").intern();
        final String dislabel = StringDecoder._se_v1("").intern();
        final String componentLabel = StringDecoder._se_v1("").intern();
        // Output errors are swallowed so logging never throws into the caller, and levels outside
        // the five cases print nothing.
        try {
            switch (level) {
                case Log.VERBOSE:
                    Log.v(componentLabel + tag, dislabel + msg + signatureSeparator + param);
                    break;
                case Log.DEBUG:
                    Log.d(componentLabel + tag, dislabel + msg + signatureSeparator + param);
                    break;
                case Log.INFO:
                    Log.i(componentLabel + tag, dislabel + msg + signatureSeparator + param);
                    break;
                case Log.WARN:
                    Log.w(componentLabel + tag, dislabel + msg + signatureSeparator + param);
                    break;
                case Log.ERROR:
                    Log.e(componentLabel + tag, dislabel + msg + signatureSeparator + param);
                    break;
                default:
                    break;
            }
        } catch (Throwable exp) {
        }
    }

}
