/*
 * Reacts to each activity resume by scheduling a delayed ScheduledCheckTask for that activity's
 * class, when a stored boolean flag is on. Activities implementing ExcludedActivity are ignored.
 * The volatile task field holds the single pending check. A newer resume cancels it, and
 * ScheduledCheckTask clears it when it runs. Any Throwable is swallowed so the lifecycle callback
 * never fails.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.Hbec65465;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class ActivityTaskScheduler extends ActivityLifecycleCallback {
    private static final ActivityTaskScheduler INSTANCE = new ActivityTaskScheduler();
    volatile Future task;

    private ActivityTaskScheduler() {
    }

    public static ActivityTaskScheduler getInstance() {
        return INSTANCE;
    }

    @Override // com.umeng.message.proguard.ActivityLifecycleCallback
    public final String getKey() {
        return Hbec65465._se_v1("").intern();
    }

    @Override // com.umeng.message.proguard.ActivityLifecycleCallback
    public final void onActivityResumed(Activity activity) {
        if (activity instanceof ExcludedActivity) {
            return;
        }
        try {
            ClassNameCache classNameCache = ClassNameCache.getInstance();
            if (classNameCache.store.getBoolean(Hbec65465._se_v1("").intern())) {
                Future pending = this.task;
                // Passing false to cancel lets a check that has already started finish, while one
                // still waiting is dropped, so at most one check is queued at a time.
                if (pending != null && !pending.isDone() && !pending.isCancelled()) {
                    pending.cancel(false);
                }
                Class cls = activity.getClass();
                // The delay is the stored value in seconds, 7 when absent, never below 5: a stored
                // 3 gives 5 seconds and a stored 20 gives 20.
                this.task = ThreadPoolUtils.schedule2(new ScheduledCheckTask(this, classNameCache, cls),
                        Math.max(classNameCache.store.getLong(Hbec65465._se_v1("").intern(), 7L), 5L), TimeUnit.SECONDS);
            }
        } catch (Throwable th) {
        }
    }
}
