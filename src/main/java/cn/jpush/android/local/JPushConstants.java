/*
 * Keeps the push side's process-wide state in static fields and derives, once, what it needs from
 * the app. getAppContext caches the application context on its first call with a non-null context,
 * and getBundle reads through that cache; getPushAction looks the entry up in the core's dispatch
 * map. getMessageReceiverClass scans the manifest's receivers for one extending
 * JPushMessageReceiver and caches the name, which getPushMessageReceiver then instantiates; both
 * are synchronized on the class, and a found result is kept while a failed search is repeated on
 * the next call.
 */
package cn.jpush.android.local;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.service.JPushMessageReceiver;

/** The push side's shared state: version, switches, the app's context and the app's message receiver. */
public class JPushConstants {
    private static final String TAG = "JPushConstants";

    public static final int SDK_VERSION_CODE = 483;
    /** The push side's sdk type, under which the core knows its action entry (as the callers write it). */
    public static final String SDK_TYPE = Hbec65465._se_v1("").intern();
    public static boolean SUPPORT_DY = true;
    public static boolean THIRD_ENABLE = true;
    /** -1 unknown, 0 foreground, 1 background. */
    public static int isForeGround = -1;
    /**
     * This class sets it only in getAppContext; until then getBundle returns null.
     */
    public static Context mApplicationContext;

    /**
     * volatile lets a change made on one thread be seen by readers on others without locking.
     */
    private static volatile boolean tcpConnected;
    private static String messageReceiverClass;
    private static JPushMessageReceiver messageReceiver;

    /** The push side's action entry as registered with the core, or null before the start. */
    public static JPushAction getPushAction() {
        // Null both when nothing is registered under SDK_TYPE and when the registered entry is not
        // a JPushAction.
        JDispatchAction action = ActionManager.getDispatchActionMap().get(SDK_TYPE);
        return action instanceof JPushAction ? (JPushAction) action : null;
    }

    public static Context getAppContext(Context context) {
        if (mApplicationContext == null && context != null) {
            // The application context is preferred so the cached value is not whatever short-lived
            // context the first caller had; the given context is kept only when
            // getApplicationContext returns null.
            mApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return mApplicationContext;
    }

    /** The app's meta-data from its manifest. */
    public static Bundle getBundle() {
        // Null before getAppContext has run or when the lookup throws.
        if (mApplicationContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = mApplicationContext.getPackageManager()
                    .getApplicationInfo(mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Throwable e) {
            Logger.w(TAG, "no meta-data: " + e);
            return null;
        }
    }

    public static boolean isTcpConnected() {
        return tcpConnected;
    }

    public static void setTcpConnected(boolean connected) {
        tcpConnected = connected;
    }

    /** Location may be read while the app is in the background. */
    public static boolean canGetLbsInBackGround(Context context) {
        if (context == null) {
            return false;
        }
        boolean located = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // From API 29 background location needs its own permission as well. Example: fine location
        // granted, background not, on API 30 gives false; the same grants on API 28 give true.
        if (Build.VERSION.SDK_INT >= 29) {
            return located && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return located;
    }

    /** The class name of the app's receiver that extends JPushMessageReceiver, as its manifest declares it. */
    public static synchronized String getMessageReceiverClass(Context context) {
        // A null context returns the cached name, which may be null; a null result is not cached,
        // so the scan repeats on later calls.
        if (messageReceiverClass != null || context == null) {
            return messageReceiverClass;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    try {
                        // Each receiver class is loaded by name; one that cannot be loaded is
                        // skipped, and the first class extending JPushMessageReceiver wins.
                        if (JPushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                            messageReceiverClass = receiver.name;
                            break;
                        }
                    } catch (Throwable ignored) {
                        // a receiver whose class is not here
                    }
                }
            }
        } catch (Throwable e) {
            Logger.w(TAG, "receivers not read: " + e);
        }
        return messageReceiverClass;
    }

    public static synchronized JPushMessageReceiver getPushMessageReceiver(Context context) {
        if (messageReceiver == null) {
            String name = getMessageReceiverClass(context);
            if (name != null) {
                try {
                    // newInstance needs an accessible no-argument constructor; on failure the
                    // field stays null and creation is tried again on the next call.
                    messageReceiver = (JPushMessageReceiver) Class.forName(name).newInstance();
                } catch (Throwable e) {
                    Logger.w(TAG, "receiver not created: " + e);
                }
            }
        }
        return messageReceiver;
    }
}
