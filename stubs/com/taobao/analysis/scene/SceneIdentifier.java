/*
 * Stand-in for the traffic analysis SDK's launch scene (outside code that cannot be had).
 * The launch time is when the context is set; no launch source or device grading is known here.
 */
package com.taobao.analysis.scene;

import android.content.Context;

public class SceneIdentifier {
    private static volatile long appLaunchTime;
    private static volatile long lastLaunchTime;

    public static void setContext(Context context) {
        lastLaunchTime = appLaunchTime;
        appLaunchTime = System.currentTimeMillis();
    }

    public static boolean isUrlLaunch() {
        return false;
    }

    public static long getAppLaunchTime() {
        return appLaunchTime;
    }

    public static long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public static int getDeviceLevel() {
        return Runtime.getRuntime().availableProcessors() >= 8 ? 1 : Runtime.getRuntime().availableProcessors() >= 4 ? 2 : 3;
    }

    public static int getStartType() {
        return lastLaunchTime == 0 ? 1 : 2;
    }

    public static String getBucketInfo() {
        return null;
    }
}
