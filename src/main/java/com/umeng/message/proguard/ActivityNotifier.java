/*
 * Holds the registered ActivityLifecycleCallback listeners and forwards each lifecycle event to
 * all of them. ActivityTracker creates it lazily and adds or removes listeners through it, while
 * LifecycleCallbacks and TrimMemoryCallbacks call the notify methods. The set is copy-on-write, so
 * each notify loop walks a snapshot. A listener may add or remove listeners while it is being
 * called without breaking the loop, and the change takes effect from the next event.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

class ActivityNotifier {
    /**
     * Duplicates are dropped by the getKey-based equals, so adding a second instance with an
     * existing key leaves the set unchanged; iteration follows insertion order.
     */
    final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    private ActivityNotifier() {
    }

    /**
     * The only constructor other classes can reach; ActivityTracker.getNotifier uses it to create
     * the single shared notifier.
     */
    ActivityNotifier(byte b) {
        this();
    }

    protected final void notifyStarted(Activity activity) {
        // The emptiness check avoids building an iterator when nobody is listening. An exception
        // from a listener stops the loop and reaches the caller, where LifecycleCallbacks or
        // TrimMemoryCallbacks catch and log it.
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ActivityLifecycleCallback) it.next()).onActivityStarted(activity);
            }
        }
    }

    protected final void notifyResumed(Activity activity) {
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ActivityLifecycleCallback) it.next()).onActivityResumed(activity);
            }
        }
    }

    protected final void notifyPaused(Activity activity) {
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ActivityLifecycleCallback) it.next()).onActivityPaused(activity);
            }
        }
    }

    protected final void notifyStopped(Activity activity) {
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ActivityLifecycleCallback) it.next()).onActivityStopped(activity);
            }
        }
    }

    protected final void notifyDestroyed(Activity activity) {
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ActivityLifecycleCallback) it.next()).onActivityDestroyed(activity);
            }
        }
    }

    protected final void notifyBackground() {
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((ActivityLifecycleCallback) it.next()).onBackground();
            }
        }
    }
}
