/*
 * Records one ad view's timings and touch points for subclasses, driven by AdOverlayView through
 * the final package methods. The hook methods do nothing here and are meant to be overridden.
 * Every recorded field starts at -1 until its event happens.
 */
package com.umeng.message.proguard;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;

/** Follows an ad view: when it shows and leaves, the touches on it and how long it has shown. */
public abstract class AdViewListener {
    public float touchDownX = -1.0f;
    public float touchDownY = -1.0f;
    public float touchUpX = -1.0f;
    public float touchUpY = -1.0f;
    public float rawDownX = -1.0f;
    public float rawDownY = -1.0f;
    public float rawUpX = -1.0f;
    public float rawUpY = -1.0f;
    public long downTime = -1L;
    public long upTime = -1L;
    public long showTime = -1L;
    public long clickTime = -1L;
    private long shownAt;

    public void scheduleAutoDismiss() {
    }

    public void cancelAutoDismiss() {
    }

    public void onReady() {
    }

    public void onUnregister() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public final long getShowDuration() {
        // Uses the monotonic elapsedRealtime clock, so wall-clock changes do not skew it; gives 0
        // before the first show and keeps counting after the view leaves, because hidden does not
        // reset shownAt.
        return shownAt == 0 ? 0 : SystemClock.elapsedRealtime() - shownAt;
    }

    final void shown() {
        shownAt = SystemClock.elapsedRealtime();
        showTime = System.currentTimeMillis();
        onReady();
        scheduleAutoDismiss();
    }

    final void hidden() {
        cancelAutoDismiss();
        onUnregister();
    }

    final void touched(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            rawDownX = event.getRawX();
            rawDownY = event.getRawY();
            downTime = System.currentTimeMillis();
            // A finger down pauses auto-dismiss so the ad does not close under the user; up or
            // cancel restarts it.
            cancelAutoDismiss();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchUpX = event.getX();
            touchUpY = event.getY();
            rawUpX = event.getRawX();
            rawUpY = event.getRawY();
            upTime = System.currentTimeMillis();
            // A cancelled gesture is treated like an up, so clickTime is set even then.
            clickTime = upTime;
            scheduleAutoDismiss();
        }
    }
}
