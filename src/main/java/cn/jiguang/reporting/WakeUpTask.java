/*
 * Goes through the map values returned by ServiceUtils.discoverServices, builds an explicit Intent
 * from each package and service name, and calls startService. A failure for one service is logged
 * and the loop moves on.
 */
package cn.jiguang.reporting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.config.ServiceUtils;
import cn.jiguang.data.PackageInfo;
import cn.jiguang.filelog.Logger2;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The server's wake-up command: starts the exported SDK service of each other app that
 * ServiceUtils finds.
 */
public class WakeUpTask {
    private static final String TAG = "WakeUpTask";

    public static Integer getVersion() {
        return 1;
    }

    public static void start(Context context) {
        HashMap services = ServiceUtils.discoverServices(context);
        // A null map means there is nothing to start; an empty map just skips the loop.
        if (services == null) {
            return;
        }
        Iterator iterator = services.values().iterator();
        while (iterator.hasNext()) {
            PackageInfo info = (PackageInfo) iterator.next();
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(info.packageName, info.serviceName));
                // startService can throw, for example under the platform's limits on starting
                // services from the background. The catch stops one failure from ending the loop.
                context.startService(intent);
            } catch (Throwable e) {
                Logger2.warn(TAG, "wake " + info.packageName + " failed: " + e);
            }
        }
    }
}
