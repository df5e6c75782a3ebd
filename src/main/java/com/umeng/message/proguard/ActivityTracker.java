/*
 * Process-wide singleton that tracks which Activity was last resumed and whether the app is in the
 * foreground. register hooks LifecycleCallbacks and TrimMemoryCallbacks into the Application once.
 * Those callbacks write currentActivity and foreground and push events to the notifier. Listeners
 * join through addCallback, which creates the notifier on first use; until then the framework
 * callbacks find it null and drop events.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new LifecycleCallbacks(this);
    /**
     * Held weakly so tracking does not keep a finished Activity in memory; replaced on every
     * resume.
     */
    WeakReference currentActivity;
    private final ComponentCallbacks2 componentCallbacks = new TrimMemoryCallbacks(this);
    public boolean foreground;
    /**
     * Volatile for the double-checked creation in getNotifier; the framework callbacks read it
     * directly without taking a lock.
     */
    volatile ActivityNotifier notifier;
    private boolean registered;
    private long registeredAt;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public static void register(Context context) {
        if (context != null) {
            ActivityTracker instance = INSTANCE;
            // The cast throws ClassCastException if the application context is not an Application.
            Application application = (Application) context.getApplicationContext();
            synchronized (instance) {
                // Runs at most once: later calls, even from other threads, see registered under
                // the instance lock and do nothing.
                if (!(application == null || instance.registered)) {
                    application.registerActivityLifecycleCallbacks(instance.activityCallbacks);
                    application.registerComponentCallbacks(instance.componentCallbacks);
                    instance.registered = true;
                    instance.registeredAt = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    public final Activity getCurrentActivity() {
        WeakReference reference = this.currentActivity;
        if (reference != null) {
            return (Activity) reference.get();
        }
        return null;
    }

    /** Milliseconds since the tracker was registered at the app's start. */
    public final long getElapsedMillis() {
        // Before register has run, registeredAt is 0 and this returns the time since boot. For
        // example, registered at 5000 ms and called at 8000 ms, it returns 3000.
        return SystemClock.elapsedRealtime() - registeredAt;
    }

    private ActivityNotifier getNotifier() {
        if (this.notifier == null) {
            synchronized (ActivityNotifier.class) {
                if (this.notifier == null) {
                    this.notifier = new ActivityNotifier((byte) 0);
                }
            }
        }
        return this.notifier;
    }

    public final void addCallback(ActivityLifecycleCallback callback) {
        ActivityNotifier notifier2 = getNotifier();
        // A null callback is ignored, but the notifier has already been created by then.
        if (callback != null) {
            notifier2.listeners.add(callback);
        }
    }

    public final void removeCallback(ActivityLifecycleCallback callback) {
        ActivityNotifier notifier2 = getNotifier();
        if (callback != null) {
            // Removal matches by getKey, so a different instance with the same key removes the
            // registered one.
            notifier2.listeners.remove(callback);
        }
    }
}
