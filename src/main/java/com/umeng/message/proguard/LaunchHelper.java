/*
 * Handles a click on a push notification described by a CollectRequest. execute checks the request
 * type and tries launchTask to start the matching activity; if that throws
 * ActivityNotFoundException, it falls back to openUri with the request's URL. Types 3 and 4 build
 * intents aimed at a package, type 2 opens the URL, type 1 builds a data intent from the URL, and
 * type 6 launches nothing. Once the null checks pass, the outcome is always reported through
 * PushActionDispatcherImpl with the success flag and callback.
 */
package com.umeng.message.proguard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 处理点击通知栏的功能，
 * 以下所有操作均会回传一条通知栏点击的数据
 */
public final class LaunchHelper {

    public static void execute(Context context, CollectRequest task, PushActionCallback callback) {
        // Name of the JSON field that records which route succeeded: 1 for launchTask, 2 for the
        // URL fallback.
        String key = Hbec65465._se_v1("").intern();
        String _method_ = Hbec65465._se_v1("").intern();
        if (context == null || task == null) {
            return;
        }

        boolean success = false;

        try {
            final int type = task.getType();
            // Only types 1, 2, 3, 4 and 6 pass. For example, 5 or 7 is logged and returned, and
            // the finally block still reports failure.
            if (type <= 0 || type > 6 || type == 5) {
                UmLog.error(_method_, Hbec65465._se_v1("").intern().concat(String.valueOf(type)));
                return;
            }

            // The attempt time is stamped on the task before any launch starts.
            task.time2 = System.currentTimeMillis();
            try {
                // 尝试方式1。 按类型启动对应的Activity。
                success = launchTask(context, task);
                // Route 1 is recorded whenever launchTask returns without throwing, even when it
                // returns false, as type 6 always does.
                task.json.put(key, 1);
            } catch (ActivityNotFoundException ane) {
                // 尝试方式2。 直接通过URL打开。
                UmLog.warn(_method_, Hbec65465._se_v1("").intern(), ane.getMessage());

                String url = task.getUrl();
                // State is reset before the fallback, as type 2 does before its own openUri call.
                task.resetState();
                // success takes openUri's result, and route 2 is recorded only when it is true.
                if (success = openUri(task, context, url)) {
                    task.json.put(key, 2);
                }
            }
        } catch (Throwable e) {
            // Any other Throwable, including a JSONException from put, is logged, and success
            // keeps whatever value it last had.
            UmLog.error(_method_, Log.getStackTraceString(e));
        } finally {
            // This also runs after the early return for a bad type, so every accepted call reports
            // exactly once.
            PushActionDispatcherImpl.getInstance().sendActionWithFlag(task, success, callback);
        }
    }

    /**
     * Copies each entry of a nested JSON object into the intent as a String extra; optString
     * converts non-string values. A missing or empty object adds nothing.
     */
    private static void putExtrasFromJson(Intent intent, JSONObject json) {
        if (intent == null || json == null) {
            return;
        }

        String key = Hbec65465._se_v1("").intern();

        JSONObject extras = json.optJSONObject(key);
        if (extras != null && extras.length() != 0) {
            Iterator<String> iter = extras.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                String v = extras.optString(k);
                if (k != null) {
                    intent.putExtra(k, v);
                }
            }
        }
    }

    /**
     * Returns true once startActivity has been called. Type 2 returns openUri's result and type 6
     * returns false. Launch failures become ActivityNotFoundException so that execute can fall
     * back.
     */
    private static boolean launchTask(Context context, CollectRequest task) {
        int type = task.getType();
        // The same url serves as the class name for type 4 and as the data URI for type 1.
        String url = task.json.optString(Hbec65465._se_v1("").intern());
        String key = Hbec65465._se_v1("").intern();
        String extraValueName = Hbec65465._se_v1("").intern();
        String extraKeyName = Hbec65465._se_v1("").intern();
        Intent intent = null;

        if (type == 3) {
            String pkg = task.getPackageName();
            String key1 = task.json.optString(extraKeyName);
            String key2 = task.json.optString(extraValueName);
            // A null launch intent means the package has no launchable entry, and throwing here
            // sends execute into its fallback.
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                throw new ActivityNotFoundException(Hbec65465._se_v1("").intern().concat(String.valueOf(pkg)));
            }
            // The single extra pair is added only when both name and value are non-empty. Nested
            // extras added afterwards override a matching key.
            if (!TextUtils.isEmpty(key1) && !TextUtils.isEmpty(key2)) {
                intent.putExtra(key1, key2);
            }
            putExtrasFromJson(intent, task.json);
        } else if (type == 4) {
            String pkg = task.getPackageName();
            String key1 = task.json.optString(extraKeyName);
            String key2 = task.json.optString(extraValueName);
            intent = new Intent();
            intent.setPackage(pkg);
            // The class is not checked here; a missing component surfaces when startActivity
            // throws below.
            intent.setClassName(pkg, url);
            if (!TextUtils.isEmpty(key1) && !TextUtils.isEmpty(key2)) {
                intent.putExtra(key1, key2);
            }
            putExtrasFromJson(intent, task.json);
        } else if (type == 2) {
            task.resetState();
            return openUri(task, context, url);
        } else if (type == 6) {
            return false;
        } else {
            // Reached only by type 1, since execute rejects every other unmatched type.
            intent = new Intent(); // === type 1
            intent.setAction(Hbec65465._se_v1("").intern());

            Uri uri = Uri.parse(url);

            String _method_ = Hbec65465._se_v1("").intern();
            UmLog.info(_method_, Hbec65465._se_v1("").intern(), url);

            intent.setData(uri);
            // Resolution is checked only when hasPermission returns true; otherwise the intent
            // goes straight to startActivity, and a failure is caught there.
            if (UmengSystemInfo.hasPermission(context)) {
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    UmLog.warn(_method_, Hbec65465._se_v1("").intern(), uri.getScheme(),
                            Hbec65465._se_v1("").intern(), uri.getHost());
                    // The failure event is sent before throwing, so it is recorded even though
                    // execute then tries the fallback.
                    PushActionDispatcherImpl.getInstance().sendNamedEvent(key, task);
                    throw new ActivityNotFoundException(Hbec65465._se_v1("").intern());
                }
            }
        }

        // NEW_TASK allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            // Tracking starts before the launch and is stopped in the catch if the launch fails.
            FocusMonitor.tracker.track(task);

            // The current activity is preferred as the launching context, with the given context
            // used when none is tracked.
            Context current = ActivityTracker.getInstance().getCurrentActivity();
            if (current == null) {
                current = context;
            }
            current.startActivity(intent);
            PushActionDispatcherImpl.getInstance().sendNamedEvent(Hbec65465._se_v1("").intern(), task);
        } catch (Throwable e) {
            FocusMonitor.tracker.stop();
            PushActionDispatcherImpl.getInstance().sendNamedEvent(key, task);
            // Every failure is rethrown as ActivityNotFoundException so that execute's catch
            // handles it uniformly.
            throw new ActivityNotFoundException(e.getMessage());
        }
        return true;
    }

    /**
     * An empty url returns false with no launch and no event. Otherwise event 3011 is sent whether
     * or not the start succeeded.
     */
    public static boolean openUri(final CollectRequest task, final Context context, final String url) {
        boolean success = false;
        String _method_ = Hbec65465._se_v1("").intern();
        if (TextUtils.isEmpty(url)) {
            return success;
        }

        try {
            Intent intent = new Intent(Hbec65465._se_v1("").intern(), Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UmLog.info(_method_, Hbec65465._se_v1("").intern(), url);

            Context current = ActivityTracker.getInstance().getCurrentActivity();
            if (current == null) {
                current = context;
            }

            current.startActivity(intent);
            success = true;
        } catch (Throwable e) {
            UmLog.error(_method_, Log.getStackTraceString(e));
        }

        PushActionDispatcherImpl.getInstance().sendEventNoData(task, 3011);

        return success;
    }
}
