/*
 * Delayed check scheduled by ActivityTaskScheduler that may start the three configured channels.
 * It first clears the scheduler's pending reference. It then skips classes found in
 * ClassNameCache, keeps to a stored minimum interval between runs, and requires that the same
 * activity class is still in front with no keyboard showing. After that it records the run time
 * and starts, in turn, the FIRST, SECOND and THIRD channels that have a config.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.Hbec65465;

import java.util.concurrent.Callable;

final class ScheduledCheckTask implements Callable {
    final Class activityClass;
    final ClassNameCache dataStore;

    final ActivityTaskScheduler scheduler;

    ScheduledCheckTask(ActivityTaskScheduler activityTaskScheduler, ClassNameCache classNameCache, Class cls) {
        this.scheduler = activityTaskScheduler;
        this.dataStore = classNameCache;
        this.activityClass = cls;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        this.scheduler.task = null;
        if (this.dataStore.containsClass(this.activityClass)) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The interval is the stored value in seconds, 300 when absent, never below 60 seconds:
        // the default gives 300000 ms and a stored 30 gives 60000 ms.
        long max = Math.max(this.dataStore.store.getLong(Hbec65465._se_v1("").intern(), 300L) * 1000L, 60000L);
        KeyValueStore2 keyValueStore2 = this.dataStore.store;
        String lastShownKey = Hbec65465._se_v1("").intern();
        // Run at most once per interval, and only while the same activity is still in front
        if (Math.abs(currentTimeMillis - keyValueStore2.getLong(lastShownKey, 0L)) < max) {
            return null;
        }
        Activity current = ActivityTracker.getInstance().getCurrentActivity();
        // The class check compares names, so the activity must be of exactly the scheduled class,
        // not a subclass.
        if (current == null || DisplayUtils2.isKeyboardShown(current) || !this.activityClass.getName().equals(current.getClass().getName())) {
            return null;
        }
        // The time is saved before any channel starts, so the interval counts from this attempt
        // even if no channel shows anything.
        this.dataStore.store.putLong(lastShownKey, currentTimeMillis);
        AppModuleHolder.getInstance();
        ScheduleCallback scheduleCallback = new ScheduleCallback(this);
        // FIRST uses the secondary config and SECOND uses the primary one. A null config or a null
        // executor from the factory skips just that channel.
        Message2 message2 = ManagerHolder.getInstance().secondaryConfig;
        if (message2 != null) {
            TaskConfig taskConfig = new TaskConfig(ChannelType.FIRST, message2);
            TaskExecutor2 create = TaskFactory.create(taskConfig, scheduleCallback);
            if (create != null) {
                taskConfig.enabled = true;
                create.execute();
            }
        }
        Message2 message22 = ManagerHolder.getInstance().primaryConfig;
        if (message22 != null) {
            TaskConfig taskConfig2 = new TaskConfig(ChannelType.SECOND, message22);
            TaskExecutor2 create2 = TaskFactory.create(taskConfig2, scheduleCallback);
            if (create2 != null) {
                taskConfig2.enabled = true;
                create2.execute();
            }
        }
        Message2 message23 = ManagerHolder.getInstance().tertiaryConfig;
        if (message23 != null) {
            TaskConfig taskConfig3 = new TaskConfig(ChannelType.THIRD, message23);
            TaskExecutor2 create3 = TaskFactory.create(taskConfig3, scheduleCallback);
            if (create3 != null) {
                taskConfig3.enabled = true;
                create3.execute();
            }
        }
        return null;
    }
}
