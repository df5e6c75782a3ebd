package cn.jiguang.config2;

import android.content.Context;

/**
 * With crash capture on, the ANR watchdog runs too.
 */
class ConfigChecker {

    static void check(Context context) {
        CrashService.startWatchdog(context);
    }
}
