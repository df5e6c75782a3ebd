/*
 * Keeps one application context and one lazily created ChannelInfo for the whole process, and
 * passes events on to that ChannelInfo. init fills both, but onEvent also works without init,
 * because it creates the action itself and takes its context from getAppContext.
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jiguang.core.ChannelInfo;
import cn.jiguang.internal.JConstants;
import cn.jiguang.internal.JCoreHelperAction;

/**
 * The core's public entry: keeps the application context and hands every event to the core's action
 * (cn.jiguang.core.ChannelInfo).
 */
public class JCoreManager {
    private static final String TAG = "JCoreManager";

    private static volatile Context appContext;
    private static volatile JCoreHelperAction coreAction;

    public static void init(Context context) {
        getAppContext(context);
        getCoreAction();
    }

    public static Context getAppContext(Context context) {
        // The first non-null context wins and later calls never replace it; the application
        // context is kept when there is one, so that a shorter-lived context is not held.
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
        return appContext;
    }

    public static Object onEvent(Context context, String tag, int eventId, String action, Bundle bundle, Object... params) {
        JCoreHelperAction core = getCoreAction();
        if (core == null) {
            return null;
        }
        try {
            return core.onEvent(getAppContext(context), tag, eventId, action, bundle, params);
        } catch (Throwable e) {
            Log.w(TAG, "onEvent " + eventId + " failed: " + e);
            return null;
        }
    }

    public static boolean isTestEnv() {
        return JConstants.isTestEnv();
    }

    public static boolean isInternal() {
        return JConstants.isTestEnv();
    }

    public static boolean getDebugMode() {
        return JConstants.DEBUG_MODE;
    }

    private static JCoreHelperAction getCoreAction() {
        // Double-checked locking on a volatile field, so only one ChannelInfo is created even when
        // threads race.
        if (coreAction == null) {
            synchronized (JCoreManager.class) {
                if (coreAction == null) {
                    coreAction = new ChannelInfo();
                }
            }
        }
        return coreAction;
    }
}
