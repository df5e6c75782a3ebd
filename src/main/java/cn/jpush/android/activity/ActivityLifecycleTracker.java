/*
 * Tracks activity lifecycle callbacks to keep a weak reference to the current activity, a count of
 * activities that were started but not yet stopped, and the time the app last came to the
 * foreground. onActivityStarted and onActivityResumed refresh the cached activity. A start that
 * finds the count at zero, or that moves to a differently named activity in the same package,
 * resets InAppMessageAction, while stop and create calls ask it to dismiss whatever matches that
 * activity name. All state except lastPackageName is static, so every instance shares it, and the
 * started, stopped, created and destroyed callbacks catch and log any Throwable.
 */
package cn.jpush.android.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.inapp.InAppMessageAction;
import cn.jpush.android.validate.PushUtils;

import common.util.text.helper.StringHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityLifecycleTracker {
    /**
     * Class name recorded by the latest onActivityStarted; empty until the first start.
     */
    private static String lastActivityName = "";
    /**
     * An instance field, unlike the static state around it, so each new tracker starts with null
     * here and its first start cannot pass the same-package test in onActivityStarted.
     */
    private String lastPackageName;
    /**
     * Set when the class loads and again whenever a start finds no other started activity.
     */
    private static AtomicLong lastActivityStartTime = new AtomicLong(System.currentTimeMillis());
    // Number of started activities that have not been stopped yet
    private static int lastActivityTime = 0;
    /**
     * Weak so a cached activity can still be garbage collected; it may be non-null yet empty after
     * onActivityDestroyed or once the activity is collected.
     */
    private static WeakReference currentActivityRef;

    public ActivityLifecycleTracker() {
    }

    /**
     * Returns that foreground-start timestamp in milliseconds, not a duration.
     */
    public static long getLastActivityTime() {
        return lastActivityStartTime.get();
    }

    /**
     * Returns the cached activity, or else the top activity found through PushUtils; null if there is none.
     */
    public static Activity getCurrentActivity(Context context) {
        return findCurrentActivity(context);
    }

    private static Activity findCurrentActivity(Context context) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        try {
            // The cached activity wins only if it is still referenced and not finishing; otherwise
            // the lookup falls through to PushUtils.
            if (currentActivityRef != null) {
                Logger.d(TAG, StringDecoder._se_v1("")
                        .intern() + ActivityLifecycleTracker.currentActivityRef);
                Activity activity = (Activity) currentActivityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    Logger.dd(TAG, StringDecoder._se_v1("")
                            .intern() + ((Activity) currentActivityRef.get()).getLocalClassName());
                    return activity;
                }
            }

            // A live activity found here replaces the cache, so later calls can skip this lookup.
            Activity currentActivity = PushUtils.getTopActivity(context);
            if (currentActivity != null && !currentActivity.isFinishing()) {
                Logger.dd(TAG, StringDecoder._se_v1("")
                        .intern() + currentActivity.getLocalClassName());
                currentActivityRef = new WeakReference(currentActivity);
                return currentActivity;
            }
        } catch (Throwable th) {
            StringHelper.logError(th, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), TAG);
        }

        // Reached when neither source gives a live activity, or when a lookup threw.
        return null;
    }

    /**
     * Overwrites the shared static cache from any instance; a null argument leaves an empty
     * reference, which findCurrentActivity treats as nothing cached.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference(activity);
    }

    public void onActivityStarted(Activity activity) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        if (activity == null) {
            Logger.w(TAG, "");
            return;
        }
        try {
            String activityName = activity.getClass()
                    .getName();
            Logger.d(TAG, StringDecoder._se_v1("")
                    .intern() + lastActivityName
                    + StringDecoder._se_v1("")
                    .intern() + lastActivityTime
                    + StringDecoder._se_v1("")
                    .intern() + activityName);
            setCurrentActivity(activity);

            Context context = JPushConstants.getAppContext(activity);
            String packageName = context.getPackageName();
            Logger.d(TAG, StringDecoder._se_v1("")
                    .intern() + lastPackageName + StringDecoder._se_v1("")
                    .intern() + packageName);
            // A zero count means no activity was left started, so this start is taken as the app
            // coming to the foreground.
            if (lastActivityTime == 0) {
                Logger.d(TAG, StringDecoder._se_v1("")
                        .intern());
                lastActivityStartTime.set(System.currentTimeMillis());//启动一个App，startTime修改一次
                InAppMessageAction.getInstance()
                        .reset(context, true, activityName);
            } else if (!TextUtils.equals(activityName, lastActivityName) && TextUtils.equals(packageName, lastPackageName)) {
                // Reached when another activity is still counted as started and this one differs
                // by name from the last start but shares its package; restarting the same activity
                // resets nothing.
                Logger.d(TAG, StringDecoder._se_v1("")
                        .intern());
                InAppMessageAction.getInstance()
                        .reset(context, true, activityName);
            }

            // Recorded after any reset so that the next start compares against this activity.
            lastActivityName = activityName;
            lastPackageName = packageName;
            lastActivityTime++;
        } catch (Throwable th) {
            StringHelper.logError(th, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), TAG);
        }
    }

    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        // Returns early when the cache exists but is already empty, so a destroy after the cache
        // was cleared or collected does nothing.
        if (activity == null || currentActivityRef != null && currentActivityRef.get() == null) {
            Logger.w(TAG, StringDecoder._se_v1("")
                    .intern());
            return;
        }
        try {
            if (currentActivityRef != null && currentActivityRef.get() == activity) {
                // Clears the cache with an empty reference rather than null, which is enough for
                // findCurrentActivity to fall back to PushUtils; destroying any other activity
                // leaves the cache alone.
                currentActivityRef = new WeakReference((Activity) null);
            }
        } catch (Throwable th) {
            StringHelper.logError(th, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), TAG);
        }
    }

    public void onActivityStopped(Activity activity) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        if (activity == null) {
            Logger.w(TAG, StringDecoder._se_v1("")
                    .intern());
            return;
        }
        try {
            String activityName = activity.getClass()
                    .getName();
            Logger.d(TAG, StringDecoder._se_v1("")
                    .intern() + activityName
                    + StringDecoder._se_v1("")
                    .intern() + lastActivityName
                    + StringDecoder._se_v1("")
                    .intern() + lastActivityTime);
            InAppMessageAction.getInstance()
                    .dismissIfMatches(activity.getApplicationContext(), activityName);
            // The floor at zero keeps a stop without a matching start from driving the count
            // negative.
            if (lastActivityTime > 0) {
                lastActivityTime--;
            }

            // If a stop for an activity other than the latest started one brings the count to
            // zero, it is bumped back to one, so the next start is not taken as a fresh launch.
            // Example: count 1 with last start B, stopping A gives 0 then 1; stopping B leaves 0.
            if (lastActivityTime == 0 && !lastActivityName.equals(activityName)) {
                lastActivityTime++;
            }
        } catch (Throwable th) {
            StringHelper.logError(th, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), TAG);
        }
    }

    public void onActivityCreated(Activity activity) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        Logger.d(TAG, StringDecoder._se_v1("")
                .intern());
        if (activity == null) {
            Logger.w(TAG, StringDecoder._se_v1("")
                    .intern());
            return;
        }
        try {
            Context context = activity.getApplicationContext();
            // getCanonicalName differs from the getName used by the other callbacks: nested
            // classes get '.' instead of '$', and anonymous or local classes give null, so this
            // name may not match the one recorded on start.
            String activityName = activity.getClass()
                    .getCanonicalName();
            InAppMessageAction.getInstance()
                    .dismissIfMatches(context, activityName);
        } catch (Throwable th) {
            StringHelper.logError(th, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), TAG);
        }
    }
}
