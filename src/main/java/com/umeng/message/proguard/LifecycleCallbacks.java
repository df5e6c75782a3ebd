/*
 * Adapter registered with the Application by ActivityTracker.register; it turns framework Activity
 * callbacks into ActivityNotifier calls. Only resume changes tracker state: it records the
 * Activity weakly and marks the app as in the foreground, which TrimMemoryCallbacks later clears.
 * Each forwarding method reads the notifier once into a local and skips the call when no listener
 * has ever been added. Any Throwable from a listener is caught and its stack trace logged, so it
 * does not reach the framework.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

import java.lang.ref.WeakReference;

final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final ActivityTracker tracker;

    LifecycleCallbacks(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Creation and state saving are not forwarded, because ActivityLifecycleCallback has no hooks
     * for them.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        try {
            ActivityNotifier notifier = this.tracker.notifier;
            if (notifier != null) {
                notifier.notifyDestroyed(activity);
            }
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(th));
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        try {
            ActivityNotifier notifier = this.tracker.notifier;
            if (notifier != null) {
                notifier.notifyPaused(activity);
            }
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(th));
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        try {
            // Set before listeners run, so a listener calling getCurrentActivity already sees this
            // Activity.
            this.tracker.currentActivity = new WeakReference(activity);
            // TrimMemoryCallbacks sets this back to false and sends onBackground; the next resume
            // sets it true again.
            if (!this.tracker.foreground) {
                this.tracker.foreground = true;
            }
            ActivityNotifier notifier = this.tracker.notifier;
            if (notifier != null) {
                notifier.notifyResumed(activity);
            }
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(th));
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        try {
            ActivityNotifier notifier = this.tracker.notifier;
            if (notifier != null) {
                notifier.notifyStarted(activity);
            }
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(th));
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        try {
            ActivityNotifier notifier = this.tracker.notifier;
            if (notifier != null) {
                notifier.notifyStopped(activity);
            }
        } catch (Throwable th) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(th));
        }
    }
}
