/*
 * Wraps the push module's calls into the core's single entry point, JCoreManager.onEvent. Each
 * method chooses a fixed event code and packs its arguments into a Bundle or into extra
 * parameters. Executor methods pass a Runnable for the core to run, and send methods put the
 * packet fields into a Bundle. Query methods read back an Object and turn a missing or wrongly
 * typed answer into a default.
 */
package cn.jpush.android.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;

/**
 * The push module's calls into the core, each one event of JCoreManager.onEvent (see core/ChannelInfo).
 */
public class JCoreHelper {

    public static void runActionWithService(Context context, String sdkType, String action, Bundle bundle) {
        JCoreManager.onEvent(context, sdkType, 3, action, bundle);
    }

    /**
     * The three executors differ only in event code (11, 12 and 75), and the name serves as both
     * the sdk-type and action arguments.
     */
    public static void majorExecutor(Context context, String name, Runnable runnable) {
        JCoreManager.onEvent(context, name, 11, name, null, runnable);
    }

    public static void normalExecutor(Context context, String name, Runnable runnable) {
        JCoreManager.onEvent(context, name, 12, name, null, runnable);
    }

    public static void futureExecutor(Context context, String name, Runnable runnable) {
        JCoreManager.onEvent(context, name, 75, name, null, runnable);
    }

    /**
     * Without a name, both of those arguments are null.
     */
    public static void futureExecutor(Context context, Runnable runnable) {
        futureExecutor(context, null, runnable);
    }

    // A request the core tracks until its reply or timeout (ConnectionKeeper's ActionTask -> RequestCache.addWithTimeout).
    public static void sendRequest(Context context, String sdkType, int cmd, int ver, long rid, long timeout, byte[] body) {
        // Packs the same body, cmd, ver and rid fields as sendData, plus the sdk type and the
        // timeout, all under event 10.
        Bundle bundle = new Bundle();
        bundle.putByteArray(Hbec65465._se_v1("").intern(), body);
        bundle.putInt(Hbec65465._se_v1("").intern(), cmd);
        bundle.putInt(Hbec65465._se_v1("").intern(), ver);
        bundle.putLong(Hbec65465._se_v1("").intern(), rid);
        bundle.putString(Hbec65465._se_v1("").intern(), sdkType);
        bundle.putLong(Hbec65465._se_v1("").intern(), timeout);
        JCoreManager.onEvent(context, sdkType, 10, Hbec65465._se_v1("").intern(), bundle);
    }

    // A packet written once on the core's connection (ConnectionKeeper's ActionTask, plain send).
    public static void sendData(Context context, String sdkType, int cmd, int ver, long rid, byte[] body) {
        // Unlike sendRequest, this packs no sdk type or timeout.
        Bundle bundle = new Bundle();
        bundle.putByteArray(Hbec65465._se_v1("").intern(), body);
        bundle.putInt(Hbec65465._se_v1("").intern(), cmd);
        bundle.putInt(Hbec65465._se_v1("").intern(), ver);
        bundle.putLong(Hbec65465._se_v1("").intern(), rid);
        JCoreManager.onEvent(context, sdkType, 10, Hbec65465._se_v1("").intern(), bundle);
    }

    public static String getAppKey(Context context) {
        return AppIdProvider.getAppKey(context);
    }

    public static String getRegistrationID(Context context) {
        // Anything but a String, including null, yields the empty string.
        Object id = JCoreManager.onEvent(context, null, 4, null, null);
        return id instanceof String ? (String) id : "";
    }

    public static String getUid(Context context) {
        Object uid = JCoreManager.onEvent(context, null, 20, null, null);
        // A null answer becomes "0". Any other value is turned into text with String.valueOf, so
        // 12345L gives "12345".
        return uid == null ? "0" : String.valueOf(uid);
    }

    public static boolean isAuth(Context context) {
        // Only Boolean.TRUE counts; null or any other object gives false.
        return Boolean.TRUE.equals(JCoreManager.onEvent(context, null, 21, null, null));
    }

    public static boolean isContinueBusiness(Context context) {
        // The same rule as isAuth: only Boolean.TRUE is true.
        return Boolean.TRUE.equals(JCoreManager.onEvent(context, null, 123, null, null));
    }

    public static boolean checkSdkBanned(Context context) {
        // True only when the core answers Boolean.FALSE; TRUE, null or anything else gives false.
        return Boolean.FALSE.equals(JCoreManager.onEvent(context, null, 98, null, null));
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        // The package name and flags go as extra parameters, and a result that is not a
        // PackageInfo becomes null.
        Object info = JCoreManager.onEvent(context, null, 99, null, null, packageName, flags);
        return info instanceof PackageInfo ? (PackageInfo) info : null;
    }

    public static int getJCoreSDKVersionInt() {
        return JConstants.SDK_VERSION_INT;
    }

    public static Object getDyInfo(Context context, int type) {
        // The type is passed as an extra parameter, and the core's answer is returned untouched.
        return JCoreManager.onEvent(context, null, 84, null, null, type);
    }

    public static void updateDy(Context context, int type) {
        JCoreManager.onEvent(context, null, 85, null, null, type);
    }

    public static void triggerSceneCheck(Context context) {
        JCoreManager.onEvent(context, null, 118, null, null);
    }

    // The module's version as the core reports it: sdk type -> "code.sub.build".
    public static void reportSdkType(Context context, String sdkType, int versionCode, int subVersion, int buildVersion) {
        // The context is not used. Versions 3, 2 and 1 give "3.2.1".
        ActionManager.addAction(sdkType, versionCode + "." + subVersion + "." + buildVersion);
    }

    // The core keeps no IPv6 preference of its own.
    public static boolean isIpv6Priority(Context context) {
        return false;
    }

    // Records one HTTP exchange in the core's traffic statistics (DataStatistics.recordFromBundle).
    public static void netMonitor(Context context, String url, String path, long sent, long received) {
        // The url, byte counts and path go in one Bundle with event 122 and no sdk type.
        Bundle bundle = new Bundle();
        bundle.putString(Hbec65465._se_v1("").intern(), url);
        bundle.putLong(Hbec65465._se_v1("").intern(), sent);
        bundle.putLong(Hbec65465._se_v1("").intern(), received);
        bundle.putString(Hbec65465._se_v1("").intern(), path);
        JCoreManager.onEvent(context, null, 122, null, bundle);
    }
}
