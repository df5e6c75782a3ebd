/*
 * Wraps a Runnable so that a null task is skipped and anything it throws, errors included, is
 * logged with its stack trace instead of reaching the calling thread.
 */
package com.umeng.message.proguard;

import android.util.Log;

import apkmanager.stringen.v1.Hbec65465;

final class SafeRunnable
        implements Runnable {
    private final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    public final void run() {
        try {
            if (this.task != null) {
                this.task.run();
            }
            return;
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(e));
        }
    }

}
