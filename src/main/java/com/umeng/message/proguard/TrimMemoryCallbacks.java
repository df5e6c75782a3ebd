/*
 * Uses the system's memory-trim signal as the trigger for ActivityTracker's background detection;
 * configuration changes and low-memory calls are ignored.
 */
package com.umeng.message.proguard;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

final class TrimMemoryCallbacks implements ComponentCallbacks2 {
    final ActivityTracker tracker;

    TrimMemoryCallbacks(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
    }

    // Levels 20 (UI hidden) and 40 (background) mark the app as no longer in the foreground.
    @Override
    public final void onTrimMemory(int level) {
        // Both levels take the same path: the foreground flag is cleared, and listeners get
        // onBackground only if it was set. Repeated trims before the next resume therefore produce
        // one notification, and any other level returns at once.
        try {
            if (level != 20) {
                if (level != 40) {
                    return;
                }
                if (this.tracker.foreground) {
                    ActivityTracker tracker = this.tracker;
                    tracker.foreground = false;
                    // Skips notifying when no listener has ever been added.
                    ActivityNotifier notifier = tracker.notifier;
                    if (notifier != null) {
                        notifier.notifyBackground();
                        return;
                    }
                    return;
                }
                return;
            }
            if (this.tracker.foreground) {
                ActivityTracker tracker2 = this.tracker;
                tracker2.foreground = false;
                ActivityNotifier notifier2 = tracker2.notifier;
                if (notifier2 != null) {
                    notifier2.notifyBackground();
                }
            }
        } catch (Throwable th) {
            // Errors from listeners are logged so they do not reach the framework.
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(th));
        }
    }
}
