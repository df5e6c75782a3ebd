package cn.jiguang.core;

import android.content.Context;

import cn.jiguang.config2.CrashService;
import cn.jiguang.dispatch.ConnectionKeeper;

/**
 * The service process's start: prepare runs once before the first action (the main-thread
 * watchdog), start sets the connection keeper going.
 */
public class LifecycleHelper {

    public static void prepare(Context context) {
        if (context != null) {
            CrashService.startWatchdog(context);
        }
    }

    public static void start(Context context) {
        if (context != null) {
            ConnectionKeeper.getInstance().init(context);
        }
    }
}
