/*
 * Fans each activity lifecycle event out to a list of callbacks and remembers the activity last
 * resumed until it pauses. The list is guarded by the object lock, and every dispatch loops over a
 * copy taken under that lock. Callbacks can therefore add or remove listeners while a dispatch
 * runs without breaking the loop; such a change takes effect from the next event.
 */
package cn.jiguang.analytics.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The core's one registration with the application's activity callbacks: it hands each callback on to the
 * callbacks added here and remembers the resumed activity, so that one added late can be told the state.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Callbacks are called in the order they were added; one already present is not added again.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<Application.ActivityLifecycleCallbacks>();
    /**
     * Set on resume and cleared only when the same activity pauses, so another activity's pause
     * leaves it alone.
     */
    private Activity resumed;

    public synchronized void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    private synchronized Application.ActivityLifecycleCallbacks[] snapshot() {
        return callbacks.toArray(new Application.ActivityLifecycleCallbacks[0]);
    }

    // Tells the callbacks which activity is in front now, if one is.
    public void sendCurrentState() {
        // Read once into a local so the field cannot change between the null check and the loop.
        Activity activity = resumed;
        if (activity != null) {
            for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
                cb.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
            cb.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
            cb.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded before dispatch, so a callback that calls sendCurrentState sees this activity.
        resumed = activity;
        for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
            cb.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // e.g. A resumes, B resumes, A pauses: B stays recorded, since only a pause of the
        // recorded activity clears it.
        if (resumed == activity) {
            resumed = null;
        }
        for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
            cb.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
            cb.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
            cb.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : snapshot()) {
            cb.onActivityDestroyed(activity);
        }
    }
}
