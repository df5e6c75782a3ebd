/*
 * Sends one log call to up to two outputs. While PushManager.pendingSync is true, the message is
 * passed to LogFileWriter.writeLog before any level filtering. After that, level rules decide
 * whether the same message also goes to Android Log. JConstants.CMD_TO_PRINT_ALL_LOG skips those
 * rules. Any throwable inside is swallowed, so callers never see an exception from logging.
 */
package cn.jiguang.filelog;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.internal.JConstants;

public class LeveledLog {

    /**
     * Returns true for Log.VERBOSE (2) and higher, so every standard level from VERBOSE to ERROR
     * passes. Only values below 2 are rejected.
     */
    private static boolean isLoggable(int level) {
        if (level >= Log.VERBOSE) {
            return true;
        }
        return false;
    }

    public static void log( String tag,  String subTag, boolean isInternal,  int level, String format, Throwable tr) {
        try {
        	// The file write happens before the filters below, so a message the console drops is
        	// still written while pendingSync is set.
        	boolean pendingSync = PushManager.pendingSync;
        	String msgTag = StringDecoder._se_v1("").intern();
        	if (pendingSync) {
        		switch (level) {
        		case Log.VERBOSE:
        			// Levels outside VERBOSE through ERROR match no case and are not written to
        			// the file.
        			LogFileWriter.writeLog(StringDecoder._se_v1("").intern(), msgTag + tag, subTag, format, null);
        			break;
        		case Log.DEBUG:
        			LogFileWriter.writeLog(StringDecoder._se_v1("").intern(), msgTag + tag, subTag, format, null);
        			break;
        		case Log.INFO:
        			LogFileWriter.writeLog(StringDecoder._se_v1("").intern(), msgTag + tag, subTag, format, null);
        			break;
        		case Log.WARN:
        			LogFileWriter.writeLog(StringDecoder._se_v1("").intern(), msgTag + tag, subTag, format,  null);
        			break;
        		case Log.ERROR:
        			LogFileWriter.writeLog(StringDecoder._se_v1("").intern(), msgTag + tag, subTag, format,null);
        			break;
        		}
        	}
			
			boolean printLog = false;
			// The read is guarded, so if it fails, printLog stays false and normal filtering
			// applies.
			try {
				printLog = JConstants.CMD_TO_PRINT_ALL_LOG;
			} catch (Throwable ignored) {
			}
            if (!printLog) {
                // The checks run in order. Without DEBUG_MODE, only WARN and ERROR get past the
                // first check. Internal messages also need ERROR, so an internal WARN in debug
                // mode is dropped at the second check.
                if (!JConstants.DEBUG_MODE && level < Log.WARN) {
                    return;
                }
                if (isInternal && level < Log.ERROR) {
                    return;
                }
                if (!isLoggable(level)) {
                    return;
                }
            }

            String splitSymbol = StringDecoder._se_v1("").intern();
            String prefix = StringDecoder._se_v1("").intern();

            // The console line is prefix + subTag + separator + format, under msgTag + tag.
            // Unknown levels print nothing.
            switch (level) {
            case Log.VERBOSE:
                Log.v(msgTag + tag, prefix + subTag + splitSymbol + format);
                break;
            case Log.DEBUG:
                Log.d(msgTag + tag, prefix + subTag + splitSymbol + format);
                break;
            case Log.INFO:
                Log.i(msgTag + tag, prefix + subTag + splitSymbol + format);
                break;
            case Log.WARN:
                Log.w(msgTag + tag, prefix + subTag + splitSymbol + format);
                break;
            case Log.ERROR:
                Log.e(msgTag + tag, prefix + subTag + splitSymbol + format);
                break;
            }
        } catch (Throwable t) {
        }
    }
}
