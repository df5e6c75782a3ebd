/*
 * Base for listeners that receive Activity lifecycle events from ActivityNotifier; every hook is a
 * no-op, so a subclass overrides only what it needs. equals and hashCode both use getKey, so the
 * listener set treats two instances with the same key as one listener.
 */
package com.umeng.message.proguard;

import android.app.Activity;

public abstract class ActivityLifecycleCallback {
    protected void onActivityStarted(Activity activity) {
    }

    protected void onActivityStopped(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }

    protected void onBackground() {
    }

    /**
     * Must not return null, since equals and hashCode call methods on the result directly.
     */
    protected abstract String getKey();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityLifecycleCallback)) {
            return false;
        }
        if (getKey().equals(((ActivityLifecycleCallback) obj).getKey())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
