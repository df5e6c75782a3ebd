/*
 * Reads the Application through reflection on ActivityThread.currentApplication; any failure, such
 * as a missing class or method, gives null.
 */
package com.umeng.commonsdk.service;

import android.content.Context;

/** The application context, taken from the running process. */
public class UMGlobalContext {
    public static Context getAppContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
