/*
 * Forwards debug, info, warn and error lines to the matching Android log levels, but only while
 * the shared instance's flag is on.
 */
package com.umeng.message.proguard;

import android.util.Log;

/** The log sink behind UmLog: writes to the Android log while enabled. */
public final class UmLogger {
    private static final UmLogger INSTANCE = new UmLogger();
    /**
     * Starts false, so nothing is logged until some caller sets it. It is a plain public field,
     * not volatile.
     */
    public boolean enabled;

    public static UmLogger getInstance() {
        return INSTANCE;
    }

    public final void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public final void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public final void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public final void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
