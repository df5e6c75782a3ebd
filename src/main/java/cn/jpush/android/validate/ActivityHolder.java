/*
 * Keeps the last non-null Activity passed to setCurrentActivity in a static weak reference, so
 * callers can fetch it without keeping it from being garbage collected. getCurrentActivity returns
 * null before any set and after the reference is cleared or collected. The lifecycle callbacks
 * have empty bodies.
 */
package cn.jpush.android.validate;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    private static java.lang.ref.WeakReference currentActivity;

    public static void onActivityCreated(Activity activity) {
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : (Activity) currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        // A null argument is ignored, so the previously held activity stays current.
        if (activity == null) {
            return;
        }
        currentActivity = new WeakReference(activity);
    }

    public static void clearCurrentActivity(Activity paramActivity) {
        if (paramActivity == null) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        // Clears only when the held instance is the one being torn down, so an earlier activity
        // finishing after a newer one was set does not drop the newer one.
        if (currentActivity.get() == paramActivity) {
            currentActivity.clear();
        }
    }

    public static void onActivityStarted(Activity activity) {
    }


    public static void onActivityStopped(Activity activity) {
    }
}
