/*
 * Runs showOverlay on the activity InterstitialShowTask chose, after being posted to that
 * activity's decor view, so the overlay is built on the UI thread. The task read from activityRef
 * becomes the callback target, and any error is logged, not rethrown.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.Hbec65465;

final class PostShowRunnable implements Runnable {
    final Activity activity;
    final InterstitialShowTask outer;

    PostShowRunnable(InterstitialShowTask outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            InterstitialShowTask task = this.outer;
            InterstitialAdLoader.showOverlay(task.loader, this.activity, task.adInfo, task.bitmap,
                    (BaseActivityTask) task.activityRef.get());
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e.getMessage());
        }
    }
}
